/*
 * Extends Volley's error listener with a callback carrying status code, error body, API, error
 * model, params and request listener.
 */
package com.zalmefen.connect.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

public interface ApiErrorListener extends Response.ErrorListener {

	void onApiError(VolleyError error, int code, Object errorResponse, String api, Class errorModel, Map<String, String> params, RequestListener listener);

}
