/*
 * Login request carrying account, password, account type, push ID and device details. The
 * constructor fills device_id from DeviceUtils and sets http_type, os_type and push_type to 1;
 * prepareData fills push_id from the push client, and encrypt delegates to the default.
 */
package net.bravilix.welook.protocol.bean;

import com.push.PushDispatcher;

import net.bravilix.welook.util.DeviceUtils;

public class LoginRequest extends Request {

	/**
	 * Unlike AuthorizedRequest, this extends Request directly, so no session token is attached.
	 */
	public LoginRequest() {
		http_type = 1;
		device_id = DeviceUtils.getDeviceId();
		os_type = 1;
		push_type = 1;
	}

	@Override
	public String encrypt(String data) {
		return encryptDefault(data);
	}
	
	/**
	 * 账号
	 */
	private String account;

	/**
	 * 密码
	 */
	private String password;

	/**
	 * 推送ID
	 */
	private String push_id;
	
	/**
	 * 系统类型
	 */
	private int os_type;

	/**
	 * 设备码
	 */
	private String device_id;

	/**
	 * 账号类型
	 */
	private int type;
	/**
	 * 推送类型
	 */
	private int push_type;

	public String getAccount() {
		return account;
	}

	public String getDevice_id() {
		return device_id;
	}

	public int getOs_type() {
		return os_type;
	}

	public String getPassword() {
		return password;
	}

	public String getPush_id() {
		return push_id;
	}

	public int getPush_type() {
		return push_type;
	}

	public int getType() {
		return type;
	}

	@Override
	public void prepareData() {
		// Overwrites any push_id set earlier through setPush_id, so a value set by hand before
		// this call is lost.
		push_id = PushDispatcher.getInstance().getPushClient().getClientId();
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public void setOs_type(int os_type) {
		this.os_type = os_type;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPush_id(String push_id) {
		this.push_id = push_id;
	}

	public void setPush_type(int push_type) {
		this.push_type = push_type;
	}

	public void setType(int type) {
		this.type = type;
	}


}
