/*
 * Declares no methods, so any class can implement it as a marker type.
 */
package net.bravilix.welook.ui.dialogs;

public interface DialogCallback {

}
