package com.garrenex.mrobot.logic.myprofile.model;

import java.io.Serializable;

/**
 * A trial account of a province: the account name, its password and the mobile it is bound to.
 */
public class TryOutInfo implements Serializable {

	private String account;
	private String password;
	private String mobile;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
