/*
 * Stand-in for Google Tag Manager (play-services-analytics's tagmanager package). The only served
 * version, 8.4.0, can't load beside play-services-base 18, so the build leaves its tagmanager classes out
 * and uses this: containers and the data layer live in memory, nothing is sent.
 */
package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.Status;

final class ContainerHolderImpl implements ContainerHolder {
    private Container container;
    private ContainerAvailableListener listener;

    ContainerHolderImpl(Container container) {
        this.container = container;
    }

    @Override
    public Container getContainer() {
        return container;
    }

    @Override
    public void setContainerAvailableListener(ContainerAvailableListener listener) {
        this.listener = listener;
    }

    /** No newer container can be fetched here: the listener hears of the one it has. */
    @Override
    public void refresh() {
        if (listener != null && container != null) {
            listener.onContainerAvailable(this, container.getContainerId());
        }
    }

    @Override
    public void release() {
        container = null;
    }

    @Override
    public Status getStatus() {
        return Status.RESULT_SUCCESS;
    }
}
