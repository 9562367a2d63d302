/*
 * Callback contract that delivers either an integer error code or a text message.
 */
package net.bravilix.welook.util;

public interface CallbackListener{
	void onErrorCode(int code);
	void onMessage(String message);
}
