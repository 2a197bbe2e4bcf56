/*
 * Holds the signed-in user's profile and token as a serializable bean. LoginResultParser fills it
 * from the reply's data object, then overwrites the third-party fields and from, and stores it in
 * AppDroid, from where AccountApi reads the token. Besides plain accessors, two int flags get
 * boolean views that count only the value 1 as true, and getSchoolName never returns null.
 */
package com.garrenex.mrobot.logic.myprofile.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the field set makes earlier serialized copies
 * unreadable.
 */
public class UserInfo implements Serializable {

	private String uId;
	private String uName;
	private long sTime;
	private String uCampus;
	private String uClass;
	private String uAvatar;
	private String token;
	private String expiresIn;
	private int ccAmount;
	private int vipStatus;
	private String vipEndDate;
	private String level;
	private int aCCNum;
	private int power;
	private String firstLoginPower;
	private int isSign;
	private int signInPower;
	private int days;
	private String shortProvince;
	private String htmlUrl;
	private int questionPower;
	private int firstPowerCount;
	private String myRefNo;
	private int isUnlock;
	/**
	 * Capitalized name; setHasCiva assigns it without this because its parameter is spelled
	 * hasCiva, differing in the first letter.
	 */
	private int HasCiva;
	// 三方联合登录所用
	private String unionid;
	private String nickname;
	private String headimgurl;
	private String thirdType;
	private String province;
	private int userType;
	private String loginUserType;
	private String umobile;
	private String schoolName;

	/**
	 * Login source written by LoginResultParser: AccountApi passes 0 for userLogin and
	 * userRegister, 1 for tryOutLogin and 2 for otherLogin; left unset it reads 0.
	 */
	private int from;

	public String getUmobile() {
		return umobile;
	}

	public void setUmobile(String umobile) {
		this.umobile = umobile;
	}

	public String getLoginUserType() {
		return loginUserType;
	}

	public void setLoginUserType(String loginUserType) {
		this.loginUserType = loginUserType;
	}

	/**
	 * Accessor names keep the field's lowercase letter after get or set, as in getsTime, getuId
	 * and getaCCNum; renaming them changes the property names that accessor-based mapping sees.
	 */
	public long getsTime() {
		return sTime;
	}

	public void setsTime(long sTime) {
		this.sTime = sTime;
	}

	public String getuId() {
		return uId;
	}

	public void setuId(String uId) {
		this.uId = uId;
	}

	public String getuName() {
		return uName;
	}

	public void setuName(String uName) {
		this.uName = uName;
	}

	public String getuCampus() {
		return uCampus;
	}

	public void setuCampus(String uCampus) {
		this.uCampus = uCampus;
	}

	public String getuClass() {
		return uClass;
	}

	public void setuClass(String uClass) {
		this.uClass = uClass;
	}

	public String getuAvatar() {
		return uAvatar;
	}

	public void setuAvatar(String uAvatar) {
		this.uAvatar = uAvatar;
	}

	public String getToken() {
		return token;
	}

	/**
	 * AccountApi reads this through AppDroid for payCcAmount and getVideoAppKey.
	 */
	public void setToken(String token) {
		this.token = token;
	}

	public String getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(String expiresIn) {
		this.expiresIn = expiresIn;
	}

	public int getCcAmount() {
		return ccAmount;
	}

	public void setCcAmount(int ccAmount) {
		this.ccAmount = ccAmount;
	}

	public int getVipStatus() {
		return vipStatus;
	}

	public void setVipStatus(int vipStatus) {
		this.vipStatus = vipStatus;
	}

	public String getVipEndDate() {
		return vipEndDate;
	}

	public void setVipEndDate(String vipEndDate) {
		this.vipEndDate = vipEndDate;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public int getaCCNum() {
		return aCCNum;
	}

	public void setaCCNum(int aCCNum) {
		this.aCCNum = aCCNum;
	}

	public int getPower() {
		return power;
	}

	public void setPower(int power) {
		this.power = power;
	}

	public String getFirstLoginPower() {
		return firstLoginPower;
	}

	public void setFirstLoginPower(String firstLoginPower) {
		this.firstLoginPower = firstLoginPower;
	}

	public int getIsSign() {
		return isSign;
	}

	public void setIsSign(int isSign) {
		this.isSign = isSign;
	}

	public int getSignInPower() {
		return signInPower;
	}

	public void setSignInPower(int signInPower) {
		this.signInPower = signInPower;
	}

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public String getShortProvince() {
		return shortProvince;
	}

	public void setShortProvince(String shortProvince) {
		this.shortProvince = shortProvince;
	}

	public String getHtmlUrl() {
		return htmlUrl;
	}

	public void setHtmlUrl(String htmlUrl) {
		this.htmlUrl = htmlUrl;
	}

	public int getQuestionPower() {
		return questionPower;
	}

	public void setQuestionPower(int questionPower) {
		this.questionPower = questionPower;
	}

	public int getFirstPowerCount() {
		return firstPowerCount;
	}

	public void setFirstPowerCount(int firstPowerCount) {
		this.firstPowerCount = firstPowerCount;
	}

	public String getMyRefNo() {
		return myRefNo;
	}

	public void setMyRefNo(String myRefNo) {
		this.myRefNo = myRefNo;
	}

	public int getIsUnlock() {
		return isUnlock;
	}

	public void setIsUnlock(int isUnlock) {
		this.isUnlock = isUnlock;
	}

	/**
	 * Only an exact 1 counts as unlocked; 0, 2 or -1 all give false.
	 */
	public boolean hasUnlock() {
		return this.isUnlock == 1;
	}

	public int getHasCiva() {
		return HasCiva;
	}

	public void setHasCiva(int hasCiva) {
		HasCiva = hasCiva;
	}

	/**
	 * Same rule as hasUnlock, but read through getHasCiva.
	 */
	public boolean hasCiva() {
		return getHasCiva() == 1;
	}

	public String getUnionid() {
		return unionid;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	public String getThirdType() {
		return thirdType;
	}

	public void setThirdType(String thirdType) {
		this.thirdType = thirdType;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	/**
	 * Maps both null and "" to "", so callers can concatenate or compare without a null check; a
	 * stored "abc" comes back unchanged.
	 */
	public String getSchoolName() {
		return TextUtils.isEmpty(schoolName) ? "" : schoolName;
	}

	/**
	 * Stores the value as given, null included; only the getter normalizes it.
	 */
	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

}
