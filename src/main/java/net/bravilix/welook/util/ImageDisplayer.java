package net.bravilix.welook.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.e.a.b.d_2;
import com.e.a.b.e_2;
import com.e.a.b.g_2;

import net.bravilix.welook.R;

import app.util.PhoneValidator;

/**
 * Static image display helpers. init must run before any display call, or the options passed are
 * still null.
 */
public class ImageDisplayer {

	/**
	 * Any failure kind without a case leaves message empty, giving just "UIL error: ".
	 */
	public static String getErrorMessage(com.e.a.b.a.b_2 failReason) {

		String message = "";
		switch (failReason.a()) {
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
	 * Each options set is built once by init and shared by every call.
	 */
	static d_2 avatarOptions = null;
	static d_2 imageOptions = null;
	static d_2 failedOptions = null;
	static d_2 coverOptions = null;
	static d_2 stretchedOptions = null;
	static d_2 activityOptions = null;
	static d_2 locationOptions = null;

	/**
	 * Can be called more than once, since each options field is built only while it is null.
	 */
	public static void init(Context context) {
		if (!g_2.a().b()) {
			com.e.a.b.h config = new com.e.a.b.i(context.getApplicationContext())
					.b(3).a(new com.e.a.a.a.b.c())
					.a(com.e.a.b.a.h.LIFO)
					.a(2).a();
			g_2.a().a(config);
		}

		if (avatarOptions == null) {
			avatarOptions = new e_2()
					.b(R.drawable.user_loading)
					.a(R.drawable.user_loading)
					.a(true)
					.c(true).b(true).a(com.e.a.b.a.e.EXACTLY).a(Bitmap.Config.RGB_565).d(true)
					.a();
		}

		if (coverOptions == null) {
			coverOptions = new e_2()
					.b(R.drawable.ic_failed)
					.a(R.drawable.cover_loading)
					.a(true)
					.c(true).b(true).a(com.e.a.b.a.e.EXACTLY).a(Bitmap.Config.RGB_565).d(true)
					.a();
		}

		if (imageOptions == null) {
			imageOptions = new e_2()
					.b(R.drawable.ic_failed)
					.a(R.drawable.cover_loading)
					.a(true)
					.c(true).b(true).a(com.e.a.b.a.e.EXACTLY).a(Bitmap.Config.RGB_565).d(true)
					.a();
		}

		// Unlike the other sets, only one drawable (ic_failed) is given here.
		if (failedOptions == null) {
			failedOptions = new e_2()
					.b(R.drawable.ic_failed)
					.a(true)
					.c(true).b(true).a(com.e.a.b.a.e.EXACTLY).a(Bitmap.Config.RGB_565).d(true)
					.a();
		}

		if (locationOptions == null) {
			locationOptions = new e_2()
					.b(R.drawable.unknown_location)
					.a(R.drawable.unknown_location)
					.a(true)
					.c(true).b(true).a(com.e.a.b.a.e.EXACTLY).a(Bitmap.Config.RGB_565).d(true)
					.a();
		}

		// stretchedOptions and activityOptions differ from the others by using EXACTLY_STRETCHED
		// and passing false where the others pass true.
		if (stretchedOptions == null) {
			stretchedOptions = new e_2()
					.b(R.drawable.cover_loading)
					.a(R.drawable.cover_loading)
					.a(false)
					.c(true).b(true).a(com.e.a.b.a.e.EXACTLY_STRETCHED).a(Bitmap.Config.RGB_565).d(true)
					.a();
		}

		if (activityOptions == null) {
			activityOptions = new e_2()
					.b(R.drawable.image_act)
					.a(R.drawable.image_act)
					.a(false)
					.c(true).b(true).a(com.e.a.b.a.e.EXACTLY_STRETCHED).a(Bitmap.Config.RGB_565).d(true)
					.a();
		}
	}

	/**
	 * An empty url shows the local drawable directly and never calls the loader. Avatars fall back
	 * to user_loading.
	 */
	public static void displayAvatar(ImageView view, String url) {
		if (PhoneValidator.isEmpty(url)) {
			view.setImageResource(R.drawable.user_loading);
		} else {
			g_2.a().a(url, view, avatarOptions);
		}
	}

	/**
	 * l is passed on only when url is not empty. An empty url sets ic_failed with no callback.
	 */
	public static void displayImageWithListener(ImageView view, String url, com.e.a.b.f.a_2 l) {
		if (PhoneValidator.isEmpty(url)) {
			view.setImageResource(R.drawable.ic_failed);
		} else {
			g_2.a().a(url, view, imageOptions, l);
		}
	}

	public static void displayImage(ImageView view, String url) {
		if (PhoneValidator.isEmpty(url)) {
			view.setImageResource(R.drawable.ic_failed);
		} else {
			g_2.a().a(url, view, imageOptions);
		}
	}

	public static void displayFailedImageWithListener(ImageView view, String url, com.e.a.b.f.a_2 l) {
		if (PhoneValidator.isEmpty(url)) {
			view.setImageResource(R.drawable.ic_failed);
		} else {
			g_2.a().a(url, view, failedOptions, l);
		}
	}

	/**
	 * The fallback is user_center_bg_default, not the cover_loading used in stretchedOptions.
	 */
	public static void displayCenterBackground(ImageView view, String url) {
		if (PhoneValidator.isEmpty(url)) {
			view.setImageResource(R.drawable.user_center_bg_default);
		} else {
			g_2.a().a(url, view, stretchedOptions);
		}
	}

	public static void displayFailedImage(ImageView view, String url) {
		if (PhoneValidator.isEmpty(url)) {
			view.setImageResource(R.drawable.ic_failed);
		} else {
			g_2.a().a(url, view, failedOptions);
		}
	}

	public static void displayActivityImage(ImageView view, String url) {
		if (PhoneValidator.isEmpty(url)) {
			view.setImageResource(R.drawable.image_act);
		} else {
			g_2.a().a(url, view, activityOptions);
		}
	}
}
