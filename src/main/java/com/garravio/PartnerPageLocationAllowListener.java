/*
 * Dialog button handler that grants a partner page's geolocation request for its origin, then
 * opens the system location settings through the activity's stored context.
 */
package com.garravio;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.GeolocationPermissions;

final class PartnerPageLocationAllowListener
        implements DialogInterface.OnClickListener
{
    final WebViewActivityBase activity;
    final GeolocationPermissions.Callback callback;
    final String origin;

    PartnerPageLocationAllowListener(WebViewActivityBase base, GeolocationPermissions.Callback callback, String origin)
    {
        activity = base;
        this.callback = callback;
        this.origin = origin;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Allows the origin without retaining the decision, so the page is asked again on a later
        // request.
        callback.invoke(origin, true, false);
        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        activity.context.startActivity(intent);
    }
}
