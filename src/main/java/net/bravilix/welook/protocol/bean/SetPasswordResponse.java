/*
 * Response for the set-password call; it adds no fields to Response.
 */
package net.bravilix.welook.protocol.bean;

public class SetPasswordResponse extends Response {

	public SetPasswordResponse(){
		super();
	}
}
