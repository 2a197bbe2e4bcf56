package com.garrenex.mrobot.framework.core;

import com.garrenex.mrobot.framework.logic.InfoResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns a reply into an {@link InfoResult}. Requests hand the reply over as a stream; by default it
 * is read as UTF-8 text and given to {@link #parse(String)}.
 */
public abstract class ParserBase {
    private Map<String, Object> extras = new HashMap<String, Object>();

    public abstract InfoResult parse(String resultString) throws Exception;

    public InfoResult parse(InputStream stream) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = stream.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return parse(out.toString("UTF-8"));
    }

    public ParserBase addExtra(String key, Object obj) {
        extras.put(key, obj);
        return this;
    }

    protected Object getExtra(String key) {
        return extras.get(key);
    }
}
