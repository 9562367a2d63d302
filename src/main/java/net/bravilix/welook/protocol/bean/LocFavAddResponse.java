package net.bravilix.welook.protocol.bean;

/**
 * id is the fid of the new saved place.
 */
public class LocFavAddResponse extends Response {
	private long id;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
