/*
 * A serializable profile of a logged-in user: ids, name, picture reference, nickname, sex, city,
 * birthday, email, mobile, and authorization and flag values. All fields are plain get/set
 * properties with no validation or conversion, and every value except id is kept as text.
 */
package com.zalvetor.bean;

import java.io.Serializable;

public class LoginUserInfo implements Serializable {

	private static final long serialVersionUID = 3122915566845399624L;

	/**
	 * The int id is separate from the string loginuserid, and nothing here links the two.
	 */
	private int id;
	private String loginuserid;
	private String loginusername;
	private String loginuserpic;
	private String nickname;
	private String sex;
	private String city;
	/**
	 * birthday is stored as the text given and is not parsed into a date.
	 */
	private String birthday;
	private String email;
	private String mobile;
	/**
	 * isauth is a string, not a boolean, so callers must compare its text rather than test it
	 * directly.
	 */
	private String isauth;
	/**
	 * flag is also plain text, with no set of allowed values enforced here.
	 */
	private String flag;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLoginuserid() {
		return loginuserid;
	}

	public void setLoginuserid(String loginuserid) {
		this.loginuserid = loginuserid;
	}

	public String getLoginusername() {
		return loginusername;
	}

	public void setLoginusername(String loginusername) {
		this.loginusername = loginusername;
	}

	public String getLoginuserpic() {
		return loginuserpic;
	}

	public void setLoginuserpic(String loginuserpic) {
		this.loginuserpic = loginuserpic;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getIsauth() {
		return isauth;
	}

	public void setIsauth(String isauth) {
		this.isauth = isauth;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
