/*
 * Stores the data field, read as a string, as the extra object and bypasses fillData. An absent
 * data field gives a null extra object.
 */
package com.garrenex.mrobot.framework.logic.parser.base.extract;

import com.alibaba.fastjson.JSONObject;
import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.logic.parser.base.JsonDataParser;

public class VoidParser extends JsonDataParser
{


    @Override
    protected void fillData(InfoResult result, JSONObject dataObject)
    {
    }

    
    @Override
    protected void fillResult(InfoResult result, JSONObject jsonObject)
    {
        result.setExtraObj(jsonObject.getString("data"));
    }
}
