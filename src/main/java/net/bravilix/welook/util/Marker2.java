package net.bravilix.welook.util;

/**
 * Marker interface.
 */
public interface Marker2 {

}
