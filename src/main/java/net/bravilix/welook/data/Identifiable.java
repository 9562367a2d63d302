/*
 * Gives an item a long ID, which RefreshListHolder uses to find, skip duplicates and remove items.
 */
package net.bravilix.welook.data;

public interface Identifiable {
	long getID();
}
