/*
 * A reusable message dialog with five constructors: plain text, a Spanned with tappable links,
 * HTML with a title, plain text with an OK listener, and that same form with a custom OK
 * background. Every constructor inflates the same layout and wires the OK view and a secondary
 * button to one click handler. OK calls the listener, if any, before cancelling. The secondary
 * button only cancels. The public setters change the built dialog afterwards: the OK label, the OK
 * color, the error icon, and the secondary label, which also reveals that button.
 */
package com.zalmefen.connect.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalmefen.fmlentertainer.R;

/**
 * Displays error message.
 */

public final class CommonErrorDialog extends Dialog implements View.OnClickListener {
    private TextView okButton;

    /**
     * Only the two listener constructors set this. With the other forms it stays null, so OK just
     * closes.
     */
    private ErrorOkListener listener;
    /**
     * setSecondaryText is what makes this button visible; no other code here changes its
     * visibility.
     */
    private Button secondaryButton;

    public interface ErrorOkListener {
        void onOk();
    }

    public CommonErrorDialog(Context context, String message) {
        super(context, R.style.dialog_style_simple);

        setContentView(R.layout.dialog_common_error);

        TextView tvMessage = (TextView) findViewById(R.id.textview_error_message);
        tvMessage.setText(message);

        okButton = (TextView) findViewById(R.id.textview_popup_ok);
        okButton.setOnClickListener(this);

        secondaryButton = (Button) findViewById(R.id.btn_secondary);
        secondaryButton.setOnClickListener(this);
    }


    public CommonErrorDialog(Context context, Spanned errorMessage) {
        super(context, R.style.dialog_style_simple);

        setContentView(R.layout.dialog_common_error);

        TextView tvMessage = (TextView) findViewById(R.id.textview_error_message);
        tvMessage.setText(errorMessage);

        // The link movement method lets URL spans inside the Spanned respond to taps instead of
        // rendering as plain styled text.
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());

        okButton = (TextView) findViewById(R.id.textview_popup_ok);
        okButton.setOnClickListener(this);

        secondaryButton = (Button) findViewById(R.id.btn_secondary);
        secondaryButton.setOnClickListener(this);
    }
    /**
     * The title form puts HTML into a second message view and hides the plain one. The message
     * must be non-null, because replace is called on it.
     */
    public CommonErrorDialog(Context context, String message, String title) {
        super(context, R.style.dialog_style_simple);

        setContentView(R.layout.dialog_common_error);

        TextView tvMessage = (TextView) findViewById(R.id.textview_error_message_spanned);
        ((TextView) findViewById(R.id.textview_error_message)).setVisibility(View.GONE);
        tvMessage.setVisibility(View.VISIBLE);
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
        // Links in the HTML are colored with the platform's dark holo blue.
        tvMessage.setLinkTextColor(context.getResources().getColor(android.R.color.holo_blue_dark));
        // Both the two-character text "\n" (a backslash and an n, as stored in some strings) and
        // real newlines become <br> before parsing, because Html.fromHtml folds raw newlines into
        // spaces. For example, "A\nB" renders on two lines.
        tvMessage.setText(Html.fromHtml(message.replace("\\n", "<br>").replace("\n", "<br>")));

        okButton = (TextView) findViewById(R.id.textview_popup_ok);
        okButton.setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(title);

        secondaryButton = (Button) findViewById(R.id.btn_secondary);
        secondaryButton.setOnClickListener(this);
    }
    public CommonErrorDialog(Context context, String errorMessage, ErrorOkListener listener) {
        super(context, R.style.dialog_style_simple);

        setContentView(R.layout.dialog_common_error);

        TextView tvMessage = (TextView) findViewById(R.id.textview_error_message);
        tvMessage.setText(errorMessage);

        okButton = (TextView) findViewById(R.id.textview_popup_ok);
        okButton.setOnClickListener(this);

        this.listener = listener;

        secondaryButton = (Button) findViewById(R.id.btn_secondary);
        secondaryButton.setOnClickListener(this);
    }

    /**
     * The given drawable replaces the OK view's background; everything else matches the plain
     * listener form.
     */
    public CommonErrorDialog(Context context, String errorMessage, Drawable background,
                             ErrorOkListener listener) {
        super(context, R.style.dialog_style_simple);

        setContentView(R.layout.dialog_common_error);

        TextView tvMessage = (TextView) findViewById(R.id.textview_error_message);
        tvMessage.setText(errorMessage);

        okButton = (TextView) findViewById(R.id.textview_popup_ok);
        okButton.setBackground(background);
        okButton.setOnClickListener(this);

        this.listener = listener;

        secondaryButton = (Button) findViewById(R.id.btn_secondary);
        secondaryButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the stored fields, so only these two views trigger
        // anything.
        if (view == okButton) {
            if (listener != null) {
                listener.onOk();
            }
            cancel();

        } else if (view == secondaryButton) {
            cancel();
        }
    }

    public void setMessage(String message) {
        // A null or empty label is ignored and the layout's own OK text stays. The null check on
        // okButton holds trivially after construction.
        if (!TextUtils.isEmpty(message) && (okButton != null)) {
            okButton.setText(message);
        }
    }


    public void setOkBackgroundColor(int color) {
        // Unlike setMessage, this has no guard and simply replaces the OK view's background with a
        // flat color.
        okButton.setBackgroundColor(color);
    }

    public void showErrorIcon() {
        // The icon can be shown but nothing here hides it again.
        findViewById(R.id.iv_error).setVisibility(View.VISIBLE);
    }

    public void setSecondaryText(String text) {
        // Empty text leaves the secondary button untouched. Non-empty text both labels it and
        // makes it visible.
        if (!TextUtils.isEmpty(text) && (secondaryButton != null)) {
            secondaryButton.setText(text);
            secondaryButton.setVisibility(View.VISIBLE);
        }
    }
}
