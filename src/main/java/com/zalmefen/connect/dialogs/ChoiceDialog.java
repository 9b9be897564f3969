package com.zalmefen.connect.dialogs;

/**
 * Only the listener type is used: its one implementer overrides no callback.
 */
public final class ChoiceDialog {
    public interface ChoiceListener {
    }
}
