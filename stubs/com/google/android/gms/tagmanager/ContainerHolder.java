/*
 * Stand-in for Google Tag Manager (play-services-analytics's tagmanager package). The only served
 * version, 8.4.0, can't load beside play-services-base 18, so the build leaves its tagmanager classes out
 * and uses this: containers and the data layer live in memory, nothing is sent.
 */
package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;

public interface ContainerHolder extends Releasable, Result {
    Container getContainer();

    void setContainerAvailableListener(ContainerAvailableListener listener);

    void refresh();

    interface ContainerAvailableListener {
        void onContainerAvailable(ContainerHolder containerHolder, String containerVersion);
    }
}
