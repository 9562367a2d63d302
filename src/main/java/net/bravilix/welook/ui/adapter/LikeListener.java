/*
 * Notified by TopicAdapter after a vote changes a topic's like state.
 */
package net.bravilix.welook.ui.adapter;

public interface LikeListener {

    public void onLikeUpdated();

}
