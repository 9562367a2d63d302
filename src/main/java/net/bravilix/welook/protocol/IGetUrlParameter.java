/*
 * Declares one method returning a URL parameter string, for implementers.
 */
package net.bravilix.welook.protocol;

public interface IGetUrlParameter {
	public String getUrlParameter();
}
