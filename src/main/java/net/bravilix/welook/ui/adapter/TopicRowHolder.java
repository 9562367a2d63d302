/*
 * Pairs the left and right cells of one ActivityTopicAdapter row, cached as the row's tag.
 */
package net.bravilix.welook.ui.adapter;

class TopicRowHolder {
	TopicItemHolder left;
	TopicItemHolder right;
}
