/*
 * Two login states with their stored codes. Any code other than 1 maps to NOT_LOGIN.
 */
package net.bravilix.welook.data.manager;

public enum LoginState {

	LOGIN(1),
	NOT_LOGIN(0);
	
	int code;

	LoginState(int code){
		this.code = code;
	}
	
	public static LoginState fromCode(int code){
		for (LoginState val : values()){
			if (val.code == code){
				return val;
			}
		}
		return NOT_LOGIN;		
	}
}
