/*
 * Sets up the shared Universal Image Loader and a fixed set of display options, then loads remote
 * images into ImageViews with a placeholder chosen for each purpose. init must run before any
 * display call, because it configures the loader singleton and fills the static option sets that
 * each display method passes along. Every display method follows the same path: an empty url gets
 * a local drawable set directly on the view without touching the loader, and any other url is
 * queued on the loader with its option set. getErrorMessage turns a loader failure into a short
 * text.
 */
package net.bravilix.welook.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import net.bravilix.welook.R;

import app.util.PhoneValidator;

public class ImageDisplayer {

	/**
	 * Maps each failure type to a fixed phrase behind the 'UIL error: ' prefix; a type with no
	 * case leaves the phrase empty, so only the prefix comes back.
	 */
	public static String getErrorMessage(com.nostra13.universalimageloader.core.assist.FailReason failReason) {

		String message = "";
		switch (failReason.getType()) {
			case IO_ERROR:
				message = "Input/Output error";
				break;
			case DECODING_ERROR:
				message = "Image can't be decoded";
				break;
			case NETWORK_DENIED:
				message = "Downloads are denied";
				break;
			case OUT_OF_MEMORY:
				message = "Out Of Memory error";
				break;
			case UNKNOWN:
				message = "Unknown error";
				break;
		}

		return "UIL error: " + message;
	}

	/**
	 * Built once by init and shared by all display calls; they stay null until init has run.
	 */
	static DisplayImageOptions avatarOptions = null;
	static DisplayImageOptions imageOptions = null;
	static DisplayImageOptions failedOptions = null;
	static DisplayImageOptions coverOptions = null;
	static DisplayImageOptions stretchedOptions = null;
	static DisplayImageOptions activityOptions = null;
	static DisplayImageOptions locationOptions = null;

	public static void init(Context context) {
		// The loader is configured only once per process: two worker threads, the newest request
		// served first (LIFO), and disk cache files named by the MD5 of the url. The application
		// context is used so the loader does not keep a short-lived activity alive.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
					.threadPriority(3).diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
					.tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO)
					.threadPoolSize(2).build();
			ImageLoader.getInstance().init(config);
		}

		// Each option set is built only while it is still null, so repeated init calls keep the
		// first instances.
		if (avatarOptions == null) {
			avatarOptions = new DisplayImageOptions.Builder()
					.showImageOnFail(R.drawable.user_loading)
					.showImageOnLoading(R.drawable.user_loading)
					.resetViewBeforeLoading(true)
					.cacheOnDisk(true).cacheInMemory(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
					.build();
		}

		if (coverOptions == null) {
			coverOptions = new DisplayImageOptions.Builder()
					.showImageOnFail(R.drawable.ic_failed)
					.showImageOnLoading(R.drawable.cover_loading)
					.resetViewBeforeLoading(true)
					.cacheOnDisk(true).cacheInMemory(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
					.build();
		}

		if (imageOptions == null) {
			imageOptions = new DisplayImageOptions.Builder()
					.showImageOnFail(R.drawable.ic_failed)
					.showImageOnLoading(R.drawable.cover_loading)
					.resetViewBeforeLoading(true)
					.cacheOnDisk(true).cacheInMemory(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
					.build();
		}

		// Unlike the other sets, this one has no loading placeholder, so the view is reset and
		// stays blank until the image or the failure drawable arrives.
		if (failedOptions == null) {
			failedOptions = new DisplayImageOptions.Builder()
					.showImageOnFail(R.drawable.ic_failed)
					.resetViewBeforeLoading(true)
					.cacheOnDisk(true).cacheInMemory(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
					.build();
		}

		if (locationOptions == null) {
			locationOptions = new DisplayImageOptions.Builder()
					.showImageOnFail(R.drawable.unknown_location)
					.showImageOnLoading(R.drawable.unknown_location)
					.resetViewBeforeLoading(true)
					.cacheOnDisk(true).cacheInMemory(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
					.build();
		}

		// The stretched sets scale with EXACTLY_STRETCHED, which may enlarge the bitmap to fill
		// the target, and they do not clear the view before loading.
		if (stretchedOptions == null) {
			stretchedOptions = new DisplayImageOptions.Builder()
					.showImageOnFail(R.drawable.cover_loading)
					.showImageOnLoading(R.drawable.cover_loading)
					.resetViewBeforeLoading(false)
					.cacheOnDisk(true).cacheInMemory(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
					.build();
		}

		if (activityOptions == null) {
			activityOptions = new DisplayImageOptions.Builder()
					.showImageOnFail(R.drawable.image_act)
					.showImageOnLoading(R.drawable.image_act)
					.resetViewBeforeLoading(false)
					.cacheOnDisk(true).cacheInMemory(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
					.build();
		}
	}

	/**
	 * When PhoneValidator.isEmpty accepts the url, the user_loading drawable is shown directly and
	 * no load is queued.
	 */
	public static void displayAvatar(ImageView view, String url) {
		if (PhoneValidator.isEmpty(url)) {
			view.setImageResource(R.drawable.user_loading);
		} else {
			ImageLoader.getInstance().displayImage(url, view, avatarOptions);
		}
	}

	/**
	 * The listener only hears about loads that are actually queued; an empty url skips it and just
	 * shows ic_failed.
	 */
	public static void displayImageWithListener(ImageView view, String url, com.nostra13.universalimageloader.core.listener.ImageLoadingListener l) {
		if (PhoneValidator.isEmpty(url)) {
			view.setImageResource(R.drawable.ic_failed);
		} else {
			ImageLoader.getInstance().displayImage(url, view, imageOptions, l);
		}
	}

	public static void displayImage(ImageView view, String url) {
		if (PhoneValidator.isEmpty(url)) {
			view.setImageResource(R.drawable.ic_failed);
		} else {
			ImageLoader.getInstance().displayImage(url, view, imageOptions);
		}
	}

	public static void displayFailedImageWithListener(ImageView view, String url, com.nostra13.universalimageloader.core.listener.ImageLoadingListener l) {
		if (PhoneValidator.isEmpty(url)) {
			view.setImageResource(R.drawable.ic_failed);
		} else {
			ImageLoader.getInstance().displayImage(url, view, failedOptions, l);
		}
	}

	/**
	 * The empty-url fallback is a dedicated default background, while loads in progress or failing
	 * show cover_loading from stretchedOptions.
	 */
	public static void displayCenterBackground(ImageView view, String url) {
		if (PhoneValidator.isEmpty(url)) {
			view.setImageResource(R.drawable.user_center_bg_default);
		} else {
			ImageLoader.getInstance().displayImage(url, view, stretchedOptions);
		}
	}

	public static void displayFailedImage(ImageView view, String url) {
		if (PhoneValidator.isEmpty(url)) {
			view.setImageResource(R.drawable.ic_failed);
		} else {
			ImageLoader.getInstance().displayImage(url, view, failedOptions);
		}
	}

	public static void displayActivityImage(ImageView view, String url) {
		if (PhoneValidator.isEmpty(url)) {
			view.setImageResource(R.drawable.image_act);
		} else {
			ImageLoader.getInstance().displayImage(url, view, activityOptions);
		}
	}
}
