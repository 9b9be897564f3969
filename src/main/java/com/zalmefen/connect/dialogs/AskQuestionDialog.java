/*
 * Shows a dialog that explains asking a question, with a close icon and an ask action, and greets
 * the user by first name when one is stored. Tapping ask notifies the listener and then leaves
 * through the same cancel() as the close icon. Back presses and outside taps do not close it.
 */
package com.zalmefen.connect.dialogs;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.fmlentertainer.R;

/**
 * Explains asking a question and lets the user start one.
 */

public final class AskQuestionDialog extends Dialog implements View.OnClickListener {
    private AskQuestionListener listener;
    private FragmentActivity activity;

    private TextView welcomeNote;

    public interface AskQuestionListener {
        void onAskClicked();
    }

    public AskQuestionDialog(FragmentActivity activity, AskQuestionListener listener) {
        super(activity, R.style.dialog_style_animation);

        setContentView(R.layout.dialog_ask_qus_explanation);

        this.activity = activity;
        this.listener = listener;

        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_ask_question).setOnClickListener(this);

        welcomeNote = (TextView) findViewById(R.id.tv_welcome_note_ask);

        // The greeting is formatted only when a first name is stored. Otherwise the layout's
        // default welcome text stays.
        String firstName = UserPrefs.getFirstName(activity);
        if ((firstName != null)) {
            welcomeNote.setText(String.format(activity.getResources().getString(R.string.great_choice_user), firstName));
        }

        // With both flags off, only the two wired click targets can close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ask_question:
                // With no listener, ask just closes the dialog.
                if (listener != null) {
                    listener.onAskClicked();
                }
                // falls through to close the dialog
            case R.id.iv_close:
                cancel();
                break;
        }
    }
}
