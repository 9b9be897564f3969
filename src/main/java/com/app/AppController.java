/*
 * Shares session state and the Volley queue app-wide; getInstance returns null until init runs,
 * and the fetch managers read token and userId from it.
 */
package com.app;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public final class AppController {
    private Context context;
    public String token, userId;
    private RequestQueue requestQueue;
    private static AppController instance;

    public static synchronized AppController getInstance() {
        return instance;
    }

    /**
     * Called at the app's start: requests go on the app's queue, built from its context.
     */
    public static synchronized void init(Context context, RequestQueue queue) {
        instance = new AppController();
        instance.context = context;
        instance.requestQueue = queue;
    }

    public final <T> void addToRequestQueue(Request<T> request) {
        request.setTag("VolleyPatterns");
        // A null queue from init is replaced by a new one built from the stored context on first
        // use.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        requestQueue.add(request);
    }
}
