package net.bravilix.welook.protocol.json_obj;

/**
 * Width and height of an image, in pixels.
 */
public class Size {
	private int w;
	private int h;

	public Size(int w, int h) {
		this.w = w;
		this.h = h;
	}

	public int getW() {
		return w;
	}

	public void setW(int w) {
		this.w = w;
	}

	public int getH() {
		return h;
	}

	public void setH(int h) {
		this.h = h;
	}
}
