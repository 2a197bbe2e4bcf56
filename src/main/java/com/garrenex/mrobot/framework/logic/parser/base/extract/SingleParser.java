/*
 * Turns the data object into a generic wrapper, entryClass parameterised by dataClass, and stores
 * it as the extra object on success. entryClass defaults to ListEntry. An object given at
 * construction is copied onto every result as its other object.
 */
package com.garrenex.mrobot.framework.logic.parser.base.extract;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.ParameterizedTypeImpl;
import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.logic.parser.base.JsonDataParser;
import com.garrenex.mrobot.framework.logic.parser.base.ListEntry;

import java.lang.reflect.Type;

public class SingleParser<T> extends JsonDataParser
{
    /**
     * Null unless the constructor taking a Class and an Object was used.
     */
    Object otherObj;
    private Class dataClass;
    private Class entryClass;

    public SingleParser(Class dataClass)
    {
        this.dataClass = dataClass;
        this.entryClass = ListEntry.class;
    }

    
    public SingleParser(Class dataClass,Object otherObj)
    {
        this.dataClass = dataClass;
        this.entryClass = ListEntry.class;
        this.otherObj = otherObj;
    }

    /**
     * This constructor leaves otherObj null.
     */
    public SingleParser(Class dataClass, Class entryClass)
    {
        this.dataClass = dataClass;
        this.entryClass = entryClass;
    }

    @Override
    protected void fillData(InfoResult result, JSONObject dataObject)
    {
        if (result.isSuccess() && dataObject != null && !TextUtils.isEmpty(dataObject.toJSONString()))
        {
            // ParameterizedTypeImpl describes the type entryClass<dataClass>, for example
            // ListEntry<Book> when dataClass is Book. With that, fastjson can type the wrapper's
            // generic fields.
            result.setExtraObj(JSON.parseObject(
                    dataObject.toJSONString(),
                    new ParameterizedTypeImpl(new Type[]
                    { dataClass }, null, entryClass)));
        }
        // This runs outside the success check, so otherObj is set even on failed responses.
        result.setOtherObj(otherObj);
    }

}
