/*
 * Declares a single string-to-string encryption operation for implementers to supply.
 */
package net.bravilix.welook.protocol;

public interface IEncrypt {
	public String encrypt(String content);
}
