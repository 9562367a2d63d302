/*
 * Pull gesture states: idle, pulling down, or past the release-to-refresh point.
 */
package net.bravilix.welook.ui.views;

enum PullState {
	IDLE, PULLING_DOWN, RELEASE_TO_REFRESH;
}
