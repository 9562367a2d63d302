/*
 * Authorized request that sends profile, privacy, contact, password and single-sign-on changes,
 * with http_type 1 and default encryption. Every field is a String or boxed Integer, so each one a
 * caller leaves unset stays null rather than taking a default value.
 */
package net.bravilix.welook.protocol.bean;

public class ModifyUserInfoRequest extends AuthorizedRequest {
	
	private String  nickname;
	private String  username;
	private String  avatar;
	private String  cover;
	private String  gender;
	/**
	 * Four privacy settings, each boxed so it may stay null independently of the others.
	 */
	private Integer privacy;
	private Integer privacy_loc;
	private Integer privacy_rel;
	private Integer privacy_top;
	private Integer log_status;
	private Integer notify;
	private String description;
	private Integer sso_type;
	private String  email;
	private String  mobile;
	private String  birthday;
	private String  password_new;
	private String  password_ori;
	private String  sso_account;
	private String push_id;
	
	{
		// The instance initializer runs before any constructor body, so every instance starts with
		// http_type 1.
		http_type = 1;
	}

	@Override
	public String encrypt(String data) {
		// Delegates to the inherited encryptDefault, as the other write requests in this package
		// do.
		return encryptDefault(data);
	}

	public String getAvatar() {
		return avatar;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getCover() {
		return cover;
	}

	public String getDescription() {
		return description;
	}

	public String getEmail() {
		return email;
	}

	public String getGender() {
		return gender;
	}

	public Integer getLog_status() {
		return log_status;
	}

	public String getMobile() {
		return mobile;
	}

	public String getNickname() {
		return nickname;
	}

	public Integer getNotify() {
		return notify;
	}

	public String getPassword_new() {
		return password_new;
	}

	public String getPassword_ori() {
		return password_ori;
	}

	/**
	 * Returns null, not 0, when the privacy value was never set.
	 */
	public Integer getPrivacy() {
		return privacy;
	}

	public Integer getPrivacy_loc() {
		return privacy_loc;
	}

	public Integer getPrivacy_rel() {
		return privacy_rel;
	}

	public Integer getPrivacy_top() {
		return privacy_top;
	}

	public String getPush_id() {
		return push_id;
	}

	public String getSso_account() {
		return sso_account;
	}

	public Integer getSso_type() {
		return sso_type;
	}

	public String getUsername() {
		return username;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * Passing null clears log_status back to unset.
	 */
	public void setLog_status(Integer log_status) {
		this.log_status = log_status;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * Takes a primitive int, unlike the other numeric setters, so notify can be set here but not
	 * cleared back to null.
	 */
	public void setNotify(int notify) {
		this.notify = notify;
	}

	public void setPassword_new(String password_new) {
		this.password_new = password_new;
	}

	public void setPassword_ori(String password_ori) {
		this.password_ori = password_ori;
	}

	public void setPrivacy(Integer privacy) {
		this.privacy = privacy;
	}

	public void setPrivacy_loc(Integer privacy_loc) {
		this.privacy_loc = privacy_loc;
	}

	public void setPrivacy_rel(Integer privacy_rel) {
		this.privacy_rel = privacy_rel;
	}

	public void setPrivacy_top(Integer privacy_top) {
		this.privacy_top = privacy_top;
	}

	/**
	 * push_id here is set only by the caller; nothing in this class fills it automatically.
	 */
	public void setPush_id(String push_id) {
		this.push_id = push_id;
	}

	public void setSso_account(String sso_account) {
		this.sso_account = sso_account;
	}

	public void setSso_type(Integer sso_type) {
		this.sso_type = sso_type;
	}

	public void setUsername(String username) {
		this.username = username;
	}
	
	
}
