/*
 * Dialog button handler that grants a page's geolocation request for its origin, then opens the
 * system location settings through the child activity's host context.
 */
package com.garravio;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.GeolocationPermissions;

final class ChildPageLocationAllowListener
        implements DialogInterface.OnClickListener
{
    final WebViewActivityChild activity;
    final GeolocationPermissions.Callback callback;
    final String origin;

    ChildPageLocationAllowListener(WebViewActivityChild child, GeolocationPermissions.Callback callback, String origin)
    {
        activity = child;
        this.callback = callback;
        this.origin = origin;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Allows the origin without retaining the decision, so the page is asked again next time.
        callback.invoke(origin, true, false);
        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        activity.hostContext.startActivity(intent);
    }
}
