/*
 * Turns a JSON response string into an InfoResult. parse reads the top-level code and desc, marks
 * success when code is the string "0", then hands the result and the parsed object to the
 * subclass's fillResult. Extras go into a per-instance map that addExtra and putExtra share.
 */
package com.garrenex.mrobot.framework.logic.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.garrenex.mrobot.framework.core.ParserBase;
import com.garrenex.mrobot.framework.logic.InfoResult;

import java.util.HashMap;
import java.util.Map;

public abstract  class JsonParserBase extends ParserBase
{

    @Override
    public ParserBase addExtra(String key, Object obj)
    {
        return putExtra(key, obj);
    }

    @Override
    public InfoResult parse(String resultString) throws JSONException
    {
        JSONObject jsonObject = JSON.parseObject(resultString);

        // A response with no code field makes getString return null, and the equals call then
        // throws a NullPointerException.
        InfoResult result = new InfoResult.Builder().setSuccess(jsonObject.getString("code").equals("0")).setCode(
                jsonObject.getString("code")).setDesc(jsonObject.getString("desc")).build();

        fillResult(result, jsonObject);

        return result;
    }
    
    private Map<String,Object> extras = new HashMap<String,Object>();
    
    public JsonParserBase putExtra(String key, Object obj)
    {
        extras.put(key, obj);
        // Returning this lets several putExtra calls be chained.
        return this;
    }
    
    @Override
    protected Object getExtra(String key)
    {
        return extras.get(key);
    }

    protected abstract void fillResult(InfoResult result, JSONObject jsonObject);
}
