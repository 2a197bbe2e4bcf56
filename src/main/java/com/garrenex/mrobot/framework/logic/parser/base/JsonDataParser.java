/*
 * Narrows the JSON fill step to the data field. fillResult pulls out the data object and passes it
 * to fillData, which gets null when data is absent.
 */
package com.garrenex.mrobot.framework.logic.parser.base;

import com.alibaba.fastjson.JSONObject;
import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.logic.parser.JsonParserBase;

public abstract class JsonDataParser extends JsonParserBase
{
    @Override
    protected void fillResult(InfoResult result, JSONObject jsonObject)
    {
        JSONObject dataObject = jsonObject.getJSONObject("data");
        fillData(result, dataObject);
    }
    
    protected abstract void fillData(InfoResult result, JSONObject dataObject);
}
