/*
 * Attaches an object, given at construction, to each parsed JSON result as its extra object. The
 * JSON body itself is not read.
 */
package com.garrenex.mrobot.framework.logic.parser;

import com.alibaba.fastjson.JSONObject;
import com.garrenex.mrobot.framework.logic.InfoResult;

public class ExtraParser extends JsonParserBase
{
    private Object extraObj;

    public ExtraParser(Object extraObj)
    {
        this.extraObj = extraObj;
    }

    public ExtraParser()
    {
    }

    @Override
    public void fillResult(InfoResult result, JSONObject jsonObject)
    {
        result.setExtraObj(extraObj);
    }
}
