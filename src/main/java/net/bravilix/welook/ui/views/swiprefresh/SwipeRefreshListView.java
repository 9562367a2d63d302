/*
 * A ListView with pull-to-refresh status handling and load-more paging. It installs an internal
 * adapter that forwards rows to a SwipeDataAdapter and adds one footer row while more data loads,
 * and it registers itself as scroll listener, passing events on to the caller's listener. Reaching
 * the last row fires the LoadMoreListener once until finishLoad. setStatus switches between
 * loading, empty, failure and normal content by filling a container with id other inside the
 * nearest SwipeRefreshLayout ancestor. ensureSwipeLayout finds that ancestor during measure, and
 * setStatus, onScroll and setOnRefreshListener depend on it.
 */
package net.bravilix.welook.ui.views.swiprefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.bravilix.welook.R;
import net.bravilix.welook.ResourceStyleables;

public class SwipeRefreshListView extends ListView implements
		AbsListView.OnScrollListener {

	SwipeDataAdapter dataAdapter;
	int emptyResId;
	View emptyView;
	boolean loadMoreEnabled = false;
	LoadMoreListener loadMoreListener;
	/**
	 * The count is the data rows plus one while loadingMore, so 20 rows become 21. Row 20 then
	 * gets the footer view with IGNORE_ITEM_VIEW_TYPE, so the list never recycles it into a data
	 * row. With no data adapter the list shows no rows.
	 */
	BaseAdapter wrapperAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			int count = 0;
			if (dataAdapter != null) {
				count += dataAdapter.getCount();
				if (loadingMore) {
					count++;
				}
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public int getItemViewType(int position) {
			return dataAdapter != null && position < dataAdapter.getCount() ? dataAdapter
					.getItemViewType(position) : IGNORE_ITEM_VIEW_TYPE;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return dataAdapter != null && position < dataAdapter.getCount() ? dataAdapter
					.getView(position, convertView, parent) : getFooterView();
		}

	};

	boolean loadingMore = false;
	AbsListView.OnScrollListener scrollListener;
	SwipeRefreshLayout swipeLayout;

	int footerResId;
	int failResId;
	View failView;
	
	int loadingResId;
	View loadingView;
	View footerView;

	SwallowTouchListener swallowListener;

	ViewGroup contentContainer;

	/**
	 * As setStatus handles it: 1 loading, 2 empty, 3 ok, 4 failure. finishLoad sets 3 directly.
	 */
	public int status;

	/**
	 * Without attributes every layout id stays 0, so the footer, loading and fail getters return
	 * null and the empty getter returns only a view given to setEmptyView.
	 */
	public SwipeRefreshListView(Context context) {
		super(context, null);
		init();
	}

	public SwipeRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public SwipeRefreshListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	/**
	 * Reads the footer, empty, loading and fail layout ids from styled-attribute indexes 1 to 4,
	 * where 0 means none, then recycles the array before init.
	 */
	private void initAttributes(Context context, AttributeSet attrs) {
		TypedArray array = context.obtainStyledAttributes(attrs,
				ResourceStyleables.SwipeRefreshListView);
		footerResId = array.getResourceId(1, 0);
		emptyResId = array.getResourceId(2, 0);
		loadingResId = array.getResourceId(3, 0);
		failResId = array.getResourceId(4, 0);
		
		array.recycle();
		init();
	}

	// true when there are no children or the last child ends above the list's bottom
	private boolean isContentShort() {
		int count = getChildCount();
		if (count == 0) {
			return true;
		}
		return getChildAt(count - 1).getBottom() < getHeight();
	}

	/**
	 * Uses the super setters, because this class overrides setOnScrollListener to store the
	 * caller's listener rather than register it.
	 */
	public void init() {
		super.setAdapter(wrapperAdapter);
		super.setOnScrollListener(this);
	}

	public void setEmptyText(int icon, int empty) {
		this.setEmptyTextAndIcon(icon, empty);
	}

	/**
	 * Walks up the parents to the first SwipeRefreshLayout, so this list must have one as an
	 * ancestor. Only the first call does work: it caches the overlay container with id other, sets
	 * the spinner colours and sets a trigger distance of 70.
	 */
	public void ensureSwipeLayout() {
		if (swipeLayout == null) {
			ViewGroup container = (ViewGroup) getParent();
			while (!(container instanceof SwipeRefreshLayout)) {
				container = (ViewGroup) container.getParent();
			}
			swipeLayout = (SwipeRefreshLayout) container;

			contentContainer = (ViewGroup) swipeLayout.findViewById(R.id.other);
			swipeLayout.setColorScheme(android.R.color.holo_orange_dark,
					android.R.color.holo_orange_dark,
					android.R.color.holo_orange_light,
					android.R.color.holo_red_light);
			swipeLayout.setProgressBackgroundColor(R.color.prog_background_color);
			swipeLayout.setDistanceToTriggerSync(70);
		}
	}

	public void setEmptyTextAndIcon(int icon, int str) {
		View emptyView = getEmptyView();
		if (emptyView != null) {
			TextView emptyText = (TextView) emptyView
					.findViewById(R.id.empty_text);
			if (emptyText != null) {
				emptyText.setText(str);
				emptyText.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
			}
		}
	}

	/**
	 * Clearing loadingMore removes the footer row on this notify. status becomes 3 without the
	 * view switching of setStatus, and pull-to-refresh is enabled again with its spinner stopped.
	 */
	public void finishLoad() {
		loadingMore = false;
		wrapperAdapter.notifyDataSetChanged();
		ensureSwipeLayout();
		status = 3;
		if (swipeLayout != null) {
			swipeLayout.setEnabled(true);
			swipeLayout.setRefreshing(false);
		}
	}

	/**
	 * Inflates once and caches the view. A view passed to setEmptyView wins, because inflation
	 * happens only while emptyView is null.
	 */
	@Override
	public View getEmptyView() {
		if (emptyResId != 0 && emptyView == null) {
			emptyView = LayoutInflater.from(getContext()).inflate(emptyResId,
					null);
		}
		if (emptyResId == 0 && emptyView == null) {
		}
		return emptyView;
	}
	
	/**
	 * Uses the same inflate-once caching as getEmptyView, as do the footer and loading getters.
	 */
	public View getFailView() {
		if(failResId != 0 && failView == null) {
			failView = LayoutInflater.from(getContext()).inflate(failResId, null);
		}
		if(failResId == 0 && failView == null) {
			
		}
		return failView;
	}

	public View getFooterView() {
		if (footerResId != 0 && footerView == null) {
			footerView = LayoutInflater.from(getContext()).inflate(footerResId,
					null);
		}
		if (footerResId == 0 && footerView == null) {
		}
		return footerView;
	}

	public LoadMoreListener getLoadMoreListener() {
		return loadMoreListener;
	}

	public View getLoadingView() {
		if (loadingResId != 0 && loadingView == null) {
			loadingView = LayoutInflater.from(getContext()).inflate(
					loadingResId, null);
		}
		if (loadingResId == 0 && loadingView == null) {
		}
		return loadingView;
	}

	public SwipeRefreshLayout getSwipeRefreshLayout() {
		return swipeLayout;
	}

	/**
	 * A non-null answer from the SwallowTouchListener is returned as it is; null falls back to the
	 * ListView's own interception.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (swallowListener != null) {
			Boolean swallow = swallowListener.intercept(ev);
			if (swallow != null) {
				return swallow;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Finds the swipe layout while the view is measured, when its parents exist, so later scroll
	 * callbacks and status changes have it set.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		ensureSwipeLayout();
	}

	/**
	 * The caller's listener sees each event first. Load-more fires when the visible rows reach the
	 * total, for example 15 + 6 against 21 rows, but not during a refresh or while the rows don't
	 * fill the list. loadingMore is set before notifying so further scroll events can't fire it
	 * twice, and pull-to-refresh stays off until finishLoad.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
		if (loadMoreEnabled && !loadingMore && loadMoreListener != null) {

			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				if (!swipeLayout.isRefreshing() && !isContentShort()) {
					loadingMore = true;
					wrapperAdapter.notifyDataSetChanged();
					dataAdapter.notifyDataSetChanged();
					swipeLayout.setEnabled(false);
					loadMoreListener.onLoadMore();
				}
			}
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}

	}

	/**
	 * Setting the source does not refresh the list; the rows update on the next
	 * notifyDataSetChanged.
	 */
	public void setAdapter(SwipeDataAdapter adapter) {
		if (adapter != null) {
			adapter.setBaseAdapter(wrapperAdapter);
		}
		this.dataAdapter = adapter;

	}

	/**
	 * Only stores the view. It is shown through setStatus(2), not by the ListView's built-in empty
	 * handling.
	 */
	@Override
	public void setEmptyView(View emptyView) {
		this.emptyView = emptyView;

	}

	/**
	 * Refreshes the rows only when load-more is turned off while a load is running.
	 */
	public void setLoadMoreOn(boolean loadMoreOn) {

		boolean notify = !loadMoreOn && loadingMore;

		this.loadMoreEnabled = loadMoreOn;
		if (notify) {
			wrapperAdapter.notifyDataSetChanged();
		}
	}

	public void setOnLoadMoreListener(LoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
		ensureSwipeLayout();
		swipeLayout.setOnRefreshListener(listener);
	}

	/**
	 * Keeps this object registered, since it forwards every scroll event to l.
	 */
	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		this.scrollListener = l;
	}

	/**
	 * Each status sets whether pull-to-refresh and load-more are allowed and what the overlay
	 * container shows. Status 3 empties the container so the list shows through, and any other
	 * value is only stored.
	 */
	public void setStatus(int status) {
		this.status = status;
		ensureSwipeLayout();

		if (status == 1) {
			// loading
			swipeLayout.setRefreshing(false);
			swipeLayout.setEnabled(false);
			setToView(getLoadingView());
			loadMoreEnabled = false;
		} else if (status == 2
				|| status == 4) {
			// empty or error
			swipeLayout.setRefreshing(false);
			swipeLayout.setEnabled(true);
			loadMoreEnabled = false;

			if (status == 2) {
				setToView(getEmptyView());
			} else {
				setToView(getFailView());
			}
		} else if (status == 3) {
			// ok
			swipeLayout.setEnabled(true);
			loadMoreEnabled = true;
			setToView(this);
		}
	}

	public void setSwallowListener(SwallowTouchListener l) {
		this.swallowListener = l;
	}

	public void setSwipeRefreshLayout(SwipeRefreshLayout swipe) {
		this.swipeLayout = swipe;
	}

	/**
	 * Any view other than this list replaces the container's contents, and the no-op click
	 * listener makes that overlay consume taps. The view must not be null, so statuses 1, 2 and 4
	 * need a matching layout id or view.
	 */
	void setToView(View view) {
		if (view != this) {
			contentContainer.removeAllViews();
			contentContainer.addView(view);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// for swallow
				}
			});
		} else {
			contentContainer.removeAllViews();
		}
	}

}
