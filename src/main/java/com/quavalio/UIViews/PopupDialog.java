/*
 * Builds a strip at the top of the screen from a push message's fields. It hides the title, body
 * or icon when that field is empty, and applies the background colour when it parses. showTimed
 * displays the popup and schedules its dismissal on the main thread. A tap dismisses the popup and
 * then routes the link. The constructor only builds the view, so nothing appears until showTimed
 * or show is called.
 */
package com.quavalio.UIViews;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quavalio.AppResources;
import com.zalmefen.fmlentertainer.R;

/**
 * A push message received while the app is in front: title and body in a strip at the top, with
 * the campaign's icon and background colour when given. A tap follows the link (told to the
 * ActionCallback when there is one, else opened as a view intent) and closes the popup.
 */
public final class PopupDialog extends Dialog {
    /**
     * Display time in milliseconds before showTimed's delayed dismissal.
     */
    private static final long SHOW_MILLIS = 5000;

    private final Activity activity;
    private final String link;
    private final com.quavalio.callbacks.ActionCallback callback;

    public PopupDialog(Activity activity, String title, String body, String icon, String backgroundColor,
                       String link, com.quavalio.callbacks.ActionCallback callback) {
        super(activity, AppResources.StyleRes.dialog_theme);
        this.activity = activity;
        this.link = link;
        this.callback = callback;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.engagement_popup_dialog);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.gravity = Gravity.TOP;
        window.setAttributes(attributes);

        TextView titleView = findViewById(R.id.popup_title);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        TextView bodyView = findViewById(R.id.popup_body);
        bodyView.setText(body);
        bodyView.setVisibility(TextUtils.isEmpty(body) ? View.GONE : View.VISIBLE);
        ImageView iconView = findViewById(R.id.popup_icon);
        if (TextUtils.isEmpty(icon)) {
            iconView.setVisibility(View.GONE);
        } else {
            // Glide loads the icon asynchronously, tied to the activity's lifecycle.
            Glide.with(activity).load(icon).into(iconView);
        }
        View root = findViewById(R.id.popup_root);
        if (!TextUtils.isEmpty(backgroundColor)) {
            // An unparseable colour such as "#12" makes Color.parseColor throw. The exception is
            // caught, so the layout's default background stays.
            try {
                root.setBackgroundColor(Color.parseColor(backgroundColor));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        root.setOnClickListener(view -> open());
    }

    /** Shows the popup and closes it after a few seconds. */
    public void showTimed() {
        show();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // Skips the dismissal if the popup is already gone (for instance after a tap) or if
            // its activity is finishing.
            if (isShowing() && !activity.isFinishing()) {
                dismiss();
            }
        }, SHOW_MILLIS);
    }

    private void open() {
        // Dismissed first, so the popup closes even when the link is empty or opening it fails.
        dismiss();
        if (TextUtils.isEmpty(link)) {
            return;
        }
        // A callback takes over the link entirely; no intent is started in that case.
        if (callback != null) {
            callback.onAction(link);
            return;
        }
        try {
            // A link that no installed app can handle only logs the exception.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
