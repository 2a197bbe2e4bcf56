/*
 * Turns a JSON array into a List of dataClass elements and stores it as the extra object. With no
 * key, the array is the data field itself. With a key, it is that field inside the data object.
 */
package com.garrenex.mrobot.framework.logic.parser.base.extract;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.logic.parser.base.JsonDataParser;

public class ListParser<T> extends JsonDataParser
{
    private Class dataClass;
    private String key;

    public ListParser(Class dataClass)
    {
        this(null, dataClass);
    }

    public ListParser(String key, Class dataClass)
    {
        this.key = key;
        this.dataClass = dataClass;
    }

    @Override
    protected void fillResult(InfoResult result, JSONObject jsonObject)
    {
        JSONArray array = null;

        // A null or empty key reads data as the array. A key such as "items" reads data.items
        // instead.
        if (TextUtils.isEmpty(key))
            array = jsonObject.getJSONArray("data");
        else
        {
            JSONObject dataObject = jsonObject.getJSONObject("data");
            // A missing data object leaves array null, so the extra object stays unset.
            if (dataObject != null)
            {
                array = dataObject.getJSONArray(key);
            }
        }
        if (array != null && !TextUtils.isEmpty(array.toJSONString()))
        {
            // Serialising the array and parsing it again lets fastjson map each element onto
            // dataClass.
            result.setExtraObj(JSON.parseArray(array.toJSONString(), dataClass));
        }
    }

    /**
     * Left empty because the fillResult override above does all the work and never calls fillData.
     */
    @Override
    protected void fillData(InfoResult result, JSONObject dataObject)
    {

    }
}
