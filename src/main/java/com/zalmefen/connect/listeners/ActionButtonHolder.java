/*
 * Gives access to an action button and a way to refresh it.
 */
package com.zalmefen.connect.listeners;

import android.widget.Button;

public interface ActionButtonHolder {
    Button getActionButton();

    void refreshButton();
}
