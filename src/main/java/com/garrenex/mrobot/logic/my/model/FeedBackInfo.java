/*
 * Holds one selectable feedback option as a single string, its text, in a serializable bean.
 */
package com.garrenex.mrobot.logic.my.model;

import java.io.Serializable;

/**
 * 意见反馈选项
 */
public class FeedBackInfo implements Serializable {
	private String oContent;

	public String getoContent() {
		return oContent;
	}

	public void setoContent(String oContent) {
		this.oContent = oContent;
	}
}
