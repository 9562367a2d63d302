/*
 * Measures and empties the app's image-loader cache. computeCacheSize and clearCache each resolve
 * two directories through StorageUtils.getCacheDirectory, with the flag true and then false, and
 * pass a FileCallback to visitFiles, which walks depth-first and hands it each non-directory
 * entry. clearCache deletes those files and then returns computeCacheSize, which is the bytes
 * still left.
 */
package net.bravilix.welook.util;

import android.text.TextUtils;

import java.io.File;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.witness.utils.Logger;
import net.bravilix.welook.App;
import net.bravilix.welook.BuildFlags;

public class CacheManager {

	/**
	 * Running byte total added to by the anonymous callback, which cannot change a local variable;
	 * it is reset to 0 at the start of each count.
	 */
	long totalSize = 0;

	public long computeCacheSize() {
		File photoDir = StorageUtils.getCacheDirectory(App.getContext(), true);
		File otherDir = StorageUtils.getCacheDirectory(App.getContext(), false);
		Logger.debug("CacheManager", "dir1:" + photoDir);
		Logger.debug("CacheManager", "dir2:" + otherDir);

		totalSize = 0;
		FileCallback callback = new FileCallback() {
			@Override
			public void onFile(File file) {
				totalSize += file.length();
			}
		};

		if (photoDir.exists()) {
			visitFiles(photoDir, callback);
		}

		// The second walk is skipped when both paths match, so no file is counted twice.
		if (otherDir.exists()
				&& !TextUtils.equals(photoDir.getAbsolutePath(),
						otherDir.getAbsolutePath())) {
			visitFiles(otherDir, callback);
		}

		return totalSize;
	}

	/**
	 * Directories are never passed to the callback, so clearing keeps the folder tree; a null
	 * result from listFiles visits nothing.
	 */
	public void visitFiles(File dir, FileCallback callback) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					if (!(file.getName().equals(".") || file.getName().equals(
							"..")))
						visitFiles(file, callback);
				} else {
					callback.onFile(file);
				}
			}
		}
	}

	public long clearCache() {
		File photoDir = StorageUtils.getCacheDirectory(App.getContext(), true);
		File otherDir = StorageUtils.getCacheDirectory(App.getContext(), false);
		Logger.debug("CacheManager", "dir1:" + photoDir);
		Logger.debug("CacheManager", "dir2:" + otherDir);

		FileCallback callback = new FileCallback() {
			@Override
			public void onFile(File file) {
				if (BuildFlags.isDebugBuild())
					Logger.debug("CacheManager", "delete:" + file);
				file.delete();
			}
		};

		if (photoDir.exists()) {
			visitFiles(photoDir, callback);
		}

		if (otherDir.exists()
				&& !TextUtils.equals(photoDir.getAbsolutePath(),
						otherDir.getAbsolutePath())) {
			visitFiles(otherDir, callback);
		}

		return computeCacheSize();
	}
}
