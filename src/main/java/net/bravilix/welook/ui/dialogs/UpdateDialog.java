/*
 * Presents an available update, described by the update response in the "info" extra, and lets the
 * user start the download, dismiss it, or tick a box to skip this version. Whether the update is
 * forced comes from a remote config value compared with the installed version code. A forced
 * update hides cancel and skip, ignores the back key, and downloads through DownloadUpdateDialog;
 * an optional one hands the download to UmengUpdateAgent. Without Wi-Fi the user must confirm
 * first, and without any network only a toast appears. A ticked skip box is applied in onPause
 * once the activity is finishing.
 */
package net.bravilix.welook.ui.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.witness.utils.Logger;
import com.witness.utils.net.NetworkUtils;

import net.bravilix.welook.App;
import net.bravilix.welook.R;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.util.StringHelper;
import net.bravilix.welook.util.ToastHelper;

public class UpdateDialog extends Activity implements DialogInterface,
        View.OnClickListener {

    com.umeng.update.UpdateResponse updateInfo;
    /**
     * From the "canignore" extra, true when absent; false hides the skip box even for optional
     * updates.
     */
    private boolean canIgnore;

    TextView contentText, cancelButton, okButton;
    CheckBox ignoreCheckBox;

    ToastHelper toaster;

    private void showToast(int resId) {
        if (toaster == null) {
            toaster = new ToastHelper(this);
        }
        toaster.showToast(resId);
    }

    private void setupViews() {
        // The message is built from the version name, the parsed version code passed through
        // StringHelper.toJson, and the update log.
        String content = getResources().getString(R.string.new_version_tip,
                updateInfo.version, StringHelper.toJson(parseVersionCode()), updateInfo.updateLog);
        contentText.setText(content);

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        ignoreCheckBox.setOnClickListener(this);

        // Both checks can hide the skip box, but the cancel button is hidden only for forced
        // updates.
        if (isForceUpdate()) {
            cancelButton.setVisibility(View.GONE);
            ignoreCheckBox.setVisibility(View.GONE);
        }
        if (!canIgnore) {
            ignoreCheckBox.setVisibility(View.GONE);
        }
    }

    /**
     * Uses versionCode when it parses as an integer, otherwise falls back to targetVersionCode.
     * Returns -1 if neither parses; a null or empty targetVersionCode also fails to parse.
     */
    int parseVersionCode() {
        int versionCode = -1;
        if (!TextUtils.isEmpty(updateInfo.versionCode)) {
            try {
                versionCode = Integer.valueOf(updateInfo.versionCode);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // -1 doubles as the failure marker, so a versionCode that parses to -1 also falls through
        // to targetVersionCode.
        if (versionCode == -1) {
            try {
                versionCode = Integer.valueOf(updateInfo.targetVersionCode);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return versionCode;
    }

    // versionCode <= force_update_version
    boolean isForceUpdate() {
        // Read again on every call, so setupViews, startUpdate and onBackPressed each make their
        // own query.
        String forceUpdateVersion = com.umeng.analytics.MobclickAgent.getConfigParams(this,
                "force_update_version");
        int versionCode = App.getPackageInfo().versionCode;

        Logger.debug("UpdateDialog", "forceUpdate:" + forceUpdateVersion + ","
                + versionCode);
        if (forceUpdateVersion.isEmpty()) {
            return false;
        } else {
            // Forced when the installed code is at or below the configured one: with 250
            // configured, 249 and 250 are forced and 251 is not.
            return versionCode <= Integer.valueOf(forceUpdateVersion).intValue();
        }
    }

    public void startUpdate() {
        if (isForceUpdate()) {
            // The same response object is passed on as the "info" extra.
            Intent intent = new Intent(this,
                    DownloadUpdateDialog.class);
            intent.putExtra("info", updateInfo);
            startActivity(intent);
        } else {
            com.umeng.update.UmengUpdateAgent.startDownload(this, updateInfo);
        }

        // Closes this activity once either download path has started.
        dismiss();
    }

    @Override
    public void cancel() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    void showNoWifiDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle(R.string.tip);
        dialog.setMessage(R.string.sure_to_download_nowifi);
        dialog.setNegativeButton(R.string.cancel,
                null);
        dialog.setPositiveButton(R.string.sure,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // startUpdate already dismisses this activity; after it, the confirm
                        // dialog is closed and dismiss() runs a second time.
                        startUpdate();
                        dialog.dismiss();
                        dismiss();
                    }

                });
        dialog.show();
    }

    @Override
    public void dismiss() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Under a forced update the back key does nothing at all.
        if (!isForceUpdate()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            dismiss();
        } else if (v == okButton) {
            // No network shows only a toast; a network without Wi-Fi asks first; Wi-Fi starts the
            // update at once.
            if (NetworkUtils
                    .isNetworkAvailable(this)) {
                if (NetworkUtils
                        .isWifiConnected(this)) {
                    startUpdate();
                } else {
                    showNoWifiDialog();
                }
            } else {
                showToast(R.string.please_connect_network);
            }

        } else if (v == ignoreCheckBox) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On first run the layout and views are never set up.
        if (AppSession.instance().isFirstRun()) {
            App.handleFirstRun(UpdateDialog.this);
            return;
        }

        setContentView(R.layout.umeng_update_dialog);

        updateInfo = (com.umeng.update.UpdateResponse) getIntent().getSerializableExtra("info");
        canIgnore = getIntent().getBooleanExtra("canignore", true);
        Logger.debug("UpdateDialog", "updateResponse:" + updateInfo);

        contentText = (TextView) findViewById(R.id.umeng_update_content);
        cancelButton = (TextView) findViewById(R.id.umeng_update_id_cancel);
        okButton = (TextView) findViewById(R.id.umeng_update_id_ok);
        ignoreCheckBox = (CheckBox) findViewById(R.id.umeng_update_id_check);

        setupViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The version is marked as ignored only when the activity is truly closing, not merely
        // paused, and only if the box is ticked, whatever path finished it.
        if (isFinishing()) {
            if (ignoreCheckBox.isChecked()) {
                Logger.debug("UpdateDialog", "ignore:" + updateInfo.version);
                com.umeng.update.UmengUpdateAgent.ignoreUpdate(this, updateInfo);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.debug("UpdateDialog", "onTouchEvent:" + event.getAction());
        // Consuming ACTION_DOWN keeps the default Activity touch handling, which can close a
        // dialog-style window on an outside touch, from ever seeing the press.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        return super.onTouchEvent(event);
    }

}
