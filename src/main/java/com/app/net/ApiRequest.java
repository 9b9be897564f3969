/*
 * Sends a form-encoded POST through Volley and reads the reply as a JSONObject. The caller passes
 * the body already encoded. Volley runs parseNetworkResponse off the main thread and then hands
 * either the JSONObject or a ParseError to the listeners.
 */
package com.app.net;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * A POST of a form body (ParamsEncoder) whose answer is a JSON object.
 */
public final class ApiRequest extends JsonRequest<JSONObject> {

    public ApiRequest(String url, String body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, body, listener, errorListener);
    }

    /**
     * Replaces JsonRequest's JSON content type, so the server reads the body as form fields.
     */
    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + PROTOCOL_CHARSET;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Uses the charset named in the Content-Type header, or PROTOCOL_CHARSET when the
            // header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
