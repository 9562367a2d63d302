package net.bravilix.welook.data.message;

/**
 * Outcome of a CoverUploader upload: success (local path, remote url) or failure (status,
 * message, exception). The screens name these callbacks differently; each overrides one name of
 * each chain below and the uploader calls the head of the chain.
 */
public interface CoverUploadListener {

	default void onUploadSuccess(String imagePath, String remotePath) {
		onSuccess(imagePath, remotePath);
	}

	default void onSuccess(String filePath, String url) {
		saveUserInfo(filePath, url);
	}

	default void saveUserInfo(String filePath, String url) {
	}

	default void onUploadFailed(int status, String message, Exception e) {
		onFailure(status, message, e);
	}

	default void onFailure(int what, String description, Exception e) {
		onAvatarUploadFailed(what, description, e);
	}

	default void onAvatarUploadFailed(int code, String msg, Exception e) {
	}
}
