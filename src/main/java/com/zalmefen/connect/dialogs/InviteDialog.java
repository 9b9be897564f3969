/*
 * Shows an invite with its message and optional photo and logo, and sends the invite text through
 * whichever channel button the user taps. The constructor builds the invite text once from the
 * message and share link. Each channel button builds an intent from that text. startInvite
 * launches the intent from the fragment when it is attached, or else from the activity, and the
 * listener then hears which channel was used. Every tap, the close icon included, ends by
 * cancelling the dialog.
 */
package com.zalmefen.connect.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.zalmefen.fmlentertainer.R;

/**
 * Invites friends through Messenger, SMS or WhatsApp. The invite text is the message followed by
 * the share link. The listener hears which channel was picked, then the dialog closes.
 */
public final class InviteDialog extends Dialog implements View.OnClickListener {
    public interface InviteListener {
        void onMessengerInvite();

        void onSmsInvite();

        void onWhatsappInvite();
    }

    /**
     * Public and optional; a null listener is skipped. It is told of the channel after the launch
     * is attempted, whether or not an app actually opened.
     */
    public InviteListener listener;

    private final Activity activity;
    /**
     * May be null; then every launch goes through the activity.
     */
    private final Fragment fragment;
    private final String inviteText;

    public InviteDialog(Activity activity, Fragment fragment, String message, String photoUrl, String logoUrl, String shareUrl) {
        super(activity, R.style.dialog_style_animation);
        setContentView(R.layout.dialog_invite);
        this.activity = activity;
        this.fragment = fragment;
        this.inviteText = TextUtils.isEmpty(shareUrl) ? message : message + "\n" + shareUrl;

        ((TextView) findViewById(R.id.tv_invite_message)).setText(message);
        showImage((ImageView) findViewById(R.id.iv_invite_photo), photoUrl);
        showImage((ImageView) findViewById(R.id.iv_invite_logo), logoUrl);

        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_invite_messenger).setOnClickListener(this);
        findViewById(R.id.tv_invite_sms).setOnClickListener(this);
        findViewById(R.id.tv_invite_whatsapp).setOnClickListener(this);
    }

    /**
     * A null or empty URL hides the image view instead of leaving an empty slot; otherwise Glide
     * loads the image into it.
     */
    private void showImage(ImageView view, String url) {
        if (TextUtils.isEmpty(url)) {
            view.setVisibility(View.GONE);
        } else {
            Glide.with(activity).load(url).into(view);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_invite_messenger) {
            startInvite(textIntent("com.facebook.orca"));
            if (listener != null) {
                listener.onMessengerInvite();
            }
        } else if (id == R.id.tv_invite_sms) {
            // No recipient is given, so the SMS app asks for one; the body travels in the sms_body
            // extra.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            intent.putExtra("sms_body", inviteText);
            startInvite(intent);
            if (listener != null) {
                listener.onSmsInvite();
            }
        } else if (id == R.id.tv_invite_whatsapp) {
            startInvite(textIntent("com.whatsapp"));
            if (listener != null) {
                listener.onWhatsappInvite();
            }
        }
        // Runs for every click, so the close icon, which matches no branch, only cancels, and a
        // launch that failed still closes the dialog.
        cancel();
    }

    private Intent textIntent(String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, inviteText);
        intent.setPackage(packageName);
        return intent;
    }

    // When the channel's app is missing, the system share sheet is offered instead.
    private void startInvite(Intent intent) {
        // When no app takes the intent, the package is dropped and the intent is wrapped in a
        // chooser, so any text-sharing app can take it.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent.setPackage(null);
            intent = Intent.createChooser(intent, null);
        }
        try {
            // The fragment launches only while it is attached to its host; otherwise the activity
            // does.
            if (fragment != null && fragment.isAdded()) {
                fragment.startActivity(intent);
            } else {
                activity.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
