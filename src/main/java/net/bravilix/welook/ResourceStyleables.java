package net.bravilix.welook;

/**
 * Attribute sets read by the custom views, in the index order each view reads
 * (res/values/attrs.xml declares them in that order).
 */
public final class ResourceStyleables {
	public static final int[] ImageGridView = R.styleable.ImageGridView;
	public static final int[] SwipeRefreshListView = R.styleable.SwipeRefreshListView;
	public static final int[] MaxWidthLinearLayout = R.styleable.MaxWidthLinearLayout;

	private ResourceStyleables() {
	}
}
