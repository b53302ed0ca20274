/*
 * Tests the three emptiness checks at their edges. A lone space is not empty for isAnyEmpty, but
 * whitespace is for isTrimEmpty. In JSON, a key whose value is blank, JSON null or absent counts
 * as missing.
 */
package com.brilavan.umeng.social;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

/**
 * True means something is missing: every caller rejects then.
 */
public class StringUtilTest {

    @Test
    public void checksAreTrueWhenSomethingIsMissing() throws JSONException {
        assertFalse(StringUtil.isAnyEmpty("a", " "));
        assertTrue(StringUtil.isAnyEmpty("a", ""));
        assertTrue(StringUtil.isAnyEmpty("a", null));

        assertFalse(StringUtil.isTrimEmpty(" a "));
        assertTrue(StringUtil.isTrimEmpty(" \t"));
        assertTrue(StringUtil.isTrimEmpty(null));

        // "none" holds JSON null and "missing" is absent; JSONObject.isNull is true for both.
        JSONObject json = new JSONObject("{\"a\":\"x\",\"blank\":\"  \",\"none\":null}");
        assertFalse(StringUtil.isAnyValueTrimEmpty(json, "a"));
        assertTrue(StringUtil.isAnyValueTrimEmpty(json, "a", "blank"));
        assertTrue(StringUtil.isAnyValueTrimEmpty(json, "a", "none"));
        assertTrue(StringUtil.isAnyValueTrimEmpty(json, "a", "missing"));
    }
}
