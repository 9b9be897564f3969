/*
 * Receives the platform chosen in the social share dialog for a badge and records it as a screen
 * event in the badge_share_options category. The event name identifies the chosen platform.
 */
package com.zalmefen.connect.gamification.fragments;

import com.zalmefen.connect.dialogs.SocialShareDialog;
import com.zalmefen.connect.gamification.controller.dialog.DialogManager;
import com.zalmefen.connect.gamification.controller.gtm.TagManagerHelper;

final class BadgeShareListener implements SocialShareDialog.ShareListener {
    final BadgeFragment fragment;

    BadgeShareListener(final BadgeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
	public final void onFacebookShare() {
        TagManagerHelper.pushScreenEvent("badge_share_options", "facebook_badge_share");
    }

    @Override
	public final void onTwitterShare() {
        try {
            DialogManager.getInstance();
            this.fragment.getActivity();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // The push sits after the try block, so the event is recorded even if the calls above
        // throw.
        TagManagerHelper.pushScreenEvent("badge_share_options", "twitter_badge_share");
    }

    @Override
	public final void onWhatsAppShare() {
        try {
            DialogManager.getInstance();
            this.fragment.getActivity();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        TagManagerHelper.pushScreenEvent("badge_share_options", "whatsapp_badge_share");
    }
}
