/*
 * Declares a no-argument, no-result data preparation step for implementers.
 */
package net.bravilix.welook.protocol;

public interface IPrepareData {
	public void prepareData();
}
