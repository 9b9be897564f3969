package com.zalmefen.connect.api;

import com.android.volley.Response;

public abstract class ApiResponseListener<T> implements Response.Listener<T> {

	void handleResult(Object object, RequestListener requestListener) {
	}

	void handleResultWithData(Object object, RequestListener requestListener, Object object2) {
	}

}
