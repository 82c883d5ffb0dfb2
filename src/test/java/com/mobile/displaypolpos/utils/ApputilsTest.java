/*
 * Checks the two request-parsing helpers: the request line is cut down to path and query, and
 * query values are decoded and split at their first '='.
 */
package com.mobile.displaypolpos.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Map;

public class ApputilsTest {

    @Test
    public void requestLineGivesPathWithQuery() {
        assertEquals("/DisplayTotal?totalamount=120.00&grandtotal=115.40",
                Apputils.removeExtraParam("GET /DisplayTotal?totalamount=120.00&grandtotal=115.40 HTTP/1.1"));
    }

    @Test
    public void queryParamsAreDecodedAndSplitAtFirstEquals() {
        Map<String, String> params = Apputils.getQueryParams(
                "/Displayqrcode?upiurl=upi%3A%2F%2Fpay%3Fpa%3Dshop%40bank%26am%3D115.40&img=iVBOR%2Bw0%3D%3D"
                        + "&raw=aGk==&title=Hello%20there&shopname=");
        assertEquals("upi://pay?pa=shop@bank&am=115.40", params.get(Apputils.UPIURL));
        assertEquals("iVBOR+w0==", params.get(Apputils.IMG));
        // "aGk==" is sent with its padding unescaped and comes back whole, because only the first
        // '=' splits.
        assertEquals("aGk==", params.get("raw"));
        assertEquals("Hello there", params.get(Apputils.TITLE));
        assertEquals("", params.get(Apputils.SHOPNAME));
        // Exactly five entries: no extra keys appear from the '=' or '&' inside the decoded
        // values.
        assertEquals(5, params.size());
    }
}
