package net.bravilix.welook.ui.dialogs;

/** Told by VoteDialog which way the user voted once the vote was sent. */
public interface VoteResultCallback {
	void onVoted(boolean up);
}
