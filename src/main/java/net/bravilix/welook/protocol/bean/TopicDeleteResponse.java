/*
 * Response to the delete request; it adds no fields to Response.
 */
package net.bravilix.welook.protocol.bean;

public class TopicDeleteResponse extends Response {

	public TopicDeleteResponse() {
		super();
	}
}
