/*
 * Lets the user name the map point they picked and save it as a favourite position. Construction
 * fills in the coordinates and asks the map view to look up the place's address. Until
 * onPointFound reports a nonempty address with no error, the save button stays disabled and a
 * spinner rotates. Pressing save sends a LocFavAddRequest through NetTask, and onResult stores the
 * returned id and the position in the local position DAO before closing. The shared Position
 * object collects scale, coordinates, address and name across these callbacks.
 */
package net.bravilix.welook.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import net.bravilix.welook.R;
import net.bravilix.welook.data.ResponseCallback;
import net.bravilix.welook.data.SessionManager;
import net.bravilix.welook.data.db.bean.Position;
import net.bravilix.welook.data.message.NetTask;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.map.PointCallback;
import net.bravilix.welook.map2.PoiItem2;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.protocol.bean.LocFavAddRequest;
import net.bravilix.welook.protocol.bean.LocFavAddResponse;
import net.bravilix.welook.util.ToastHelper;

public class SavePositionDialog extends Dialog implements View.OnClickListener,
		PointCallback, ResponseCallback {

	public Button cancelButton;
	public Button saveButton;

	/**
	 * Built up step by step: scale and coordinates at construction, address in onPointFound, name
	 * on save, server id in onResult.
	 */
	Position position = new Position();

	TextView positionInfo;
	TextView titleText;
	ImageView progressImage;

	net.bravilix.welook.map.MapView2 mapView;
	Context context;
	ToastHelper toaster;
	/**
	 * Created on each save press and dismissed in onResult, so onResult relies on save having been
	 * pressed first.
	 */
	net.bravilix.welook.ui.dialogs.LoadingDialog progressDialog;

	public SavePositionDialog(Context context,
			net.bravilix.welook.map2.GeoPoint g, double scale, net.bravilix.welook.map.MapView2 mapView) {
		super(context, R.style.dialog);
		this.mapView = mapView;
		this.context = context;
		position.setScale(scale);
		toaster = new ToastHelper(getContext());
		showPosition(g.getLatitude(), g.getLongitude());
	}

	private void showPosition(double lat, double lon) {
		position.setLat(lat);
		position.setLon(lon);

		// The layout is inflated here, so every view lookup below depends on this call coming
		// first.
		setContentView(R.layout.dialog_save_position);
		positionInfo = (TextView) findViewById(R.id.position_info);

		titleText = (TextView) findViewById(R.id.title_text);

		String strInfo = getContext().getResources().getString(
				R.string.position_xy_detail, lat, lon);
		positionInfo.setText(strInfo);

		cancelButton = (Button) findViewById(R.id.cancel);
		saveButton = (Button) findViewById(R.id.save);
		// Save stays disabled until onPointFound receives a nonempty address with errno 0.
		saveButton.setEnabled(false);

		cancelButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);

		progressImage = (ImageView) findViewById(R.id.prog);
		Animation anim = AnimationUtils.loadAnimation(getContext(),
				R.anim.progress_rotate_anim);
		progressImage.startAnimation(anim);

		// The address lookup answers through onPointFound on this dialog; the point is built here
		// with longitude passed first.
		mapView.showPlaceInfo(new net.bravilix.welook.map2.GeoPoint(lon, lat),
				this);
	}

	@Override
	public void onResult(int errno, Object param, Object data) {
		LocFavAddResponse response = (LocFavAddResponse) data;
		progressDialog.dismiss();
		// Success needs both errno 0 and a result code of 100; a missing response is reported to
		// showError as code 100 together with the errno.
		if (errno == 0 && response != null
				&& response.getResult() == 100) {
			position.setId(response.getId());
			// The id from the response is copied in before the local save, so the stored position
			// carries it.
			AppSession.instance().getPositionDao().save(position, 1);
			new ToastHelper(context).showToast(R.string.save_loc_success);
			dismiss();
		} else {
			SessionManager.showError(
					(Activity) context,
					errno,
					response == null ? 100 : response
							.getResult());
		}
	}

	@Override
	public void onClick(View view) {
		if (view == cancelButton) {
			dismiss();
		} else if (view == saveButton) {
			EditText positionEdit = (EditText) findViewById(R.id.position_edit);
			String name = positionEdit.getText().toString();
			// An empty name stops here with a toast; no request is sent and the dialog stays open.
			if (TextUtils.isEmpty(name)) {
				toaster.showToast(R.string.position_name_empty);
				return;
			}

			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(positionEdit.getWindowToken(), 0);

			position.setName(name);

			synchronized (this) {
				String str = context.getResources().getString(
						R.string.saving_loc);
				progressDialog = new net.bravilix.welook.ui.dialogs.LoadingDialog(
						context, R.layout.dialog_progress, str);
				progressDialog.show();

				LocFavAddRequest request = new LocFavAddRequest();
				request.setAddress(position.getAddress());
				request.setFav_name(position.getName());
				// The E6 values are cast to int, dropping any fraction, and sent as decimal
				// strings.
				request.setLatE6("" + (int) position.getLatE6());
				request.setLonE6("" + (int) position.getLonE6());
				int map_type = net.bravilix.welook.config.MapProviderResolver.resolve().code;
				request.setMap_type(map_type);
				new NetTask(ServerConfig.getUrlLocFavAdd(), request,
						LocFavAddResponse.class, this).start();
			}
		}
	}

	@Override
	public void onPointFound(int errno, PoiItem2 poiItem) {
		String address = poiItem == null ? "" : poiItem.getAddress();
		Log.d("SearchPositionDialog", "onAddress:" + errno + "/" + address);
		// The address is stored even when empty or when the lookup failed.
		position.setAddress(address);
		// A negative errno leaves the spinner running and the title untouched; a positive errno,
		// or errno 0 with an empty address, shows the error icon and a red failure title, and the
		// save button is not enabled in either case.
		if (errno != 0 || TextUtils.isEmpty(address)) {
			if (errno >= 0) {
				progressImage.clearAnimation();
				progressImage.setImageResource(R.drawable.lbs_error);
				titleText.setText(R.string.get_position_info_fail);
				int color = getContext().getResources().getColor(
						R.color.text_light_red);
				titleText.setTextColor(color);
			}
		} else {
			progressImage.clearAnimation();
			progressImage.setImageResource(R.drawable.lbs_small);
			titleText.setText(address);
			int color = getContext().getResources().getColor(
					R.color.text_blue);
			titleText.setTextColor(color);
			saveButton.setEnabled(true);
		}
	}
}
