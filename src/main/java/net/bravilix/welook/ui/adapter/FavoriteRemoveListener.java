/*
 * Callback that FavoritesAdapter calls with the topic whose delete button was tapped.
 */
package net.bravilix.welook.ui.adapter;

import net.bravilix.welook.protocol.json_obj.TopicLite1;

public interface FavoriteRemoveListener {
	void onRemove(TopicLite1 topic);
}
