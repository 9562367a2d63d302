/*
 * Lets the user pick a country from an indexed, fast-scrolling list, optionally filtered by a
 * typed query, and returns its name and code through setResult. The full list from
 * CountryCodeLoader backs the adapter. Each text change cancels any unfinished CountrySearchTask
 * and starts a new one with the trimmed, upper-cased query. searchMode decides whether a tapped
 * position indexes searchResults or countries. Back first leaves search mode and restores the full
 * list; a second back closes the screen.
 */
package net.bravilix.welook.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.bravilix.welook.R;
import net.bravilix.welook.ui.common.BaseFragmentActivity;
import net.bravilix.welook.ui.views.contactlist.ContactListAdapter;
import net.bravilix.welook.ui.views.contactlist.ExampleContactListView;
import net.bravilix.welook.ui.views.contactlist.IndexedContact;
import net.bravilix.welook.util.CountryCodeLoader;
import net.bravilix.welook.util.CountryEntry;
import net.bravilix.welook.util.ViewUtils;

import com.witness.utils.annotation.LayoutBinding;
import com.witness.utils.annotation.ViewBinding;

@LayoutBinding (layout=R.layout.activity_country_list)
public class CountryListActivity extends BaseFragmentActivity implements TextWatcher{
	
	@ViewBinding (id=R.id.back, clickable=true)
	View backButton;
	
	@ViewBinding (id=R.id.title_text)
	TextView titleText;
	
	@ViewBinding (id=R.id.button_search, clickable=true)
	ImageView searchButton;

	@ViewBinding (id=R.id.input_search_query)
	EditText searchInput;
	
	@ViewBinding (id=R.id.listview)
	ExampleContactListView contactListView;
	
	Handler handler;

	CountryCodeLoader countryData;
	
	String searchQuery;
	// True while the search box is open; a tapped position must index the same list the view is
	// showing, or the wrong entry is returned.
	boolean searchMode = false;
	Object searchLock = new Object();
	
	List<IndexedContact> countries = new ArrayList<IndexedContact>();
	List<IndexedContact> searchResults = new ArrayList<IndexedContact>();
	
	private CountrySearchTask searchTask = null;
	
	@Override
	public void afterTextChanged(Editable s) {
		
		searchQuery = searchInput
				.getText().toString().trim().toUpperCase();

		// Only an unfinished task is cancelled, with interruption allowed; a failure is only
		// logged, so the new search still starts.
		if(null != searchTask && AsyncTask.Status.FINISHED != searchTask.getStatus()) {
			
			try {
				searchTask.cancel(true);
			} catch (Exception e) {
				Log.i("CountryListActivity", "Fail to cancel running search task");
			}
		}
		
		// A fresh task is created each time because an AsyncTask instance can execute only once.
		searchTask = new CountrySearchTask(this);
		
		searchTask.execute(searchQuery);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	protected void initViews() {
		
		handler = new Handler();
		
		titleText.setText(R.string.country_list);
		
		searchResults = new ArrayList<IndexedContact>();
		
		countryData = new CountryCodeLoader(this);
		
		countries.addAll(countryData.getCountries());
		
		ContactListAdapter adapter = new ContactListAdapter(this, R.layout.adapter_country_item, countries);
		
		contactListView.setFastScrollEnabled(true);
		
		contactListView.setAdapter(adapter);
		
		contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				
				List<IndexedContact> items = (true == searchMode) ? searchResults : countries;

				contactListView.getScroller().release();
				
				CountryEntry entry = (CountryEntry) items.get(position);
				
				Intent intent = new Intent();
				
				// The caller reads the result from the extras "country_name" and "country_code".
				intent.putExtra("country_name", entry.getName2());
				intent.putExtra("country_code", entry.getCode());
				
				setResult(RESULT_OK, intent);
				
				ViewUtils.hideKeyboard(CountryListActivity.this, searchInput);
				
				finish();
			}
			
		});
				
		searchInput.addTextChangedListener(this);
	}

	@Override
	protected void initListeners() {
		
	}

	@Override
	protected void initData() {
	}
	
	@Override
	public void onBackPressed() {
		
		// A visible search box counts as search mode even if the flag is already false.
		if(true == searchMode || searchInput.getVisibility() == View.VISIBLE) {
		
			searchMode = false;
			searchButton.setVisibility(View.VISIBLE);
			titleText.setVisibility(View.VISIBLE);
			searchInput.setVisibility(View.GONE);

			ViewUtils.hideKeyboard(this, searchInput);
			
			// A new adapter over the full list, with sections shown, replaces whatever the search
			// had displayed.
			ContactListAdapter adapter = new ContactListAdapter(this, R.layout.adapter_country_item, countries);
			
			adapter.setHideSections(false);
			
			contactListView.setInSearchMode(false);

			contactListView.setAdapter(adapter);
			
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		
		if(searchButton == v) {
			
			searchMode = true;
			
			searchButton.setVisibility(View.GONE);
			titleText.setVisibility(View.GONE);
			
			searchInput.setVisibility(View.VISIBLE);
			
			ViewUtils.showKeyboard(this, searchInput);
			
			// clear the query and rerun the search
			searchInput.setText("");
			// setText already notifies this watcher, so this second call cancels that first task
			// if it is unfinished and starts another one with the empty query.
			afterTextChanged(searchInput.getText());
			
		} else if(backButton == v) {
			onBackPressed();
		}
		
	}
}
