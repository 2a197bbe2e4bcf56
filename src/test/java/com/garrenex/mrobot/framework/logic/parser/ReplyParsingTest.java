/*
 * Feeds JSON reply bodies through the parsers and checks what ends up in InfoResult. Code "0"
 * counts as success, while code "30002" fails and keeps its error code and desc. SingleParser
 * fills rows only on success, ListParser reads its keyed list even on failure, and FieldParser
 * keeps a number as an Integer. Every case goes through parse, which encodes the body as UTF-8 and
 * hands the stream to the parser.
 */
package com.garrenex.mrobot.framework.logic.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.logic.parser.base.ListEntry;
import com.garrenex.mrobot.framework.logic.parser.base.extract.FieldParser;
import com.garrenex.mrobot.framework.logic.parser.base.extract.ListParser;
import com.garrenex.mrobot.framework.logic.parser.base.extract.SingleParser;
import com.garrenex.mrobot.logic.my.model.SimpleUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.util.List;

/** The reply envelope every job rests on: code "0" is success; desc and data as the parsers read them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReplyParsingTest {

    /**
     * Encodes as UTF-8 so the Chinese desc survives the trip from string to byte stream and back
     * through the parser.
     */
    private static InfoResult parse(com.garrenex.mrobot.framework.core.ParserBase parser, String body) throws Exception {
        return parser.parse(new ByteArrayInputStream(body.getBytes("UTF-8")));
    }

    @Test
    public void errorCodeAndDescComeThroughAndOnlyCodeZeroSucceeds() throws Exception {
        InfoResult ok = parse(new ExtraParser(), "{\"code\":\"0\",\"desc\":\"ok\"}");
        assertTrue(ok.isSuccess());
        InfoResult expired = parse(new ExtraParser(), "{\"code\":\"30002\",\"desc\":\"登录已过期\"}");
        assertFalse(expired.isSuccess());
        assertEquals("30002", expired.getErrorCode());
        assertEquals("登录已过期", expired.getDesc());
    }

    @Test
    public void rowsAreReadOnlyFromASuccessfulReply() throws Exception {
        String rows = "{\"rows\":[{\"userName\":\"li\",\"passwordFlag\":\"1\"}]}";
        InfoResult<ListEntry<SimpleUserInfo>> ok = parse(new SingleParser<>(SimpleUserInfo.class), "{\"code\":\"0\",\"data\":" + rows + "}");
        assertEquals("li", ok.getExtraObj().getRows().get(0).getUserName());
        // The same rows under code "1" give a null extra object, so callers must check success
        // before reading rows.
        assertNull(parse(new SingleParser<>(SimpleUserInfo.class), "{\"code\":\"1\",\"data\":" + rows + "}").getExtraObj());
    }

    @Test
    public void listUnderKeyIsReadEvenOnFailure() throws Exception {
        InfoResult<List<SimpleUserInfo>> r = parse(new ListParser<>("list", SimpleUserInfo.class),
                "{\"code\":\"9\",\"data\":{\"list\":[{\"userName\":\"a\"},{\"userName\":\"b\"}]}}");
        assertFalse(r.isSuccess());
        // Code "9" fails, yet both entries under "list" come back.
        assertEquals(2, r.getExtraObj().size());
    }

    @Test
    public void fieldKeepsItsNumber() throws Exception {
        InfoResult r = parse(new FieldParser("ccAmount"), "{\"code\":\"0\",\"data\":{\"ccAmount\":12}}");
        // The cast passes only if the parser yields an Integer for 12; a Long or Double would
        // throw ClassCastException.
        assertEquals(12, (int) (Integer) r.getExtraObj());
    }
}
