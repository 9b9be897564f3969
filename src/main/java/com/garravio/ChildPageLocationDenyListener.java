/*
 * Dialog button handler that refuses a child page's geolocation request for the stored origin.
 */
package com.garravio;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;

final class ChildPageLocationDenyListener
        implements DialogInterface.OnClickListener
{
    final WebViewActivityChild activity;
    final GeolocationPermissions.Callback callback;
    final String origin;

    ChildPageLocationDenyListener(WebViewActivityChild child, GeolocationPermissions.Callback callback, String origin)
    {
        activity = child;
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
