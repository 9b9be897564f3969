/*
 * Shows a message dialog with cancel, confirm and later text buttons, all routed through one click
 * handler. The one-argument-plus-message constructor keeps the layout's own button visibility and
 * has no listener. The listener constructor shows confirm and later, hides cancel, and stores a
 * ConfirmListener. Clicking confirm notifies that listener before the dialog is cancelled; the
 * other buttons only cancel it.
 */
package com.garravio;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

public final class ActionDialog
        extends Dialog
        implements android.view.View.OnClickListener
{
    /**
     * Button visibility stays as the layout defines it, and listener stays null, so confirm only
     * closes the dialog.
     */
    public ActionDialog(Context context, String s)
    {
        super(context, Res.Style.dialog);
        setContentView(Res.Layout.actionDialog);
        ((TextView) findViewById(Res.Id.message)).setText(s);
        cancelButton = (TextView) findViewById(Res.Id.cancel);
        cancelButton.setOnClickListener(this);
        confirmButton = (TextView) findViewById(Res.Id.confirm);
        confirmButton.setOnClickListener(this);
        laterButton = (TextView) findViewById(Res.Id.later);
        laterButton.setOnClickListener(this);
    }

    public ActionDialog(Context context, String s, ConfirmListener confirmListener)
    {
        super(context, Res.Style.dialog);
        setContentView(Res.Layout.actionDialog);
        ((TextView) findViewById(Res.Id.message)).setText(s);
        cancelButton = (TextView) findViewById(Res.Id.cancel);
        cancelButton.setOnClickListener(this);
        listener = confirmListener;
        confirmButton = (TextView) findViewById(Res.Id.confirm);
        confirmButton.setOnClickListener(this);
        laterButton = (TextView) findViewById(Res.Id.later);
        laterButton.setOnClickListener(this);
        // Set explicitly so the two-choice form appears whatever the layout's defaults are.
        confirmButton.setVisibility(View.VISIBLE);
        laterButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
    }

    @Override
    public final void onClick(View view)
    {
        if (view == cancelButton)
        {
            // cancel() also runs any cancel listener registered on the dialog before dismissing
            // it.
            cancel();
        } else
        {
            if (view == confirmButton)
            {
                // Covers dialogs built with the first constructor, where no listener is set.
                if (listener != null)
                {
                    listener.onConfirm();
                }
                cancel();
                return;
            }
            if (view == laterButton)
            {
                cancel();
                return;
            }
        }
    }
    private TextView cancelButton;
    private TextView confirmButton;
    private TextView laterButton;
    private ConfirmListener listener;

    public static interface ConfirmListener
    {
        public abstract void onConfirm();
    }
}
