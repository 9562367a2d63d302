package net.bravilix.welook.data.message;

/**
 * Uploads a picture (cover or avatar) to the upload store, one task per call.
 */
public class CoverUploader {

	private static final CoverUploader instance = new CoverUploader();

	public static CoverUploader getInstance() {
		return instance;
	}

	public CoverUploadTask upload(String localPath, CoverUploadListener l) {
		CoverUploadTask task = new CoverUploadTask(localPath, l);
		task.start();
		return task;
	}
}
