/*
 * Turns a string map into an application/x-www-form-urlencoded body.
 */
package com.app.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class ParamsEncoder {

    /**
     * The form body "key=value&..." in UTF-8; a null value leaves its key out.
     */
    public static String encode(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder body = new StringBuilder();
        // Pairs come out in HashMap iteration order, which is unspecified; {a=1, b=null, c=x y}
        // gives "a=1&c=x+y" or "c=x+y&a=1".
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            // The separator goes before every written pair except the first, so skipped null
            // values leave no stray '&'.
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return body.toString();
    }
}
