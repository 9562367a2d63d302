package net.bravilix.welook.data;

/**
 * Result of a task: resultCode is the task error code (0 = transport ok), context the request
 * object, netResult the parsed response or null.
 */
public interface ResponseCallback {
	void onResult(int resultCode, Object context, Object netResult);
}
