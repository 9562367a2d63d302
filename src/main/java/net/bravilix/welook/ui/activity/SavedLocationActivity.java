/*
 * Lists the user's saved map locations from a session-wide RefreshListHolder and pages them from
 * the server. The user can delete a location after confirming, and a tapped location is sent to
 * the map. The holder calls onRefresh to request a page, and deletes go through
 * SavedLocationDeleteConfirmListener. Both kinds of request share currentTask and report to
 * onResult, which tells them apart by the request bean's class. SavedLocationFirstShowTask, posted
 * from initListeners, picks the first state.
 */
package net.bravilix.welook.ui.activity;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import net.bravilix.welook.R;
import net.bravilix.welook.data.ListCallback;
import net.bravilix.welook.data.RefreshListHolder;
import net.bravilix.welook.data.ResponseCallback;
import net.bravilix.welook.data.SessionManager;
import net.bravilix.welook.data.db.bean.Position;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.data.message.NetTask;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.protocol.bean.LocFavDeleteRequest;
import net.bravilix.welook.protocol.bean.LocFavListRequest;
import net.bravilix.welook.protocol.bean.LocFavListResponse;
import net.bravilix.welook.protocol.bean.Response;
import net.bravilix.welook.ui.adapter.OnPositionDeleteListener;
import net.bravilix.welook.ui.adapter.SavedLocationAdapter;
import net.bravilix.welook.ui.common.BaseFragmentActivity;
import net.bravilix.welook.ui.dialogs.ConfirmDialog;
import net.bravilix.welook.ui.views.swiprefresh.SwipeRefreshListView;

import org.simple.eventbus.EventBus;

import com.witness.utils.Logger;
import com.witness.utils.annotation.LayoutBinding;
import com.witness.utils.annotation.ViewBinding;

@LayoutBinding(layout = R.layout.activity_saved_location_list)
public class SavedLocationActivity extends BaseFragmentActivity implements
		AdapterView.OnItemClickListener, ResponseCallback, ListCallback, OnPositionDeleteListener {

	@ViewBinding(id = R.id.back, clickable = true)
	View backButton;
	@ViewBinding(id = R.id.title_text)
	TextView titleView;

	@ViewBinding(id = R.id.ptr_list)
	SwipeRefreshListView listView;

	SavedLocationAdapter adapter;

	NetTask currentTask;
	RefreshListHolder<Position> locationList;
	Handler handler = new Handler();

	public SavedLocationActivity() {
	}

	@Override
	public void onRefresh(final int dir, long fidTop, long fidBot) {
		LocFavListRequest rq = new LocFavListRequest();
		rq.setGet_new(dir);
		rq.setFid_top((int) fidTop);
		rq.setFid_bot((int) fidBot);
		rq.setMap_type(AppSession.instance().getStats().code);
		// Cancelling here also drops a pending delete, because both kinds of request share this
		// field.
		if (currentTask != null) {
			currentTask.cancel();
		}
		currentTask = new NetTask(ServerConfig.getUrlLocFavList(), rq,
				LocFavListResponse.class, SavedLocationActivity.this);
		currentTask.setDelay(500L);
		currentTask.execute();
	}

	@Override
	public void onResult(int id, Object requestBean, Object result) {
		Response r = (Response) result;
		if (!SavedLocationActivity.this.isFinishing()) {
			Logger.debug("FavoritesActivity", "onData");
			listView.finishLoad();
			if (r == null || r.getResult() != 100) {
				// A failed delete still has to end the progress that the confirm listener started
				// with onProgress.
				if (requestBean instanceof LocFavDeleteRequest) {
					onFinished();
				}
				if (adapter.getCount() == 0) {
					showEmpty();
				}
				SessionManager.showError(SavedLocationActivity.this, id,
						r == null ? 100 : r.getResult());
				return;
			}

			if (requestBean instanceof LocFavListRequest) {
				LocFavListRequest rq = (LocFavListRequest) requestBean;
				LocFavListResponse rsp = (LocFavListResponse) result;
				// Older items go into the holder with 0 and newer items with 1, each paired with
				// that part's fid_next.
				if (rq.getGet_new() == 0 || rq.getGet_new() == 2) {
					locationList.putItems(Position.fromServerData(rsp.getOld()
							.getFavs()), 0, rsp
							.getOld().getFid_next());
				}
				if (rq.getGet_new() == 1 || rq.getGet_new() == 2) {
					locationList.putItems(Position.fromServerData(rsp
							.getNew_data().getFavs()),
							1, rsp.getNew_data()
									.getFid_next());
				}

				if (locationList.isEmptyAndLoaded()) {
					showEmpty();
				} else {
					listView.setStatus(3);
					adapter.setPositions(locationList.getItems());
					Logger.debug("FavoritesActivity",
							"userList.haveMore():"
									+ locationList.hasMore());
					listView.setLoadMoreOn(locationList.hasMore());
				}
			} else if (requestBean instanceof LocFavDeleteRequest) {
				// On success the progress ends and the deleted message is shown through
				// onErrorCode. Every entry with the deleted fid is removed from the holder before
				// the adapter is refreshed.
				onFinished();
				onErrorCode(R.string.loc_deleted);
				LocFavDeleteRequest rq = (LocFavDeleteRequest) requestBean;
				locationList.removeAllById(rq.getFid());
				if (locationList.getItems().size() == 0) {
					showEmpty();
				} else {
					listView.setStatus(3);
					adapter.setPositions(locationList.getItems());
				}
			}
		}
	}

	@Override
	public void onPositionDelete(final Position item, int position) {
		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setMessage(R.string.sure_to_delete);
		dialog.setNegativeButton(R.string.cancel, null);
		dialog.setPositiveButton(R.string.sure, new SavedLocationDeleteConfirmListener(this, item));
		dialog.show();
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initListeners() {
		titleView.setText(R.string.myloc);
		locationList = AppSession.instance().getPositions();
		// The holder outlives this activity, so the listener is cleared in onPause when finishing
		// and in onDestroy.
		locationList.setListener(this);
		// This activity is passed to the adapter as its delete listener, so a row's delete action
		// comes back to onPositionDelete.
		adapter = new SavedLocationAdapter(getBaseContext(),
				locationList.getItems(), this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		locationList.hasMore();
		listView.setOnRefreshListener(new SavedLocationRefreshListener(this));
		listView.setOnLoadMoreListener(new SavedLocationLoadMoreListener(this));
		rootView.post(new SavedLocationFirstShowTask(this));
	}

	@Override
	protected void initData() {

	}

	public void showLoading() {
		Logger.debug("FavoritesActivity", "uiLoading");
		listView.setStatus(1);
		adapter.clear();
	}

	/**
	 * Here the empty state keeps the activity open and leaves swipe refresh untouched.
	 */
	public void showEmpty() {
		Logger.debug("FavoritesActivity", "uiEmpty");
		listView.setEmptyText(0, R.string.no_saved_loc);
		listView.setStatus(2);
		adapter.clear();
	}

	@Override
	public void onClick(View view) {
		if (view == backButton) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		locationList.setListener(null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Position pos = (Position) adapter.getItem(position);
		if (pos != null) {
			// Posts the same "move_camera" event, with longitude, latitude and scale, that
			// SelectRegionActivity posts, then closes the screen. A row with no Position does
			// nothing.
			EventBus.getDefault().post("move_camera", pos.getLon(), pos.getLat(), pos.getScale());
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (this.isFinishing()) {
			if (currentTask != null) {
				currentTask.cancel();
			}
			if (locationList != null) {
				locationList.setListener(null);
			}
		}
	}

	
}
