/*
 * Callbacks for cancel, secondary and primary actions; the latter two carry text.
 */
package com.zalmefen.connect.listeners;

public interface TextActionListener {
    void onCancel();

    void onSecondary(String text);

    void onPrimary(String text);
}
