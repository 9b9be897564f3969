/*
 * Volley response listener whose two package-private result hooks do nothing unless a subclass
 * overrides them.
 */
package com.zalmefen.connect.api;

import com.android.volley.Response;

public abstract class ApiResponseListener<T> implements Response.Listener<T> {

	void handleResult(T object, RequestListener requestListener) {
	}

	void handleResultWithData(T object, RequestListener requestListener, Object object2) {
	}

}
