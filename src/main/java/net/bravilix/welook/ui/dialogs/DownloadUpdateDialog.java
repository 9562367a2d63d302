/*
 * Shows an update download with progress. onCreate restarts the app on first run; otherwise it
 * reads the UpdateResponse from the "info" extra, finds the views and starts the download at once
 * through redownloadListener. downloadListener moves the progress bar and, when the download ends,
 * shows either the install or the redownload action. Back presses and touch-downs are consumed, so
 * the user cannot close the screen.
 */
package net.bravilix.welook.ui.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;
import com.witness.utils.Logger;
import com.witness.utils.net.NetworkUtils;

import java.io.File;

import net.bravilix.welook.App;
import net.bravilix.welook.R;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.ui.views.HorizontalProgressBar;
import net.bravilix.welook.util.ToastHelper;

public class DownloadUpdateDialog extends Activity implements DialogInterface,
		View.OnClickListener {
	HorizontalProgressBar progressBar;
	UpdateResponse updateInfo;
	ToastHelper toastHelper;
	TextView installButton;
	View divider;
	File apkFile;
	TextView progressText;

	/**
	 * The install and redownload actions share one TextView; only its text and listener change.
	 */
	final void showRedownloadButton() {
		installButton.setVisibility(View.VISIBLE);
		installButton.setText(R.string.redownload);
		// Tapping it runs the same path that started the first download.
		installButton.setOnClickListener(redownloadListener);
	}

	final void showInstallButton() {
		installButton.setVisibility(View.VISIBLE);
		installButton.setText(R.string.install_right_now);
		// With this as listener, onClick sees view == installButton and starts installing apkFile.
		installButton.setOnClickListener(this);
	}

	@Override
	public void cancel() {
		finish();
	}

	@Override
	public void dismiss() {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * Left empty so back cannot close the screen during a download.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public void onClick(View view) {
		if (view == installButton) {
			UmengUpdateAgent.startInstall(this, apkFile);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On first run the app restarts and returns before any view is set up.
		if (AppSession.instance().isFirstRun()) {
			App.restart(this);
			return;
		}

		toastHelper = new ToastHelper(this);
		setContentView(R.layout.dialog_download_update);
		updateInfo = (UpdateResponse) getIntent().getSerializableExtra("info");
		Logger.debug("DownloadUpdateDialog", "updateResponse:" + updateInfo);

		progressBar = (HorizontalProgressBar) findViewById(R.id.progress);
		installButton = (TextView) findViewById(R.id.install);
		divider = findViewById(R.id.divider);
		progressText = (TextView) findViewById(R.id.prog);

		// start the download right away
		redownloadListener.onClick(installButton);
	}

	/**
	 * Created with the object, so it exists before onCreate; it is registered only when a download
	 * starts.
	 */
	UmengDownloadListener downloadListener = new UmengDownloadListener() {
		@Override
		public void OnDownloadStart() {
			Logger.debug("DownloadUpdateDialog", "OnDownloadStart");
		}

		@Override
		public void OnDownloadUpdate(int progress) {
			Logger.debug("DownloadUpdateDialog", "OnDownloadUpdate:" + progress);
			// Progress values go to the bar as given; completion sets 100 explicitly.
			progressBar.setProgress(progress);
		}

		@Override
		public void OnDownloadEnd(int status, String path) {
			// A null or empty path, or a file that does not exist, counts as a failed download and
			// offers a retry.
			apkFile = path == null ? null : new File(path);
			if (TextUtils.isEmpty(path) || !apkFile.exists()) {
				showRedownloadButton();
			} else {
				progressBar.setProgress(100);
				progressText.setText(R.string.download_finish);
				showInstallButton();
			}

			Logger.debug("DownloadUpdateDialog", "OnDownloadEnd:" + status + "," + path);
		}
	};

	View.OnClickListener redownloadListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Without a network, no download starts; the retry button is shown with a toast.
			if (!NetworkUtils.isNetworkAvailable(DownloadUpdateDialog.this)) {
				showRedownloadButton();
				toastHelper.showToast(R.string.please_connect_network);
			} else {
				// The button and divider are hidden while the download runs; only the button is
				// brought back in either outcome.
				installButton.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);

				UmengUpdateAgent.setDownloadListener(downloadListener);
				UmengUpdateAgent.startDownload(DownloadUpdateDialog.this, updateInfo);
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Logger.debug("DownloadUpdateDialog", "onTouchEvent:" + event.getAction());
		// Consuming ACTION_DOWN claims each touch that reaches the activity, so taps do not close
		// it.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			return true;
		} else
			return super.onTouchEvent(event);
	}

}
