/*
 * Sends the account-related requests: each method packs its arguments into a HashMap under the
 * server's key names, wraps it in an ApiRequest with an R.id constant, an ApiConstants URL, a
 * response parser and this manager, then enqueues it tagged with that same R.id boxed as an
 * Integer. The login-style calls share LoginResultParser, whose from value (0 for userLogin and
 * userRegister, 1 for tryOutLogin, 2 for otherLogin) is stamped on the parsed UserInfo.
 * payCcAmount and getVideoAppKey read the token of the UserInfo already stored in AppDroid, so one
 * must be stored first.
 */
package com.garrenex.mrobot.logic.myprofile.api;

import com.garrenex.mrobot.AppDroid;
import com.garrenex.mrobot.framework.net.ApiRequest;
import com.garrenex.mrobot.framework.logic.RequestEventManager;
import com.garrenex.mrobot.framework.logic.parser.ExtraParser;
import com.garrenex.mrobot.framework.logic.parser.base.extract.FieldParser;
import com.garrenex.mrobot.framework.logic.parser.base.extract.ListParser;
import com.garrenex.mrobot.framework.logic.parser.base.extract.RawObjectParser;
import com.garrenex.mrobot.framework.logic.parser.base.extract.VoidParser;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.myprofile.parser.LoginResultParser;
import com.garrenex.mrobot.logic.myprofile.model.TryOutInfo;
import com.garrenex.mrobot.util.ApiConstants;

import java.util.HashMap;

public class AccountApi extends RequestEventManager {

	/**
	 * Hands the handling object to the superclass; every request below also passes this manager
	 * itself as the ApiRequest's last argument.
	 */
	public AccountApi(Object handling) {
		super(handling);
	}

	/**
	 * Puts both account and tel; a HashMap accepts null values, so either may be null and its key
	 * is still present in the map.
	 */
	public void userLogin(String account, String tel, String password,
			String clientType) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("account", account);
		params.put("tel", tel);
		params.put("password", password);
		params.put("clientType", clientType);

