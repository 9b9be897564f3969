/*
 * Collects a key typed into three boxes of three characters each. setupBoxes builds the boxes with
 * a spacer between each pair. A text watcher moves focus to the next box when one fills, and after
 * the last box it clears focus and hides the keyboard. Submit checks the network, marks every box
 * that is not full, and only when all three are full passes their joined nine characters to
 * KeyEnteredListener. The dialog stays open after that; cancel hides the keyboard and dismisses.
 */
package com.zalmefen.connect.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmefen.connect.common.AppUtils;
import com.zalmefen.connect.utils.NetworkUtils;
import com.zalmefen.fmlentertainer.R;

import java.util.ArrayList;

@SuppressLint("SetTextI18n")
public final class KeyValidationDialog extends Dialog implements View.OnClickListener {
    /**
     * Filled in order by setupBoxes, so index 0 to 2 matches the left-to-right order on screen.
     */
    ArrayList<EditText> boxes;
    private TextView submitButton;
    private TextView cancelButton;
    private LinearLayout boxesContainer;
    final Activity activity;
    private KeyEnteredListener listener;

    public KeyValidationDialog(final Activity activity, KeyEnteredListener listener) {

        super(activity, R.style.dialog_style_animation);

        setContentView(R.layout.dialog_new_key_validation);
        this.activity = activity;
        this.listener = listener;
        submitButton = (TextView) findViewById(R.id.tv_submit);
        submitButton.setOnClickListener(this);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(this);
        boxesContainer = (LinearLayout) findViewById(R.id.ll_boxes_container);
        setupBoxes();
    }

    private void setupBoxes() {
        boxesContainer.removeAllViews();
        // The weight sum of 3 counts only the three boxes; the spacers take no weight.
        boxesContainer.setWeightSum(3);
        EditText newBox;
        boxes = new ArrayList<>();
        LayoutInflater inflater = getLayoutInflater();
        for (int i = 0; i < 3; ++i) {
            newBox = (EditText) inflater.inflate(R.layout.edittext_keyvalidation, boxesContainer, false);
            boxesContainer.addView(newBox);
            boxes.add(newBox);
            // The length cap of 3 means the watcher's ">= 3" test fires exactly when a box becomes
            // full.
            InputFilter lengthFilter = new InputFilter.LengthFilter(3);
            newBox.setFilters(new InputFilter[]{lengthFilter});
            newBox.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence text, int start, int before, int count) {
                    // once a box is full, move focus on to the next one
                    if (text != null && text.length() >= 3) {
                        // The watcher does not know which box it belongs to, so it finds the box
                        // that has focus, which is the one being typed in.
                        for (int i = 0; i < 3; ++i) {
                            if (!boxes.get(i).hasFocus()) {
                                continue;
                            }
                            // Clears the error marker that a failed submit set on this box.
                            if (boxes.get(i).isSelected()) {
                                boxes.get(i).setSelected(false);
                            }
                            if (i + 1 < 3) {
                                boxes.get(i + 1).requestFocus();

                            } else {
                                boxes.get(2).clearFocus();
                                AppUtils.hideKeyboard(activity);
                            }
                            break;

                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // Adds a spacer only after the first two boxes, giving box, space, box, space, box.
            if (i < 2) {

                boxesContainer.addView(inflater.inflate(R.layout.view_space, boxesContainer, false));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            if (!NetworkUtils.isNetworkAvailable(activity))
                new CommonErrorDialog(activity, activity.getResources().getString(R.string.connection_down)).show();
            else {
                boolean allComplete = true;
                // There is no early exit, so every short box gets marked. For example, lengths 3,
                // 1 and 0 mark the second and third boxes.
                for (int i = 0; i < 3; ++i) {
                    int length = boxes.get(i).getText().length();
                    if (length != 3) {
                        boxes.get(i).setSelected(true);
                        allComplete = false;
                    }
                }
                if (allComplete) {
                    String key = "";
                    for (int i = 0; i < 3; ++i) {
                        // Boxes holding "abc", "def" and "ghi" give the key "abcdefghi".
                        key += boxes.get(i).getText();
                    }
                    listener.onKeyEntered(key);
                }
            }
        } else if (v == cancelButton) {
            AppUtils.hideKeyboard(activity);
            dismiss();
        }
    }

    public interface KeyEnteredListener {
        void onKeyEntered(String key);
    }
}
