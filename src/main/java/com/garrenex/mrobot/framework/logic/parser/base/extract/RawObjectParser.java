/*
 * Passes the data object itself, still a JSONObject, to the caller as the extra object. This
 * happens only when the response succeeded and data is present.
 */
package com.garrenex.mrobot.framework.logic.parser.base.extract;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.logic.parser.base.JsonDataParser;

public class RawObjectParser extends JsonDataParser
{
    public RawObjectParser()
    {
    }

    @Override
    protected void fillData(InfoResult result, JSONObject dataObject)
    {
        if (result.isSuccess() && dataObject != null && !TextUtils.isEmpty(dataObject.toJSONString()))
        {
            result.setExtraObj(dataObject);
        }
    }
}
