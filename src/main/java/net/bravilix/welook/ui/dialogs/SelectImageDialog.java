package net.bravilix.welook.ui.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import image.AlbumListActivity;
import net.bravilix.welook.R;

/**
 * Lets the user pick images from the gallery, the camera, or the app's own album picker
 * (AlbumListActivity → PhotoListActivity, which allows several images and cropping). The host
 * activity receives the results and passes them to onActivityResult.
 */
public class SelectImageDialog {
	public static final int REQ_ALBUM = 1101;
	public static final int REQ_CAMERA = 1102;
	public static final int REQ_ALBUM_LIST = 1103;

	final Activity activity;
	final ImageSelectListener listener;
	int maxChoose = 1;
	boolean crop;
	String cameraFile;
	boolean picking, dismissed;

	public SelectImageDialog(Activity activity, ImageSelectListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	/**
	 * @param maxChoose how many images may be picked (album picker only; gallery and camera give one)
	 * @param crop whether the album picker crops the single picked image
	 * @param size and flag: kept by the callers' form, not used by the picker
	 */
	public void show(int maxChoose, boolean crop, int size, boolean flag) {
		this.maxChoose = maxChoose;
		this.crop = crop;
		ConfirmDialog dialog = new ConfirmDialog(activity);
		String[] items = { activity.getString(R.string.select_from_gallery),
				activity.getString(R.string.select_from_camera),
				activity.getString(R.string.select_from_album) };
		dialog.setItems(items, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				picking = true;
				pick(which);
			}
		});
		BaseDialogParams params = dialog.getParams();
		params.adapter = new ImageItemAdapter(activity, params,
				new int[] { R.drawable.sb_photo, R.drawable.sb_camera, R.drawable.select_from_ps });
		dialog.setNegativeButton(R.string.cancel, null);
		params.cancelListener = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				// fires on every close of the menu; only a close without a choice ends the dialog
				if (!picking)
					dismiss();
			}
		};
		dialog.show();
	}

	void pick(int which) {
		if (which == 0) {
			activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQ_ALBUM);
		} else if (which == 1) {
			File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir()
					: activity.getCacheDir();
			cameraFile = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg").getPath();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraFile)));
			activity.startActivityForResult(intent, REQ_CAMERA);
		} else {
			Intent intent = new Intent(activity, AlbumListActivity.class);
			intent.putExtra("max_choose", maxChoose);
			intent.putExtra("crop", crop);
			activity.startActivityForResult(intent, REQ_ALBUM_LIST);
		}
	}

	/** Closes the dialog: later results are ignored and the listener is told once. */
	public void dismiss() {
		if (dismissed)
			return;
		dismissed = true;
		listener.onImageDialogDismissed();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (dismissed)
			return;
		List<String> paths = new ArrayList<String>();
		List<Integer> rotations = new ArrayList<Integer>();
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQ_ALBUM_LIST && data != null && data.getExtras() != null) {
				List<String> files = data.getExtras().getStringArrayList("selected_files");
				List<Integer> oritations = data.getIntegerArrayListExtra("oritations");
				if (files != null) {
					paths.addAll(files);
					for (int i = 0; i < files.size(); i++)
						rotations.add(oritations != null && i < oritations.size() ? oritations.get(i) : 0);
				}
			} else if (requestCode == REQ_ALBUM && data != null && data.getData() != null) {
				addFile(pathOf(data.getData()), paths, rotations);
			} else if (requestCode == REQ_CAMERA && cameraFile != null) {
				addFile(cameraFile, paths, rotations);
			}
		}
		if (paths.size() > 0)
			listener.onImagesSelected(paths, rotations);
		dismiss();
	}

	private String pathOf(Uri uri) {
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		Cursor cursor = activity.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null)
			return null;
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	private static void addFile(String path, List<String> paths, List<Integer> rotations) {
		if (path == null || !new File(path).exists())
			return;
		int rotation = 0;
		try {
			int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			rotation = o == ExifInterface.ORIENTATION_ROTATE_90 ? 90
					: o == ExifInterface.ORIENTATION_ROTATE_180 ? 180
							: o == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
		} catch (Exception e) {
		}
		paths.add(path);
		rotations.add(rotation);
	}

	/** Writes the pending state under "SelectImageDialog", the key callers test before restoring. */
	public void saveState(Bundle outState) {
		Bundle b = new Bundle();
		b.putInt("max_choose", maxChoose);
		b.putBoolean("crop", crop);
		b.putString("camera_file", cameraFile);
		outState.putBundle("SelectImageDialog", b);
	}

	public void restoreState(Bundle savedState) {
		Bundle b = savedState.getBundle("SelectImageDialog");
		if (b == null)
			return;
		maxChoose = b.getInt("max_choose", 1);
		crop = b.getBoolean("crop");
		cameraFile = b.getString("camera_file");
		picking = true;
	}
}
