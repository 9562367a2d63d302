/*
 * Searches for a place from a province text and an optional position text, then moves the map by
 * posting the "move_camera" EventBus event. With only a province, the first result is centred at
 * zoom 9 straight away; with a position, all results are listed in a ConfirmDialog and the chosen
 * one is centred at zoom 14. A request id guards against stale answers: onPlacesLoaded ignores any
 * result whose id differs from the current one, and dismissing the loading dialog resets it to 0.
 * Entered texts are also stored in the session's user-name map, keyed by the view ids.
 */
package net.bravilix.welook.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import com.witness.utils.Logger;

import net.bravilix.welook.R;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.map.MapView2;
import net.bravilix.welook.map.PlaceListCallback;
import net.bravilix.welook.map2.PoiItem2;
import net.bravilix.welook.util.ToastHelper;

import org.simple.eventbus.EventBus;

public class SearchPositionDialog extends Dialog implements DialogInterface.OnClickListener,
		View.OnClickListener, PlaceListCallback {

	MapView2 locationService;

	LoadingDialog progressDialog;

	Context context;

	public Button cancelButton;
	public Button searchButton;

	TextView provinceView;
	TextView positionView;

	ToastHelper toaster;

	/**
	 * Row labels for the result list, built from each result's address plus its website in
	 * brackets when one is present.
	 */
	String[] addressItems;

	/**
	 * Results from the last accepted load; the list click handler indexes into it by the clicked
	 * row.
	 */
	List<PoiItem2> searchResults;

	/**
	 * Id of the search still awaited; 0 until searchPlaces returns one.
	 */
	int requestId = 0;

	/**
	 * True when the pending search used the province alone, which selects the direct camera move
	 * over the result list.
	 */
	boolean movingCamera = false;

	public SearchPositionDialog(Context context,
			net.bravilix.welook.map.MapView2 locationService) {
		super(context, R.style.dialog);
		this.context = context;
		this.locationService = locationService;
		toaster = new ToastHelper(getContext());
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.dialog_search_position);

		provinceView = (TextView) findViewById(R.id.province);
		positionView = (TextView) findViewById(R.id.position);
		
		Map<Long, String> userNames = AppSession.instance().getUserNames();
		long proviceId = provinceView.getId();
		long positionId = positionView.getId();

		cancelButton = (Button) findViewById(R.id.cancel);
		searchButton = (Button) findViewById(R.id.search);

		cancelButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view == cancelButton) {
			dismiss();
		} else if (view == searchButton) {
			final String province = provinceView.getText().toString();
			final String position = positionView.getText().toString();
			
			if (!TextUtils.isEmpty(province)) {
				Map<Long, String> userNames = AppSession.instance().getUserNames();
				userNames.put((long)provinceView.getId(), province);
			}
			
			if (!TextUtils.isEmpty(position)) {
				Map<Long, String> userNames = AppSession.instance().getUserNames();
				userNames.put((long)positionView.getId(), position);
			}
			

			if (TextUtils.isEmpty(province) && TextUtils.isEmpty(position)) {
				toaster.showToast(R.string.province_address_empty);
			} else {
				progressDialog = new LoadingDialog(context,
						R.layout.dialog_progress, null);
				progressDialog.show();

				progressDialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								// Dismissing the loader, whether by the user or by onPlacesLoaded,
								// makes any later answer fail the id check and be dropped.
								requestId = 0;
							}
						});

				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						provinceView.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(
						positionView.getWindowToken(), 0);

				// The search starts 10 ms later from a posted runnable, after the keyboard has
				// been asked to hide; requestId stays 0 until the runnable runs.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (TextUtils.isEmpty(position))
						{
							requestId = locationService.searchPlaces(province, SearchPositionDialog.this);
							movingCamera = true;
						}
						else
						{
							requestId = locationService.searchPlaces(position, "", province, SearchPositionDialog.this);	
							movingCamera = false;
						}									
					}
				}, 10);
			}
		}
	}

	@Override
	public void onPlacesLoaded(int errno, int requestId,
			List<PoiItem2> results) {
		// A mismatched id means the loader was dismissed or the search was replaced, so the result
		// is discarded.
		if (requestId != this.requestId) {
			Logger.debug(
					"SearchPositionDialog",
					"task is canceled:" + requestId + "!=" + this.requestId);
			return;
		}
		
		this.searchResults = results;

		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		if (results == null || results.size() == 0) {
			toaster.showToast(R.string.search_result_empty);
		} else {
			if (movingCamera) {
				EventBus.getDefault().post("move_camera",//地图放大到1：9
						results.get(0).getLongitude(),
						results.get(0).getLatitude(), 9.0);
				dismiss();				
			} else {//可能有多个搜索结果，弹出列表供选择
				ConfirmDialog dialog = new ConfirmDialog(context);

				addressItems = new String[results.size()];
				for (int i = 0; i < results.size(); i++) {
					PoiItem2 poiItem = results.get(i);
					addressItems[i] = poiItem.getAddress();
					if (!TextUtils.isEmpty(poiItem.getWebsite())) {
						addressItems[i] += "[" + poiItem.getWebsite() + "]";
					}
				}

				dialog.setTitle(R.string.search_results);
				dialog.setItems(addressItems, -1, this);
				dialog.show();

				// This dialog closes as soon as the list is shown; clicks on the list still reach
				// onClick below through this instance.
				dismiss();
			}
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the row index, and it matches searchResults because addressItems was built in
		// the same order.
		EventBus.getDefault().post("move_camera",//地图放大到1：14
				searchResults.get(which).getLongitude(),
				searchResults.get(which).getLatitude(), 14.0);
	}
}
