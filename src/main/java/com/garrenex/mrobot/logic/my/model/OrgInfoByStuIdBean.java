/*
 * Serializable bean for an institution: the student's bind state with it, plus its name, number
 * and logo address, all as received.
 */
package com.garrenex.mrobot.logic.my.model;

import java.io.Serializable;

/**
 * 机构信息（学生绑定的机构，或按机构编号查到的机构）
 */
public class OrgInfoByStuIdBean implements Serializable {
	/**
	 * 0 未绑定, 1 已绑定, 2 待审核, 3 驳回
	 */
	private int bindStatus;

	private String orgName;

	private String orgNo;

	private String logoImg;

	/**
	 * Because this is an int, a reply that omits it reads 0, the unbound state.
	 */
	public int getBindStatus() {
		return bindStatus;
	}

	public void setBindStatus(int bindStatus) {
		this.bindStatus = bindStatus;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getOrgNo() {
		return orgNo;
	}

	public void setOrgNo(String orgNo) {
		this.orgNo = orgNo;
	}

	public String getLogoImg() {
		return logoImg;
	}

	public void setLogoImg(String logoImg) {
		this.logoImg = logoImg;
	}
}
