/*
 * Reads only the common code and desc fields. The data object reaches fillData, but nothing from
 * it goes onto the result.
 */
package com.garrenex.mrobot.framework.logic.parser.base.extract;

import com.alibaba.fastjson.JSONObject;
import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.logic.parser.base.JsonDataParser;

public class ErrorParser extends JsonDataParser
{

    @Override
    protected void fillData(InfoResult result, JSONObject dataObject)
    {
    }

}
