/*
 * Parses an XML response rooted at a document element with Android's SAX helpers. Listeners on the
 * success, errorCode and desc children write into one builder as each element's text ends. The
 * built result then goes to the subclass's fillResult together with the root element. Extras are
 * kept in a per-instance map that addExtra and putExtra share.
 */
package com.garrenex.mrobot.framework.logic.parser;

import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import com.garrenex.mrobot.framework.core.ParserBase;
import com.garrenex.mrobot.framework.logic.InfoResult;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXException;

public abstract class XmlResultParser extends ParserBase
{

    @Override
    public ParserBase addExtra(String key, Object obj)
    {
        return putExtra(key, obj);
    }

    @Override
    public InfoResult parse(String resultString) throws SAXException
    {
        // The name must match the response's top element. Otherwise no child listener fires and
        // none of the three fields is set.
        RootElement root = new RootElement("document");
        InfoResult.Builder builder = new InfoResult.Builder();
        root.getChild("success").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body)
            {
                // parseBoolean gives true only for "true" in any letter case. Any other text,
                // empty included, gives false.
                builder.setSuccess(Boolean.parseBoolean(body));
            }
        });
        root.getChild("errorCode").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body)
            {
                builder.setCode(body);
            }
        });

        root.getChild("desc").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body)
            {
                builder.setDesc(body);
            }
        });

        // The listeners fire only during this call, so the builder is complete only once it
        // returns. Malformed XML surfaces as a SAXException.
        Xml.parse(resultString, root.getContentHandler());

        InfoResult result = builder.build();
        // fillResult runs after parsing has finished, so it receives a finished result and the
        // root, not live parse events.
        fillResult(result, root);

        return result;

    }

    private Map<String, Object> extras = new HashMap<String, Object>();

    public XmlResultParser putExtra(String key, Object obj)
    {
        extras.put(key, obj);
        return this;
    }

    @Override
    protected Object getExtra(String key)
    {
        return extras.get(key);
    }

    public abstract void fillResult(InfoResult result, RootElement root);

}
