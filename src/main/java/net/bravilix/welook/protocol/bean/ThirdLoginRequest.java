/*
 * Login request carrying sso_id, nickname, avatar, lang and type, sent by POST with its body
 * routed through encryptDefault. The constructor fixes os_type and push_type at 1 and reads the
 * device id once, while push_id stays null until prepareData or setPush_id fills it. The other
 * fields are filled only through their setters.
 */
package net.bravilix.welook.protocol.bean;

import com.push.PushDispatcher;

import net.bravilix.welook.util.DeviceUtils;

public class ThirdLoginRequest extends Request{

	private String avatar;
	private String device_id;
	private String lang;
	private String nickname;
	private int os_type;
	private String push_id;
	private int push_type;
	private String sso_id;
	private int type;
	
	/**
	 * Values set here are only starting values: each setter can overwrite them afterwards,
	 * including the device id read from DeviceUtils.
	 */
	public ThirdLoginRequest() {
		super();
		http_type = TYPE_HTTP_POST;
		os_type = 1;
		push_type = 1;
		this.device_id = DeviceUtils.getDeviceId();
	}

	@Override
	public String encrypt(String data) {
		return super.encryptDefault(data);
	}

	public String getAvatar() {
		return avatar;
	}

	public String getDevice_id() {
		return device_id;
	}

	public String getLang() {
		return lang;
	}

	public String getNickname() {
		return nickname;
	}
	
	public int getOs_type() {
		return os_type;
	}

	public String getPush_id() {
		return push_id;
	}

	public int getPush_type() {
		return push_type;
	}

	public String getSso_id() {
		return sso_id;
	}
	
	public int getType() {
		return type;
	}

	/**
	 * Reads the push client's id at call time and overwrites any value given earlier to
	 * setPush_id.
	 */
	@Override
	public void prepareData() {
		this.push_id = PushDispatcher.getInstance().getPushClient().getClientId();
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setOs_type(int os_type) {
		this.os_type = os_type;
	}

	public void setPush_id(String push_id) {
		this.push_id = push_id;
	}

	public void setPush_type(int push_type) {
		this.push_type = push_type;
	}

	public void setSso_id(String sso_id) {
		this.sso_id = sso_id;
	}

	public void setType(int type) {
		this.type = type;
	}
}
