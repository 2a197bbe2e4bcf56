package com.garrenex.mrobot.framework.logic.parser.base.extract;

import com.alibaba.fastjson.JSONObject;
import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.logic.parser.base.JsonDataParser;

/**
 * Like StringFieldParser, but keeps data.key as the JSON value it is (a number stays a number).
 */
public class FieldParser extends JsonDataParser
{
    String key;

    public FieldParser(String key)
    {
        this.key = key;
    }

    @Override
    protected void fillData(InfoResult result, JSONObject dataObject)
    {
        if (dataObject != null)
            result.setExtraObj(dataObject.get(key));
    }
}
