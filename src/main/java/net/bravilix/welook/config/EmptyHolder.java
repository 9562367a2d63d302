package net.bravilix.welook.config;

/**
 * Declares no members and carries no behaviour or state.
 */
public class EmptyHolder {
}
