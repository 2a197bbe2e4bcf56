/*
 * Holds a referrer for display: the referrer's name and a logo address, both strings as received,
 * in a serializable bean.
 */
package com.garrenex.mrobot.logic.my.model;

import java.io.Serializable;

/**
 * 推荐人信息
 */
public class ReferrerInfo implements Serializable {
	private String referenceName;

	private String referenceLogo;

	public String getReferenceName() {
		return referenceName;
	}

	public void setReferenceName(String referenceName) {
		this.referenceName = referenceName;
	}

	public String getReferenceLogo() {
		return referenceLogo;
	}

	public void setReferenceLogo(String referenceLogo) {
		this.referenceLogo = referenceLogo;
	}
}
