/*
 * Places count image cells inside a RelativeLayout by setting each cell's left and top margins,
 * and reports its own size from the computed content. Callers set the count, image strings,
 * rotations and sizes, then call render. render recomputes the cell size through getSizeContent
 * when the view is dirty or its child count differs from count, inflates the cells, and passes
 * each cell's image view and string to the ItemActionListener. getSizeContent picks one of three
 * layouts: a single image scaled to the max box, two images in compare mode, or a fixed grid.
 * onMeasure reads the contentWidth and contentHeight that getSizeContent stores.
 */
package net.bravilix.welook.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import com.witness.utils.display.DensityUtils;
import net.bravilix.welook.R;
import net.bravilix.welook.ResourceStyleables;
import net.bravilix.welook.protocol.json_obj.Size;

public class ImageGridView extends RelativeLayout {
	private int count;
	private int icon;

	private List<String> imgs = new ArrayList<String>();
	private List<Integer> rotations = new ArrayList<Integer>();
	private List<Size> sizes = new ArrayList<Size>();
	/**
	 * Only stored and returned; layout here never reads it.
	 */
	private Size renderedSize = new Size(0, 0);

	int horizontalSpacing = 10;
	int verticalSpacing = 10;
	int maxItemWidth = 400;
	int maxItemHeight = 400;
	int minItemHeight = 20;
	/**
	 * Cell size chosen by getSizeContent; in single-image and compare layouts it differs from
	 * itemWidth and itemHeight.
	 */
	int itemWidthPx, itemHeightPx;
	/**
	 * columnsCount holds the configured column count. columns is the working value that compare
	 * mode overwrites, and getSizeContent resets it from columnsCount.
	 */
	int itemWidth = 400, itemHeight = 400, columns = 3, columnsCount = 3;

	int contentWidth = 0;
	int contentHeight = 0;
	
	boolean clickEffectEnable = false;
	/**
	 * When set, the next render rebuilds the cells even if the child count already matches.
	 */
	private boolean dirty = false;
	private boolean compareMode = false;

	public ImageGridView(Context context) {
		super(context);
		loadAttributes(context, null);
	}

