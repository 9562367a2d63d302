/*
 * Filters the activity's country list off the UI thread and then swaps the list adapter on the UI
 * thread. doInBackground hands the query to filterCountries, which fills the private matches and
 * matchMode. onPostExecute calls showFilteredResult, which copies them into the activity's shared
 * searchResults under searchLock and installs a fresh adapter. An empty query turns search mode
 * off and restores the full list with its section headers. The null result is passed along but not
 * used.
 */
package net.bravilix.welook.ui.activity;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.bravilix.welook.R;
import net.bravilix.welook.ui.views.contactlist.ContactListAdapter;
import net.bravilix.welook.ui.views.contactlist.IndexedContact;
import net.bravilix.welook.util.CountryEntry;

class CountrySearchTask
extends AsyncTask<String, Void, Object> {
    final CountryListActivity activity;
    /**
     * Filled on the background thread and read only in onPostExecute, which AsyncTask runs after
     * doInBackground returns.
     */
    private final List<IndexedContact> matches = new ArrayList<IndexedContact>();
    private boolean matchMode;

    CountrySearchTask(CountryListActivity countryListActivity) {
        this.activity = countryListActivity;
    }

    protected String filterCountries(String ... queries) {
        String name;
        this.matches.clear();
        String query = queries[0];
        // An empty query leaves matches empty and turns search mode off.
        this.matchMode = query.length() > 0;
        if (this.matchMode) {
            Iterator iterator = this.activity.countries.iterator();
            while (iterator.hasNext()) {
                IndexedContact indexedContact = (IndexedContact)iterator.next();
                name = ((CountryEntry)indexedContact).getName2().toUpperCase();
                // Each name is uppercased and checked with the query as given; indexOf returns -1
                // when the query is absent, so query "AN" keeps a name that uppercases to "JAPAN".
                if (name.indexOf(query) <= -1) continue;
                this.matches.add(indexedContact);
            }
        }
        return null;
    }

    protected void showFilteredResult(String result) {
        Object lock = this.activity.searchLock;
        // searchResults and searchMode belong to the activity, so they are replaced only while
        // holding its searchLock.
        synchronized (lock) {
            this.activity.searchResults.clear();
            this.activity.searchResults.addAll(this.matches);
            this.activity.searchMode = this.matchMode;
            ContactListAdapter adapter;
            // In search mode the matches are shown flat with section headers hidden; otherwise the
            // full country list is shown with its sections.
            if (this.activity.searchMode) {
                adapter = new ContactListAdapter(this.activity, R.layout.adapter_country_item, this.activity.searchResults);
                adapter.setHideSections(true);
                this.activity.contactListView.setInSearchMode(true);
                this.activity.contactListView.setAdapter(adapter);
                return;
            }
            adapter = new ContactListAdapter(this.activity, R.layout.adapter_country_item, this.activity.countries);
            adapter.setHideSections(false);
            this.activity.contactListView.setInSearchMode(false);
            this.activity.contactListView.setAdapter(adapter);
            return;
        }
    }

    @Override
    protected Object doInBackground(String ... params) {
        return this.filterCountries(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.showFilteredResult((String)result);
    }
}
