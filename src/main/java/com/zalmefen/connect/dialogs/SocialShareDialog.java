/*
 * Offers a share text and link for three networks; each button builds an app intent plus a web or
 * chooser fallback and hands both to startShare. startShare uses the app intent when it is
 * installed and launches it for a result with a per-network request code, from the fragment when
 * attached or else the activity. The dialog then cancels itself at once. Because the result
 * arrives after the dialog has closed, the host must keep the dialog and pass its results to
 * onActivityResult, which maps the request code back to the listener.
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
 * Shares a text and link on Facebook, Twitter or WhatsApp. The share app is started for a result;
 * the host forwards that result to onActivityResult, which tells the listener the share ran.
 */
public final class SocialShareDialog extends Dialog implements View.OnClickListener {
    public interface ShareListener {
        void onFacebookShare();

        void onTwitterShare();

        void onWhatsAppShare();
    }

    /**
     * Request codes that mark which network a returning result belongs to; onActivityResult
     * ignores any other code.
     */
    private static final int REQUEST_FACEBOOK = 9101;
    private static final int REQUEST_TWITTER = 9102;
    private static final int REQUEST_WHATSAPP = 9103;

    /**
     * Optional; while it is null, returning results are dropped.
     */
    public ShareListener shareListener;

    private final Activity activity;
    private final Fragment fragment;
    private final String shareText;
    private final String shareUrl;

    public SocialShareDialog(Activity activity, Fragment fragment, String shareText, String itemId,
                             String logoUrl, String shareUrl, int shareType) {
        super(activity, R.style.dialog_style_animation);
        setContentView(R.layout.dialog_social_share);
        this.activity = activity;
        this.fragment = fragment;
        // Null text and link become empty strings, so the concatenations below never contain
        // "null".
        this.shareText = shareText != null ? shareText : "";
        this.shareUrl = shareUrl != null ? shareUrl : "";

        ((TextView) findViewById(R.id.tv_share_text)).setText(this.shareText);
        ImageView logo = (ImageView) findViewById(R.id.iv_share_logo);
        if (TextUtils.isEmpty(logoUrl)) {
            logo.setVisibility(View.GONE);
        } else {
            Glide.with(activity).load(logoUrl).into(logo);
        }

        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_share_facebook).setOnClickListener(this);
        findViewById(R.id.tv_share_twitter).setOnClickListener(this);
        findViewById(R.id.tv_share_whatsapp).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Facebook takes only the link; the others get the text followed by the link.
        if (id == R.id.tv_share_facebook) {
            // The web fallback passes the link URL-encoded in the u parameter, so characters such
            // as & inside the link stay part of it.
            startShare(textIntent("com.facebook.katana", shareUrl),
                    new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(shareUrl))),
                    REQUEST_FACEBOOK);
        } else if (id == R.id.tv_share_twitter) {
            startShare(textIntent("com.twitter.android", shareText + " " + shareUrl),
                    new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(shareText) + "&url=" + Uri.encode(shareUrl))),
                    REQUEST_TWITTER);
        } else if (id == R.id.tv_share_whatsapp) {
            Intent intent = textIntent("com.whatsapp", shareText + " " + shareUrl);
            // The fallback has no package, so the chooser lists every app that accepts plain text.
            Intent fallback = textIntent(null, shareText + " " + shareUrl);
            startShare(intent, Intent.createChooser(fallback, null), REQUEST_WHATSAPP);
        }
        // Runs for every click, the close icon included; a share's result still arrives later
        // through onActivityResult.
        cancel();
    }

    /**
     * A null packageName leaves the intent open to any app.
     */
    private static Intent textIntent(String packageName, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setPackage(packageName);
        return intent;
    }

    // The app's own intent is used when it is installed, otherwise the fallback.
    private void startShare(Intent intent, Intent fallback, int requestCode) {
        // Only the app intent is checked; a fallback with no handler lands in the catch below, and
        // nothing opens.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = fallback;
        }
        try {
            // Starting from the attached fragment delivers the result to that fragment's
            // onActivityResult; otherwise it goes to the activity's.
            if (fragment != null && fragment.isAdded()) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Share apps report no reliable result code, so any return from one of this dialog's requests
     * counts as a share. Other request codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareListener == null) {
            return;
        }
        // resultCode and data are never read, so a cancelled share is reported the same way as a
        // completed one.
        if (requestCode == REQUEST_FACEBOOK) {
            shareListener.onFacebookShare();
        } else if (requestCode == REQUEST_TWITTER) {
            shareListener.onTwitterShare();
        } else if (requestCode == REQUEST_WHATSAPP) {
            shareListener.onWhatsAppShare();
        }
    }
}
