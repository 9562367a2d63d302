// Stand-in for Umeng update's com.umeng.update.UmengUpdateAgent (not served). It asks the
// stand-in backend the app points at for the newest release instead of Umeng's servers.
//
// Backend contract:
//   GET  <ServerConfig.getHost()>update/check
//   200  {"version_code":int,"version_name":String,"log":String,"path":String}
//        path is the APK's URL, absolute or relative to the host.
// update() reports 0 (update) when version_code is above the app's versionCode, else 1 (none);
// 2 when Wi-Fi is required and absent, 3 when the backend can't be reached. startDownload()
// fetches path into the cache directory and reports progress to the download listener; with no
// download listener set it starts the install (startInstall) once the file is saved.
// Listeners are called on the main thread.
package com.umeng.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import net.bravilix.welook.protocol.ServerConfig;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UmengUpdateAgent {
    private static final String TAG = "UmengUpdateAgent";
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static boolean onlyWifi = true;
    private static boolean autoPopup = true;
    private static UmengUpdateListener updateListener;
    private static UmengDialogButtonListener dialogListener;
    private static UmengDownloadListener downloadListener;

    public static void setDefault() {
        onlyWifi = true;
        autoPopup = true;
        updateListener = null;
        dialogListener = null;
        downloadListener = null;
    }

    public static void setUpdateOnlyWifi(boolean wifiOnly) {
        onlyWifi = wifiOnly;
    }

    public static void setUpdateAutoPopup(boolean popup) {
        autoPopup = popup;
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void setDialogListener(UmengDialogButtonListener listener) {
        dialogListener = listener;
    }

    public static void setDownloadListener(UmengDownloadListener listener) {
        downloadListener = listener;
    }

    static HttpURLConnection open(String url) throws java.io.IOException {
        if (!url.contains("://")) url = ServerConfig.getHost() + url;
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(10000);
        c.setReadTimeout(15000);
        return c;
    }

    /**
     * Asks the stand-in backend: POSTs body (JSON) when given, else GETs, and answers the reply's
     * text. The other stand-ins (analytics, feedback, push) reach the backend through it too.
     */
    public static String request(String path, String body) throws java.io.IOException {
        HttpURLConnection c = open(path);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = c.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
        }
        if (c.getResponseCode() / 100 != 2) throw new java.io.IOException(path + ": HTTP " + c.getResponseCode());
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        copy(c.getInputStream(), buf, -1, null);
        return buf.toString("UTF-8");
    }

    public static void update(final Context context) {
        final Context app = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status;
                UpdateResponse info = null;
                if (onlyWifi && !onWifi(app)) {
                    status = 2;
                } else {
                    try {
                        JSONObject json = new JSONObject(request("update/check", null));
                        info = new UpdateResponse();
                        info.version = json.optString("version_name");
                        info.updateLog = json.optString("log");
                        info.path = json.optString("path");
                        info.versionCode = String.valueOf(json.getInt("version_code"));
                        info.targetVersionCode = info.versionCode;
                        int mine = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
                        status = json.getInt("version_code") > mine ? 0 : 1;
                        if (status != 0) info = null;
                    } catch (Exception e) {
                        Log.w(TAG, "update check failed", e);
                        status = 3;
                        info = null;
                    }
                }
                final int s = status;
                final UpdateResponse r = info;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (updateListener != null) updateListener.onUpdateReturned(s, r);
                        if (autoPopup && s == 0) showUpdateDialog(context, r);
                    }
                });
            }
        }).start();
    }

    private static boolean onWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("umeng_update", Context.MODE_PRIVATE);
    }

    public static boolean isIgnore(Context context, UpdateResponse info) {
        return info != null && info.version != null
                && info.version.equals(prefs(context).getString("ignore", null));
    }

    public static void ignoreUpdate(Context context, UpdateResponse info) {
        prefs(context).edit().putString("ignore", info.version).apply();
    }

    public static void showUpdateDialog(final Context context, final UpdateResponse info) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) return;
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean update = which == DialogInterface.BUTTON_POSITIVE;
                if (update) startDownload(context, info);
                // Only 5 or 6 is ever reported, since this dialog has no ignore choice; Umeng's
                // own update dialog offers one and reports it as 7.
                if (dialogListener != null) dialogListener.onClick(update ? 5 : 6);
            }
        };
        new AlertDialog.Builder(context)
                .setTitle(info.version)
                .setMessage(info.updateLog)
                .setPositiveButton(android.R.string.ok, click)
                .setNegativeButton(android.R.string.cancel, click)
                .show();
    }

    /**
     * Downloads on a plain thread into the cache directory and shows nothing in the status bar,
     * unlike Umeng's download, which runs in a service with a progress notification.
     */
    public static void startDownload(final Context context, final UpdateResponse info) {
        final UmengDownloadListener listener = downloadListener;
        final File dir = new File(context.getCacheDir(), "update");
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(listener, -1, 0, null);
                String path = null;
                try {
                    HttpURLConnection c = open(info.path);
                    dir.mkdirs();
                    String name = Uri.parse(c.getURL().toString()).getLastPathSegment();
                    File file = new File(dir, name == null ? "update.apk" : name);
                    InputStream in = c.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        copy(in, out, c.getContentLength(), listener);
                    } finally {
                        out.close();
                    }
                    path = file.getAbsolutePath();
                } catch (Exception e) {
                    Log.w(TAG, "download failed", e);
                }
                post(listener, -2, path == null ? 0 : 1, path);
                if (listener == null && path != null) startInstall(context, new File(path));
            }
        }).start();
    }

    // what: -1 start, -2 end, otherwise progress percent
    private static void post(final UmengDownloadListener l, final int what, final int status, final String path) {
        if (l == null) return;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (what == -1) l.OnDownloadStart();
                else if (what == -2) l.OnDownloadEnd(status, path);
                else l.OnDownloadUpdate(what);
            }
        });
    }

    private static void copy(InputStream in, OutputStream out, int length, UmengDownloadListener l)
            throws java.io.IOException {
        byte[] buf = new byte[8192];
        long done = 0;
        int last = -1;
        try {
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                done += n;
                int pct = length > 0 ? (int) (done * 100 / length) : 0;
                if (l != null && pct != last) post(l, last = pct, 0, null);
            }
        } finally {
            in.close();
        }
    }

    public static void startInstall(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
