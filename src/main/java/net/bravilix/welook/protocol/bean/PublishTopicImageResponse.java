/*
 * Response to the image-publish request; it adds no fields to Response.
 */
package net.bravilix.welook.protocol.bean;

public class PublishTopicImageResponse extends Response{

	public PublishTopicImageResponse() {
		super();
	}
}
