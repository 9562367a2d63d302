package net.bravilix.welook.ui.views.contactlist;

/**
 * Used for sorting and for choosing a section letter.
 */
public interface IndexedContact {
	/**
	 * The name used for sorting and sectioning of this contact.
	 */
	public String getName();
}
