/*
 * Three constants naming chat list row kinds: received text, sent text and end divider.
 */
package net.bravilix.welook.ui.adapter;

enum MessageType {
	TYPE_RECEIVE_TEXT, TYPE_SEND_TEXT, TYPE_END_DIVIDER;
}
