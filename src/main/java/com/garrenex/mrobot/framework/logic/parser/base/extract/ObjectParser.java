/*
 * Binds the data object to a dataClass instance and stores it as the extra object. fastjson does
 * the binding from the object's JSON text. A missing data object leaves the extra object unset.
 */
package com.garrenex.mrobot.framework.logic.parser.base.extract;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.logic.parser.base.JsonDataParser;

public class ObjectParser<T> extends JsonDataParser
{
    private Class dataClass;

    public ObjectParser(Class dataClass)
    {
        this.dataClass = dataClass;
    }

    @Override
    protected void fillData(InfoResult result, JSONObject dataObject)
    {
        // This check does not look at the success flag, so a failed response that still carries
        // data is bound too.
        if (dataObject != null && !TextUtils.isEmpty(dataObject.toJSONString()))
        {
            result.setExtraObj(JSON.parseObject(dataObject.toJSONString(), dataClass));
        }
    }

}
