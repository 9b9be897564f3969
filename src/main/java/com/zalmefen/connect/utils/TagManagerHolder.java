/*
 * Static slot for a shared Tag Manager ContainerHolder; null until other code assigns it.
 */
package com.zalmefen.connect.utils;

import com.google.android.gms.tagmanager.ContainerHolder;

public final class TagManagerHolder {
    public static ContainerHolder containerHolder;
}
