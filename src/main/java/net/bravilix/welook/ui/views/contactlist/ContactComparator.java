/*
 * Orders contacts by name with case-sensitive String.compareTo. If either name is null, it returns
 * -1, which puts the first argument first.
 */
package net.bravilix.welook.ui.views.contactlist;

import java.util.Comparator;

public class ContactComparator implements Comparator<IndexedContact> {
	public int compareContacts(IndexedContact arg0, IndexedContact arg1) {
		if (arg0.getName() != null && arg1.getName() != null) {
			return arg0.getName().compareTo(arg1.getName());
		} else {
			return -1;
		}
	}

	@Override
	public int compare(IndexedContact arg0, IndexedContact arg1) {
		return compareContacts(arg0, arg1);
	}
}
