/*
 * States of a list load: idle, refreshing, or loading more.
 */
package net.bravilix.welook.ui.views;

enum LoadState {
	IDLE, REFRESHING, LOADING_MORE;
}
