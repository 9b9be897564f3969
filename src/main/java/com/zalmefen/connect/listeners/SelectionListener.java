/*
 * Reports a position being checked or unchecked, each call carrying an init flag.
 */
package com.zalmefen.connect.listeners;

public interface SelectionListener {
    void onChecked(boolean init, int position);

    void onUnchecked(boolean init, int position);
}
