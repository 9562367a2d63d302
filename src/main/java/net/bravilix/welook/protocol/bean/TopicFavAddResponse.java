/*
 * Response to the add-favourite request; it adds no fields to Response.
 */
package net.bravilix.welook.protocol.bean;

public class TopicFavAddResponse extends Response {

	public TopicFavAddResponse() {
		super();
	}
}
