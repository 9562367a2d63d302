/*
 * Callback contract for integer progress updates and a completion notice.
 */
package net.bravilix.welook.util;

public interface ProgressListener{
	void onFinished();
	void onProgress(int progress);
}
