/*
 * Lists the three behaviours MapFragment switches between.
 */
package net.bravilix.welook.ui.fragment;

public enum MapMode {
    NORMAL, SELECT_LOCATION, SHOW_TOPIC_MARKER
}
