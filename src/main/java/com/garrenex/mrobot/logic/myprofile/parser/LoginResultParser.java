/*
 * Turns a login-style reply into a UserInfo: when the result succeeds, or fails with code 30017 or
 * 11111, it parses the reply's data object, stamps the values given to its constructor onto it,
 * stores it in AppDroid and attaches it to the result. Code 11111 is then rewritten to "0"; any
 * other failure stores nothing.
 */
package com.garrenex.mrobot.logic.myprofile.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garrenex.mrobot.AppDroid;
import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.logic.parser.JsonParserBase;
import com.garrenex.mrobot.logic.myprofile.model.UserInfo;

public class LoginResultParser extends JsonParserBase {

	/**
	 * Default to empty strings and 0, so the no-argument and from-only constructors still write ""
	 * rather than null into the parsed UserInfo.
	 */
	private String unionid = "";
	private String nickname = "";
	private String headimgurl = "";
	private String thirdType = "";
	private String province = "";
	private int userType = 0;
	private int from = 0;

	public LoginResultParser() {
	}
	public LoginResultParser(int from) {
		this.from = from;
	}
	public LoginResultParser(String unionid, String nickname,
			String headimgurl, String thirdType, String province,
			int userType, int from) {
		this.from = from;
		this.unionid = unionid;
		this.nickname = nickname;
		this.headimgurl = headimgurl;
		this.thirdType = thirdType;
		this.province = province;
		this.userType = userType;
	}

	@Override
	protected void fillResult(InfoResult result, JSONObject obj) {
		if (result.isSuccess()) {
			// Requires the reply to contain a data object; fastjson's getJSONObject returns null
			// when it is missing, and toJSONString on that throws.
			UserInfo userInfo = JSON.parseObject(
					obj.getJSONObject("data").toJSONString(), UserInfo.class);
			// These setters run after parsing, so they replace any unionid, province, nickname,
			// headimgurl, userType or thirdType that came in the data object.
			userInfo.setFrom(from);
			userInfo.setUnionid(unionid);
			userInfo.setProvince(province);
			userInfo.setNickname(nickname);
			userInfo.setHeadimgurl(headimgurl);
			userInfo.setUserType(userType);
			userInfo.setThirdType(thirdType);
			AppDroid.getInstance().setUserInfo(userInfo);
			result.setExtraObj(userInfo);
		}else {
			// Both codes build and store a UserInfo exactly as success does; only 11111 has its
			// error code replaced by "0", while 30017 keeps its code.
			if("30017".equals(result.getErrorCode()) || "11111".equals(result.getErrorCode())){
				UserInfo userInfo = JSON.parseObject(
						obj.getJSONObject("data").toJSONString(), UserInfo.class);
				userInfo.setFrom(from);
				userInfo.setUnionid(unionid);
				userInfo.setProvince(province);
				userInfo.setNickname(nickname);
				userInfo.setHeadimgurl(headimgurl);
				userInfo.setUserType(userType);
				userInfo.setThirdType(thirdType);
				AppDroid.getInstance().setUserInfo(userInfo);
				result.setExtraObj(userInfo);
				if("11111".equals(result.getErrorCode()))
					result.setErrorCode("0");
			}
		}
	}

}
