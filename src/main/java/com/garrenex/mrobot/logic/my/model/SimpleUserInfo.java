/*
 * Serializable holder for a user's name, head photo string and an int passwordFlag, with plain
 * getters and setters and no validation; the meaning of the flag's values is not defined here.
 */
package com.garrenex.mrobot.logic.my.model;

import java.io.Serializable;

public class SimpleUserInfo implements Serializable{
	private String userName;

	private int passwordFlag;
	
	private String headPhoto;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getPasswordFlag() {
		return passwordFlag;
	}

	public void setPasswordFlag(int passwordFlag) {
		this.passwordFlag = passwordFlag;
	}

	public String getHeadPhoto() {
		return headPhoto;
	}

	public void setHeadPhoto(String headPhoto) {
		this.headPhoto = headPhoto;
	}
	
}
