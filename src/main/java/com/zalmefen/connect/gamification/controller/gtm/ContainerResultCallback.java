/*
 * Handles the Tag Manager container load result. It stores the holder for the rest of the app and,
 * on success, registers the custom macro and tag callbacks on the current container now and on
 * every container that becomes available later.
 */
package com.zalmefen.connect.gamification.controller.gtm;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.zalmefen.connect.utils.TagManagerHolder;

public final class ContainerResultCallback implements ResultCallback {
    public ContainerResultCallback() {
        super();
    }

    @Override
    public void onResult(Result result) {
        // The result is assumed to be a ContainerHolder; any other Result type fails this cast.
        ContainerHolder containerHolder = (ContainerHolder)result;
        if(containerHolder != null) {
            // Stored before the status check, so the holder is kept even when loading failed.
            TagManagerHolder.containerHolder = containerHolder;
            Container container = containerHolder.getContainer();
            if(containerHolder.getStatus().isSuccess()) {
                if(container != null) {
                    TagManagerHelper.ContainerLoadListener.registerCallbacks(container);
                }

                // Set even when the current container is null, so callbacks still get registered
                // once a container arrives.
                containerHolder.setContainerAvailableListener(new TagManagerHelper.ContainerLoadListener(((byte)0)));
            }

            return;
        }
    }
}
