/*
 * Login response with an extra isRegister flag, which has no accessors here.
 */
package net.bravilix.welook.protocol.bean;

public class ThirdLoginResponse extends LoginResponse {
	
	boolean isRegister;
	
	public ThirdLoginResponse() {
		super();
	}	
}