	public ImageGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadAttributes(context, attrs);
	}

	public ImageGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadAttributes(context, attrs);
	}

	/**
	 * EXACTLY returns the spec size, AT_MOST caps padding plus content, and UNSPECIFIED returns
	 * padding plus content; for example, content 320 with 10+10 padding under AT_MOST 300 gives
	 * 300.
	 */
	private int measureWidth(int widthMeasureSpec) {
		int specMode = MeasureSpec.getMode(widthMeasureSpec);
		int specSize = MeasureSpec.getSize(widthMeasureSpec);
		if (specMode != MeasureSpec.EXACTLY) {
			int paddings = getPaddingLeft() + getPaddingRight();
			int autoWidth = paddings + contentWidth;
			if (specMode == MeasureSpec.AT_MOST) {
				return Math.min(autoWidth, specSize);
			}
			else {
				return autoWidth;
			}
		} else {
			return specSize;
		}
	}

	/**
	 * Without attributes the field defaults stay; getDimension values are truncated to int pixels.
	 */
	private void loadAttributes(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, ResourceStyleables.ImageGridView);
			horizontalSpacing = (int) a.getDimension(0, horizontalSpacing);
			verticalSpacing = (int) a.getDimension(2, verticalSpacing);
			maxItemWidth = (int) a.getDimension(3, maxItemWidth);
			maxItemHeight = (int) a.getDimension(4, maxItemHeight);
			minItemHeight = (int) a.getDimension(5, minItemHeight);
			itemWidth = (int) a.getDimension(6, itemWidth);
			itemHeight = (int) a.getDimension(7, itemHeight);
			// Both are set so that each getSizeContent reset returns to the configured count.
			columns = columnsCount = a.getInt(1, columns);
			a.recycle();
		}
	}

	private int measureHeight(int heightMeasureSpec) {
		int specMode = MeasureSpec.getMode(heightMeasureSpec);
		int specSize = MeasureSpec.getSize(heightMeasureSpec);
		if (specMode != MeasureSpec.EXACTLY) {
			int paddings = getPaddingTop() + getPaddingBottom();
			int autoHeight = paddings + contentHeight;
			if (specMode == MeasureSpec.AT_MOST) {
				return Math.min(autoHeight, specSize);
			}
			else {
				return autoHeight;
			}
		} else {
			return specSize;
		}
	}

	/**
	 * Packs width into the high 16 bits and height into the low bits, for example 320x200 gives
	 * (320<<16)|200; callers here ignore the return and read contentWidth and contentHeight.
	 */
	private int getSizeContent() {
		int width, height;
		width = height = 0;
		columns = columnsCount;
		
		// Scale is the larger ratio, so both sides fit: 1200x800 in a 400x400 box gives scale 3
		// and 400x266, and 200x100 is scaled up to 400x200. Each side is then raised to at least
		// minItemHeight.
		if (count == 1 && sizes.size() > 0) {
			float sw = sizes.get(0).getW();
			float sh = sizes.get(0).getH();
			float scale = Math.max(sw * 1f / maxItemWidth, sh * 1f / maxItemHeight);
			int w = (int) (sizes.get(0).getW() / scale);
			int h = (int) (sizes.get(0).getH() / scale);
			width = Math.max(w, minItemHeight);
			height = Math.max(h, minItemHeight);
			itemWidthPx = width;
			itemHeightPx = height;
		} else if (count == 2 && compareMode && sizes.size() > 0) {
			int actualMaxItemHeight = maxItemHeight;
			maxItemHeight = DensityUtils.dpToPx(getContext(), 400);
			// For a portrait first image, two columns each get half of maxItemWidth minus spacing:
			// 410 wide with 10 spacing gives 200, and a 600x900 image then gets height 300, capped
			// at maxItemHeight.
			if (sizes.get(0).getH() > sizes.get(0).getW()) {
				//竖排排列

				itemWidthPx = (maxItemWidth - horizontalSpacing) / 2;
				itemHeightPx = sizes.get(0).getH() * itemWidthPx / sizes.get(0).getW();
				itemHeightPx = Math.min(itemHeightPx, maxItemHeight);
				
				height = itemHeightPx;
				width = maxItemWidth;
				columns = 2;
			} else {
				//横向

				itemHeightPx = (maxItemHeight - verticalSpacing) / 2;
				itemWidthPx = sizes.get(0).getW() * itemHeightPx / sizes.get(0).getH();
				itemWidthPx = Math.min(itemWidthPx, maxItemWidth);
				
				width = itemWidthPx;
				height = maxItemHeight;
				columns = 1;
			}
			
			maxItemHeight = actualMaxItemHeight;
		} else {
			if (count > 0) {
				// Rows round up: 5 images in 3 columns give 2 rows. The width always spans every
				// column, and a count of 0 leaves 0x0.
				int rows = (count + columns - 1) / columns;
				
				height = rows * itemHeight + (rows - 1) * verticalSpacing;
				width = columns * itemWidth + (columns - 1) * horizontalSpacing;
				itemWidthPx = itemWidth;
				itemHeightPx = itemHeight;
			}
			
		}
		
		contentWidth = width;
		contentHeight = height;
		
		return width << 16 | height;
	}

	/**
	 * Empties only the sizes; the images and rotations stay.
	 */
	public void clear() {
		sizes.clear();
		dirty = true;
	}
	
	public void setRenderedSize(int width, int height) {
		renderedSize.setW(width);
		renderedSize.setH(height);
	}
	
	public void addImg(String img) {
		imgs.add(img);
		rotations.add(0);
	}

	public void addImgWithRotation(String img, int rotation) {
		dirty = true;
		imgs.add(img);
		rotations.add(rotation);
	}

	/**
	 * Copies rotations pairwise and pads with 0: 3 images with 1 rotation give [r0, 0, 0].
	 * Rotations beyond the image count are dropped.
	 */
	public void setImgsWithRotations(List<String> images, List<Integer> roatations) {
		imgs.clear();
		rotations.clear();
		if (images != null) {
			imgs.addAll(images);
			for (int i = 0; i < images.size() && i < roatations.size(); i++) {
				rotations.add(roatations.get(i));
			}
			
			for (int i = roatations.size(); i < images.size(); i++) {
				rotations.add(0);
			}
		}
	}
	
	/**
	 * A null size is skipped, but the view is still marked dirty.
	 */
	public void addSize(Size size) {
		dirty = true;
		if (size != null) {
			sizes.add(size);
		}
	}
	
	/**
	 * If the child count already matches count and the view is not dirty, the cells are kept and
	 * only the icon and listener pass runs.
	 */
	public void render(ItemActionListener listener) {
		if (getChildCount() != count || dirty) {
			dirty = false;
			
			getSizeContent();
			
			removeAllViews();
			for (int i = 0; i < count; i++) {
				View view = View.inflate(getContext(), R.layout.adapter_image_grid, null);
				ImageViewEx iv = (ImageViewEx) view.findViewById(R.id.iv);
				MarginLayoutParams params = (MarginLayoutParams) iv.getLayoutParams();
				params.width = itemWidthPx;
				params.height = itemHeightPx;
				
				addView(view);

				iv.setClickEffectEnable(clickEffectEnable);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				MarginLayoutParams lp = (MarginLayoutParams) iv.getLayoutParams();
				lp.width = itemWidthPx;
				lp.height = itemHeightPx;

				// Grid position comes from the index: i=4 with 3 columns, 100px cells and 10px
				// spacing gives col 1 and row 1, so both margins are 110.
				int col = i % columns;
				int row = i / columns;
				lp.leftMargin = (horizontalSpacing + itemWidthPx) * col;
				lp.topMargin = (verticalSpacing + itemHeightPx) * row;
				iv.requestLayout();
			}
		}
		
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			ImageViewEx iv = (ImageViewEx) view.findViewById(R.id.iv);
			
			//顶上小图标
			if (i == 0 && icon != 0) {
				ImageView ico = (ImageView) view.findViewById(R.id.icon);
				ico.setVisibility(View.VISIBLE);
				ico.setImageResource(icon);
			}
			
			// The listener is still called with null when there are fewer strings than count.
			String img = imgs.size() > i ? imgs.get(i) : null;
			
			if (listener != null)
				listener.onItemAction(i, img, iv);
		}
		
		// Asks for a new layout so onMeasure picks up the new content size.
		super.requestLayout();
	}

	public void setCount(int count) {
		this.count = count;
	}
	
	public int getCount() {
		return count;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}
	
	public void setImgs(List<String> images) {
		imgs.clear();
		rotations.clear();
		if (images != null) {
			imgs.addAll(images);
			for (int i = imgs.size() - 1; i >= 0; i--) {
				rotations.add(0);
			}
		}
	}
	
	/**
	 * Returns the live list, so changes made by the caller change this view's data.
	 */
	public List<String> getImgs() {
		return imgs;
	}
	
	public void setMax_item_width(int max_item_width) {
		this.maxItemWidth = max_item_width;
	}

	public Size getRenderedSize() {
		return renderedSize;
	}
	
	public List<Integer> getRotations() {
		return rotations;
	}
	
	/**
	 * super measures the children first. contentHeight 0 means no layout has been computed yet, so
	 * it is computed here before the view sets its own size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		if (contentHeight == 0) {
			getSizeContent();
		}
		
		setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
	}

	public void setMax_item_height(int max_item_height) {
		this.maxItemHeight = max_item_height;
	}

	/**
	 * Marks the view dirty so the next render lays out the cells again.
	 */
	public void setCompareMode(boolean b) {
		compareMode = b;
		dirty = true;
	}
}
