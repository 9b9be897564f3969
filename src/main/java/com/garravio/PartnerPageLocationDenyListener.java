/*
 * Dialog button handler that refuses a partner page's geolocation request for the stored origin.
 */
package com.garravio;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;

final class PartnerPageLocationDenyListener
        implements DialogInterface.OnClickListener
{
    final WebViewActivityBase activity;
    final GeolocationPermissions.Callback callback;
    final String origin;

    PartnerPageLocationDenyListener(WebViewActivityBase base, GeolocationPermissions.Callback callback, String origin)
    {
        activity = base;
        this.callback = callback;
        this.origin = origin;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Denies without retaining the decision, so a later request prompts again.
        callback.invoke(origin, false, false);
    }
}
