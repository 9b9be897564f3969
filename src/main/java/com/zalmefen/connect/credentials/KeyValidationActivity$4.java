/*
 * Text watcher for the key boxes that moves focus to the next box in the activity's keyBoxes list
 * once the typed text reaches val$keyLength.
 */
package com.zalmefen.connect.credentials;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.zalmefen.connect.common.AppUtils;

final class KeyValidationActivity$4
        implements TextWatcher {



    KeyValidationActivity$4(KeyValidationActivity keyvalidationactivity, int i, int j) {
        this$0 = keyvalidationactivity;
        val$keyLength = i;
        val$numberOfBoxes = j;
    }


    @Override
    public void afterTextChanged(Editable editable) {
    }


    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
        (new StringBuilder()).append("Start:").append(i).append(",count:").append(j).append(",after:").append(k);
    }


    // Once the focused box is full, focus moves to the next box; after the last one the keyboard is hidden.
    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        (new StringBuilder()).append("Start:").append(i).append(",before:").append(j).append(",count:").append(k);
        // The loop finds the focused box itself, so the watcher need not know which box it is
        // attached to. With 4 boxes and index 1 focused, focus goes to index 2; with index 3
        // focused, focus is cleared instead. val$numberOfBoxes must not exceed keyBoxes' size, or
        // get throws. If no box has focus, nothing happens.
        if (charsequence != null && charsequence.length() >= val$keyLength)
            for (int l = 0; l < val$numberOfBoxes; l++)
                if (((EditText)this$0.keyBoxes.get(l)).hasFocus()) {
                    // Selection is cleared before focus leaves, so the filled box does not stay
                    // selected.
                    if (((EditText)this$0.keyBoxes.get(l)).isSelected())
                        ((EditText)this$0.keyBoxes.get(l)).setSelected(false);
                    if (l + 1 < val$numberOfBoxes) {
                        ((EditText)this$0.keyBoxes.get(l + 1)).requestFocus();
                        // Returning right after the move limits each change to one focus step.
                        return;
                    } else {
                        ((EditText)this$0.keyBoxes.get(l)).clearFocus();
                        AppUtils.hideKeyboard(this$0);
                        return;
                    }
                }

    }

    private final KeyValidationActivity this$0;
    private final int val$keyLength;
    private final int val$numberOfBoxes;
}
