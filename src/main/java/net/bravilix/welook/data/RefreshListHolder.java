package net.bravilix.welook.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A paged list shared between a screen and its loads. Items stay in memory across screens; the
 * bottom cursor is the nextId of the last page of older items.
 */
public class RefreshListHolder<T extends Identifiable> {

	public boolean loading = true;
	public boolean dirty = false;

	private final List<T> items = new ArrayList<T>();
	private ListCallback listener;
	private long cursor = 0;
	private boolean hasMore = true;
	private long timeoutMillis = 0;
	private long lastPut = 0;

	public RefreshListHolder() {
	}

	public RefreshListHolder(long timeoutMillis) {
		this.timeoutMillis = timeoutMillis;
	}

	/** The live list. */
	public List<T> getItems() {
		return items;
	}

	public void setListener(ListCallback l) {
		listener = l;
	}

	/** Asks for newer items, or for the first page when empty. */
	public void notifyLoadMore() {
		if (listener != null) {
			long topId = items.isEmpty() ? 0 : items.get(0).getID();
			listener.onRefresh(items.isEmpty() ? 2 : 1, topId, cursor);
		}
	}

	/** Asks for the page older than the cursor. */
	public void notifyRefresh() {
		if (listener != null) {
			listener.onRefresh(0, cursor, cursor);
		}
	}

	/**
	 * mode 0 appends an older page, any other mode puts newer items on top, without duplicates.
	 */
	public void putItems(List<? extends T> list, int mode, long nextId) {
		boolean wasEmpty = items.isEmpty();
		if (list != null) {
			if (mode == 0) {
				items.addAll(list);
			} else {
				List<T> fresh = new ArrayList<T>();
				for (T t : list) {
					if (indexOfId(t.getID()) < 0) {
						fresh.add(t);
					}
				}
				items.addAll(0, fresh);
			}
		}
		if (mode == 0 || wasEmpty) {
			cursor = nextId;
			hasMore = nextId != 0;
		}
		loading = false;
		dirty = false;
		lastPut = System.currentTimeMillis();
	}

	public boolean hasMore() {
		return hasMore;
	}

	public void setEnded(boolean ended) {
		hasMore = !ended;
	}

	public boolean isLoading() {
		return loading;
	}

	public boolean isEmptyAndLoaded() {
		return items.isEmpty() && !loading;
	}

	public boolean isExpired() {
		return dirty || (timeoutMillis > 0 && isStale(timeoutMillis));
	}

	public boolean isStale(long ms) {
		return System.currentTimeMillis() - lastPut > ms;
	}

	public void clear() {
		items.clear();
		cursor = 0;
		hasMore = true;
		loading = true;
	}

	public T findById(long id) {
		int i = indexOfId(id);
		return i < 0 ? null : items.get(i);
	}

	public int indexOfId(long id) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getID() == id) {
				return i;
			}
		}
		return -1;
	}

	public void removeAllById(long id) {
		Iterator<T> it = items.iterator();
		while (it.hasNext()) {
			if (it.next().getID() == id) {
				it.remove();
			}
		}
	}
}
