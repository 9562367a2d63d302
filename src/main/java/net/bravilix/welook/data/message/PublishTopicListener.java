/*
 * Callback for a topic publish: onResult reports each outcome, and onProgress reports each later
 * image upload.
 */
package net.bravilix.welook.data.message;

import java.util.List;

import net.bravilix.welook.protocol.bean.PublishTopicRequest;

public interface PublishTopicListener
{

	public void onResult(int respCode, Object request, Object response);

	public void onProgress(PublishTopicRequest request, int imgIndex, List<String> urls);

}
