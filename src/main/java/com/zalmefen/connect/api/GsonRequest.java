/*
 * Volley GET that decodes the response text in the Content-Type charset, parses it straight into
 * responseType with Gson, and hands it to a Response.Listener; the params map doubles as the
 * request headers. Unlike GsonAuthRequest, it neither gunzips, decrypts nor adds auth headers.
 */
package com.zalmefen.connect.api;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.zalmefen.connect.common.CommonUtils;

import java.util.Map;

public final class GsonRequest<T> extends Request<T> {
    private static final String JSON_CONTENT_TYPE = String
            .format("application/json; charset=%s", "utf-8");
    private Gson gson = new Gson();
    private Class<T> responseType;
    private Map<String, String> params;
    private Response.Listener<T> listener;

    public GsonRequest(String url, Class<T> clazz, Map<String, String> headers,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.responseType = clazz;
        // Stored once, and used both as headers by getHeaders and as body params by getParams.
        this.params = headers;
        this.listener = listener;
    }

    @Override
    public void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A null map falls back to Volley's default headers.
        return params != null ? params : super.getHeaders();
    }

    @Override
    public Response<T> parseNetworkResponse(NetworkResponse response) {
        String json = null;
        try {
            // No gzip handling: the bytes are read as text in the header charset, with Volley
            // falling back to ISO-8859-1 when no charset is named.
            json = new String(
                    response.data,
                    HttpHeaderParser.parseCharset(response.headers));
        } catch (final Exception ignored) {
            try {
                json = new String(
                        response.data,
                        HttpHeaderParser.parseCharset(response.headers));
            } catch (final Exception ignored1) {
                return Response.error(new ParseError(ignored1));
            }
        }
        try {
            // A Gson failure or mismatched type becomes a ParseError delivered through
            // deliverError.
            return Response.success(
                    ((gson instanceof Gson) ? GsonInstrumentation.fromJson(gson, json, responseType) : gson.fromJson(json, responseType)),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public String getBodyContentType() {
        return JSON_CONTENT_TYPE;
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public void deliverError(VolleyError error) {
        CommonUtils.showSslErrorDialog(error, getUrl());
        // Unlike GsonAuthRequest, this calls super.deliverError, so the caller's
        // Response.ErrorListener receives the error after the SSL dialog check.
        super.deliverError(error);
    }
}
