/*
 * Passes each request event to the matching RequestListener base method before its own steps. The
 * class and its three overrides are final, so nothing can extend them.
 */
package com.zalmefen.connect.analytics;

import com.android.volley.VolleyError;
import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.common.AppFlags;

public final class AppboyDebugRequestListener extends RequestListener {

    @Override
    public final void requestStarted() {
        super.requestStarted();
    }

    @Override
    public final void requestCompleted(String response) {
        super.requestCompleted(response);

        AppFlags.isDebug.booleanValue();
    }

    @Override
    public final void requestEndedWithError(VolleyError error) {
        super.requestEndedWithError(error);

        String.valueOf(error);
        AppFlags.isDebug.booleanValue();
    }
}
