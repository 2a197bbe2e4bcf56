/*
 * Skips JSON handling entirely. Every response string counts as success, and the raw text becomes
 * the extra object.
 */
package com.garrenex.mrobot.framework.logic.parser.base.extract;

import com.alibaba.fastjson.JSONException;
import com.garrenex.mrobot.framework.logic.InfoResult;

public class LoginParser extends ErrorParser{

	@Override
	public InfoResult parse(String resultString) throws JSONException {
		return new InfoResult.Builder().setSuccess(true).setExtraObj(resultString).build();
	}
}
