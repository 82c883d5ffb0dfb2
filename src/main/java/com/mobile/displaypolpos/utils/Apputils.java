/*
 * Helpers for a display that answers plain HTTP requests. removeExtraParam cuts a raw request line
 * down to its path and query, and getQueryParams turns that query into a name-to-value map. The
 * string constants are the query-parameter names, as the tests look them up. getIpAddress supplies
 * an address to show on the settings panel, and FullScreencall hides the system bars of an
 * activity.
 */
package com.mobile.displaypolpos.utils;

import android.app.Activity;
import android.view.View;

import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Apputils {

    public static final String IMG = "img";
    public static final String TITLE = "title";
    public static final String TOTALAMOUNT = "totalamount";
    public static final String SAVINGDISCOUNT = "savingdiscount";
    public static final String TAXAMOUNT = "taxamount";
    public static final String GRANDTOTAL = "grandtotal";
    public static final String QRCODEBASE64 = "qrcodebase64";
    public static final String UPIURL = "upiurl";
    public static final String AMOUNT = "amount";
    public static final String COMPANYNAME = "companyname";
    public static final String SHOPNAME = "shopname";
    public static final String ORDERID = "orderid";
    public static final String BANKRRN = "bankrrn";
    public static final String DATE = "date";

    /** "GET /DisplayTotal?totalamount=1 HTTP/1.1" gives "/DisplayTotal?totalamount=1". */
    public static String removeExtraParam(String message) {
        // Splits on single spaces, so "GET /x HTTP/1.1" gives three parts and parts[1] is "/x". A
        // trimmed line with no space comes back whole. Two spaces in a row yield an empty element,
        // so "GET  /x" returns "".
        String[] parts = message.trim().split(" ");
        return parts.length > 1 ? parts[1] : parts[0];
    }

    /** The query's parameters, each split at its first '=' and URL-decoded as UTF-8. */
    public static Map<String, String> getQueryParams(String url) {
        Map<String, String> params = new HashMap<>();
        // With no '?' there is nothing to parse and the map stays empty.
        int start = url.indexOf('?');
        if (start < 0) {
            return params;
        }
        // A bare "?" gives "".split("&") == [""], which stores one entry with key "" and value "".
        // Trailing empty pieces such as in "a=1&" are dropped by split.
        for (String param : url.substring(start + 1).split("&")) {
            // Splitting at the first '=' keeps base64 padding inside the value, so "raw=aGk=="
            // gives "raw" → "aGk==". A piece without '=' maps to "". When a name repeats, the
            // later value replaces the earlier one.
            int eq = param.indexOf('=');
            String name = eq < 0 ? param : param.substring(0, eq);
            String value = eq < 0 ? "" : param.substring(eq + 1);
            try {
                // URLDecoder turns '+' into a space, so a literal '+' in base64 has to arrive as
                // %2B. A malformed %-escape throws IllegalArgumentException, which this catch does
                // not handle.
                params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // Java requires UTF-8 to be supported, so this branch cannot run in practice.
                throw new IllegalStateException(e);
            }
        }
        return params;
    }

    /** This device's first non-loopback IPv4 address, "" when it has none. */
    public static String getIpAddress() {
        try {
            // Interfaces and addresses are walked in enumeration order, and the first match wins.
            // IPv6 and loopback addresses are skipped.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // no interfaces to read: the settings panel asks for an address
        }
        // Also reached when the device has only loopback or IPv6 addresses.
        return "";
    }

    /** Hides the status and navigation bars: immersive full screen. */
    public static void FullScreencall(Activity activity) {
        // With IMMERSIVE_STICKY, bars shown by a swipe hide again by themselves instead of
        // clearing these flags.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
