/*
 * Stand-in for Google Tag Manager (play-services-analytics's tagmanager package). The only served
 * version, 8.4.0, can't load beside play-services-base 18, so the build leaves its tagmanager classes out
 * and uses this: containers and the data layer live in memory, nothing is sent.
 */
package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;

import java.util.concurrent.TimeUnit;

/** A load whose result is already there. */
final class ContainerLoad extends PendingResult<ContainerHolder> {
    private final ContainerHolder holder;
    private boolean canceled;

    ContainerLoad(ContainerHolder holder) {
        this.holder = holder;
    }

    @Override
    public ContainerHolder await() {
        return holder;
    }

    @Override
    public ContainerHolder await(long time, TimeUnit unit) {
        return holder;
    }

    @Override
    public void cancel() {
        canceled = true;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public void setResultCallback(ResultCallback<? super ContainerHolder> callback) {
        if (!canceled) {
            callback.onResult(holder);
        }
    }

    @Override
    public void setResultCallback(ResultCallback<? super ContainerHolder> callback, long time, TimeUnit unit) {
        setResultCallback(callback);
    }
}
