/*
 * Callback run when a SmoothScrollRunnable stops reposting itself.
 */
package net.bravilix.welook.ui.views;

interface ScrollEndListener {
	void onScrollFinished();
}
