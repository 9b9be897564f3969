package com.zalmefen.connect.utils;

/**
 * Runnable base that stores one fixed payload for subclasses to read in run.
 */
public abstract class PayloadRunnable implements Runnable {
    protected final Object payload;

    public PayloadRunnable(Object data) {
        this.payload = data;
    }
}
