/*
 * The XML counterpart of the extra parser. After the base parse it sets the constructor-supplied
 * object as each result's extra object and ignores the document tree.
 */
package com.garrenex.mrobot.framework.logic.parser;

import android.sax.RootElement;

import com.garrenex.mrobot.framework.logic.InfoResult;

public class XmlExtraParser extends XmlResultParser
{
    private Object extraObj;

    public XmlExtraParser(Object extraObj)
    {
        this.extraObj = extraObj;
    }

    public XmlExtraParser()
    {
    }

    @Override
    public void fillResult(InfoResult result, RootElement root)
    {
        result.setExtraObj(extraObj);
    }

}
