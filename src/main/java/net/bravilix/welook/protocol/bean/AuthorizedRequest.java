/*
 * Base for requests carrying a session token and device ID; the device ID comes from DeviceUtils
 * at construction, and the token is copied from AppSession only when a user is logged in,
 * otherwise it stays null unless set later.
 */
package net.bravilix.welook.protocol.bean;

import android.text.TextUtils;

import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.util.DeviceUtils;

public class AuthorizedRequest extends Request {
	
	public AuthorizedRequest() {
		if (AppSession.instance().isLoggedIn())
			token = AppSession.instance().getAccount().getWitToken();
		
		if (TextUtils.isEmpty(token)){
			
		}
	}

	/**
	 * token
	 */
	private String token;
	
	/**
	 * 设备ID
	 */
	private String device_id = DeviceUtils.getDeviceId();


	public String getDevice_id() {
		return device_id;
	}

	public String getToken() {
		return token;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public void setToken(String token) {
		this.token = token;
	}



}