		ApiRequest l = new ApiRequest(R.id.userlogin, ApiConstants.LOGIN_URL,
				params, new LoginResultParser(0), this);
		enqueueTagged(l, Integer.valueOf(R.id.userlogin));
	}
	/**
	 * accType is fixed to the string "4" for every registration; the no-argument parser leaves
	 * from at 0, and a successful reply replaces the stored UserInfo just as a login does.
	 */
	public void userRegister(String tel,String password,String nickName,
    		String email,String pname,String referrer,String verificationCode){
    	HashMap<String, Object> params = new HashMap<String, Object>();
    	params.put("tel", tel);
    	params.put("password", password);
    	params.put("nickName", nickName);
    	params.put("email", email);
    	params.put("pname", pname);
    	params.put("referrer", referrer);
    	params.put("accType", "4");
    	params.put("verificationCode", verificationCode);
    	ApiRequest l = new ApiRequest(R.id.userRegist,ApiConstants.REGISTER_URL, params,
				new LoginResultParser(), this);
		enqueueTagged(l, Integer.valueOf(R.id.userRegist));
    }

	public void payCcAmount(String videoId, int source) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Calls getToken() on AppDroid's current UserInfo directly, so with no stored user this
		// line throws before any request is built.
		params.put("token", AppDroid.getInstance().getUserInfo().getToken());
		params.put("videoId", videoId);
		params.put("source", source);
		params.put("fromType", ApiConstants.APP_FROM_TYPE);
		// FieldParser is given the single field name ccAmount to take from the reply.
		ApiRequest l = new ApiRequest(R.id.paycc, ApiConstants.PAY_URL, params,
				new FieldParser("ccAmount"), this);
		enqueueTagged(l, Integer.valueOf(R.id.paycc));
	}

	public void resetPassword(String account, String tel, String password,
			String verificationCode) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("account", account);
		params.put("tel", tel);
		params.put("password", password);
		params.put("verificationCode", verificationCode);
		params.put("fromType", ApiConstants.APP_FROM_TYPE);
		ApiRequest l = new ApiRequest(R.id.resetpassword,
				ApiConstants.FIND_PASSWORD_URL, params, new ExtraParser(), this);
		enqueueTagged(l, Integer.valueOf(R.id.resetpassword));
	}

	/**
	 * ListParser maps each entry of the reply's trialAccountList array onto a TryOutInfo.
	 */
	public void getTryOutAccounts(String province) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("province", province);
		ApiRequest l = new ApiRequest(R.id.gettryoutaccount,
				ApiConstants.TRIAL_ACCOUNTS_LIST_URL, params, new ListParser(
						"trialAccountList", TryOutInfo.class), this);
		enqueueTagged(l, Integer.valueOf(R.id.gettryoutaccount));
	}

	/**
	 * Parameter order is account, password, tel, unlike userLogin's account, tel, password, so
	 * positional callers must not swap them; from 1 marks the stored UserInfo as a trial login.
	 */
	public void tryOutLogin(String account, String password, String tel,
			String clientType) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("account", account);
		params.put("tel", tel);
		params.put("password", password);
		params.put("clientType", clientType);
		ApiRequest l = new ApiRequest(R.id.tryoutlogin,
				ApiConstants.TRIAL_LOGIN_URL, params,
				new LoginResultParser(1), this);
		enqueueTagged(l, Integer.valueOf(R.id.tryoutlogin));
	}

	public void sendMessage(String mobile, String type, int sendType) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", mobile);
		params.put("type", type);
		// sendType is put as an int, autoboxed to Integer, while type stays a String.
		params.put("sendType", sendType);
		ApiRequest l = new ApiRequest(R.id.sendmessagefunction,
				ApiConstants.SEND_MESSAGE_URL, params, new VoidParser(), this);
		enqueueTagged(l, Integer.valueOf(R.id.sendmessagefunction));
	}

	public void otherLogin(String unionid, String nickname, String headimgurl,
			String thirdType, String province, int userType) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("unionid", unionid);
		params.put("nickname", nickname);
		params.put("headimgurl", headimgurl);
		params.put("thirdType", thirdType);
		params.put("province", province);
		params.put("userType", userType);

		// The third-party values are both sent and handed to the parser, which writes them over
		// the matching fields of the UserInfo it parses.
		ApiRequest l = new ApiRequest(R.id.otherlogin, ApiConstants.THIRD_AUTH_URL,
				params, new LoginResultParser(unionid, nickname, headimgurl,
						thirdType, province, userType, 2), this);
		enqueueTagged(l, Integer.valueOf(R.id.otherlogin));
	}
	/**
	 * @param account
	 *            账号
	 * @param oldTel
	 *            旧手机号码
	 * @param password
	 *            密码
	 * @param newTel
	 *            新手机号码
	 * @param verificationCode
	 *            验证码
	 */
	public void updatePhoneNumber(String account, String oldTel,
			String password, String newTel, String verificationCode) {
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("account", account);
		paramMap.put("oldTel", oldTel);
		paramMap.put("password", password);
		paramMap.put("newTel", newTel);
		paramMap.put("verificationCode", verificationCode);
		// Old and new numbers travel together with the verification code in one request, parsed by
		// ExtraParser as resetPassword is.
		ApiRequest l = new ApiRequest(R.id.updatePhoneNumber,
				ApiConstants.UPDATE_PHONE_URL, paramMap, new ExtraParser(), this);
		enqueueTagged(l, Integer.valueOf(R.id.updatePhoneNumber));
	}
	
	public void getVideoAppKey(){
		//获取appKey
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		// Like payCcAmount, dereferences the stored UserInfo for its token, so it throws if none
		// is stored.
		paramMap.put("token", AppDroid.getInstance().getUserInfo().getToken());
		ApiRequest request = new ApiRequest(R.id.getVedioAppKey, ApiConstants.VIDEO_APP_KEY_URL,
				paramMap, new RawObjectParser(), this);
		enqueueTagged(request, Integer.valueOf(R.id.getVedioAppKey));
	}
}
