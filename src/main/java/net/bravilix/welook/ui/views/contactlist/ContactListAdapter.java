/*
 * Adapter that lists country entries in name order with letter section headers. The constructor
 * sorts the given list in place, then builds a ContactSectionIndexer from it. getView wraps each
 * row layout in a LinearLayout and shows the header only on the first row of each letter. It also
 * fills in the country name and code and sets right padding when sections are shown.
 */
package net.bravilix.welook.ui.views.contactlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import com.witness.utils.display.DensityUtils;

import net.bravilix.welook.R;
import net.bravilix.welook.util.CountryEntry;

public class ContactListAdapter extends ArrayAdapter<IndexedContact> {

	private int layoutResId;
	private boolean hideSections = false;
	private ContactSectionIndexer indexer = null;
	Context context;

	public ContactListAdapter(Context context, int textViewResourceId,
			List<IndexedContact> indexedContacts) {

		super(context, textViewResourceId, indexedContacts);

		layoutResId = textViewResourceId;

		// sort! (needs to be before creating the indexer)
		Collections.sort(indexedContacts, new ContactComparator());
		this.context = context;
		// The indexer records the first position of each letter in the sorted order, so it must be
		// built after sorting.
		setIndexer(new ContactSectionIndexer(indexedContacts));

	}

	public TextView getSectionTextView(View v) {
		return (TextView) v.findViewById(R.id.sectionTextView);
	}

	public void bindSectionHeader(View container, IndexedContact contact,
			int position) {
		TextView sectionTextView = getSectionTextView(container);
		View line1 = container.findViewById(R.id.line1);

		if (hideSections) {
			sectionTextView.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
		} else if (indexer.isSectionStart(position)) {
			sectionTextView.setText(indexer.getSectionLetter(contact.getName()));
			sectionTextView.setVisibility(View.VISIBLE);
			line1.setVisibility(View.VISIBLE);
		} else {
			sectionTextView.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
		}
	}

	public void setIndexer(ContactSectionIndexer indexer) {
		this.indexer = indexer;
	}

	public void setHideSections(boolean hideSections) {
		this.hideSections = hideSections;
	}

	public boolean isHideSections() {
		return hideSections;
	}

	public ContactSectionIndexer getIndexer() {
		return indexer;
	}

	public void bindContactInfo(View v, IndexedContact contact, int position) {
		// Shows the country name and code of the entry.
		View infoRowContainer = v.findViewById(R.id.infoRowContainer);
		TextView countryName = (TextView) infoRowContainer
				.findViewById(R.id.country_name);
		TextView countryCode = (TextView) infoRowContainer
				.findViewById(R.id.country_code);
		// Every item must be a CountryEntry, or this cast throws ClassCastException.
		CountryEntry country = (CountryEntry) contact;
		countryName.setText(country.getName2());
		countryCode.setText(country.getCode());
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		IndexedContact contact = getItem(position);
		ViewGroup container;

		if (v == null) {
			// New rows get a LinearLayout wrapper with a white background. Recycled views are cast
			// back to that wrapper.
			container = new LinearLayout(getContext());
			((LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutResId,
					container, true);
			container.setBackgroundColor(context.getResources().getColor(
					R.color.white));
		} else {
			container = (LinearLayout) v;
		}

		bindSectionHeader(container, contact, position);
		bindContactInfo(container, contact, position);

		// Right padding only when sections are shown.
		int right = DensityUtils.dpToPx(context, isHideSections() ? 0
				: 18f);
		container.setPadding(container.getPaddingLeft(),
				container.getPaddingTop(), right, container.getPaddingBottom());

		return container;
	}

}
