/*
 * Reads one string field, named by key, from the data object and stores it as the extra object.
 * fillData is bypassed because fillResult is overridden.
 */
package com.garrenex.mrobot.framework.logic.parser.base.extract;

import com.alibaba.fastjson.JSONObject;
import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.logic.parser.base.JsonDataParser;

public class StringFieldParser extends JsonDataParser
{
    String key;

    public StringFieldParser(String key)
    {
        this.key = key;
    }

    @Override
    protected void fillData(InfoResult result, JSONObject dataObject)
    {
    }

    @Override
    protected void fillResult(InfoResult result, JSONObject jsonObject)
    {
        JSONObject dataObject = jsonObject.getJSONObject("data");
        // A missing data object leaves the extra object unset. A missing key stores null.
        if (dataObject != null)
            result.setExtraObj(dataObject.getString(key));
    }
}
