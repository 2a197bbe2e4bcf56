/*
 * Parses a JSON response into an InfoResult that holds only success, code and desc, where success
 * means code equals "0". No data payload is read and no fill hook runs.
 */
package com.garrenex.mrobot.framework.logic.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garrenex.mrobot.framework.core.ParserBase;
import com.garrenex.mrobot.framework.logic.InfoResult;

import java.io.InputStream;

public class JsonResultParser extends ParserBase {
    @Override
    public InfoResult parse(String resultString) throws Exception {
	JSONObject jsonObject = JSON.parseObject(resultString);

	return new InfoResult.Builder().setSuccess(jsonObject.getString("code").equals("0")).setCode(
		jsonObject.getString("code")).setDesc(jsonObject.getString("desc")).build();
    }

    @Override
    public InfoResult parse(InputStream stream) throws Exception {
	return null;
    }
}
