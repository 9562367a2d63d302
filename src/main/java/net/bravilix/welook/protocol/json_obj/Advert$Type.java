package net.bravilix.welook.protocol.json_obj;

/*
 * Advert type enum
 */
public enum Advert$Type {
	/**
	 * Declaration order does not match value. URL has ordinal 0 but value 2, so persist and
	 * compare value, never ordinal().
	 */
	URL(2), TOPIC(0), IMAGE(1), ACTIVITY(4), USER(3);
	public final int value;
	Advert$Type(int value) {
		this.value = value;
	}
}
