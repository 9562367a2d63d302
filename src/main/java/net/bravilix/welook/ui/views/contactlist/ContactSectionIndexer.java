package net.bravilix.welook.ui.views.contactlist;

import android.widget.SectionIndexer;

import java.util.Arrays;
import java.util.List;

/**
 * Indexes contacts into sections A to Z by the first letter of the name. The items must already be
 * sorted by name.
 */
public class ContactSectionIndexer implements SectionIndexer {

	private static String defaultSection = "#";
	private static String[] sectionLabels = { "A", "B", "C", "D", "E", "F",
			"G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
			"T", "U", "V", "W", "X", "Y", "Z" };
	/**
	 * A null or blank name, or a name whose first character is not A to Z, goes to section 0
	 * ("A").
	 */
	private static int defaultIndex = 0;

	private int[] sectionPositions;
	private int itemCount;

	public ContactSectionIndexer(List<IndexedContact> items) {
		itemCount = items.size();
		buildIndex(items);
	}

	public String getSectionLetter(String name) {
		int idx = indexOfSection(name);
		return sectionLabels[idx];
	}

	/**
	 * Records the first position of each section. Positions rise only if the items are sorted.
	 */
	public void buildIndex(List<IndexedContact> items) {
		int sectionsSize = sectionLabels.length;
		sectionPositions = new int[sectionsSize];
		Arrays.fill(sectionPositions, -1);

		int itemPosition = 0;
		for (IndexedContact item : items) {
			int sectionIndex = indexOfSection(item.getName());
			if (sectionPositions[sectionIndex] == -1) {
				sectionPositions[sectionIndex] = itemPosition;
			}
			itemPosition++;
		}

		// Fill empty sections with the position of the previous non-empty
		// section
		int lastPosition = -1;
		// With A empty and B at 0, A stays -1 and C takes B's 0. Empty sections at the start stay
		// -1.
		for (int i = 0; i < sectionsSize; i++) {
			if (sectionPositions[i] == -1) {
				sectionPositions[i] = lastPosition;
			}
			lastPosition = sectionPositions[i];
		}
	}

	public boolean isSectionStart(int position) {
		// Binary search relies on sectionPositions being ascending, as buildIndex makes it for
		// sorted items.
		return Arrays.binarySearch(sectionPositions, position) > -1;
	}

	public int indexOfSection(String item) {
		if (item == null) {
			return defaultIndex;
		}

		int sectionIndex = 0;
		String trimmedItem = item.trim();
		if (trimmedItem.length() == 0) {
			return defaultIndex;
		}
		// Only the first character counts, upper-cased with the default locale.
		trimmedItem = String.valueOf(trimmedItem.charAt(0)).toUpperCase();
		int sectionsSize = sectionLabels.length;
		while (sectionIndex < sectionsSize) {
			if (sectionLabels[sectionIndex].equals(trimmedItem)) {
				return sectionIndex;
			}
			sectionIndex++;
		}
		return defaultIndex;

	}

	@Override
	public int getPositionForSection(int section) {
		// Out-of-range sections give -1, as do empty leading sections.
		if (section < 0 || section >= sectionLabels.length) {
			return -1;
		}
		return sectionPositions[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		// itemCount is fixed in the constructor. Positions outside 0..itemCount-1 give -1.
		if (position < 0 || position >= itemCount) {
			return -1;
		}

		int index = Arrays.binarySearch(sectionPositions, position);

		/*
		 * Consider this example: section positions are 0, 3, 5; the supplied
		 * position is 4. The section corresponding to position 4 starts at
		 * position 3, so the expected return value is 1. Binary search will not
		 * find 4 in the sections array. The value returned if an element is not
		 * found by Arrays.binarySearch() is -(insertion point) - 1. The
		 * insertion point refers to the index of the first element greater than
		 * the key, or array.length if all elements in the array are less than
		 * the specified key. Note that this guarantees that the return value
		 * will be >= 0 if and only if the key is found. (read: insertion point
		 * is 2) -> -(2) - 1 == -3 We have to do -return_value - 2 to get 1,
		 * which is the section index.
		 */
		int section = index < 0 ? (-index) - 2 : index;
		// Empty sections repeat the previous position, so step back to the first section holding it.
		while (section > 0 && sectionPositions[section - 1] == sectionPositions[section]) {
			section--;
		}
		return section;

	}

	@Override
	public Object[] getSections() {
		return sectionLabels;
	}

}
