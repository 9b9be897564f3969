/*
 * Lets the keyboard's search action start the panel's search, the same way the search control
 * does. Other editor actions are passed through.
 */
package com.zalmefen.connect.offerstabs;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final OfferSearchPanel panel;

    SearchEditorActionListener(OfferSearchPanel offerSearchPanel) {
        this.panel = offerSearchPanel;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Only IME_ACTION_SEARCH is handled. Returning true consumes the action, while false
        // leaves any other action, such as Done, to the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            OfferSearchPanel.performSearch(panel);
            return true;
        }
        return false;
    }
}
