/*
 * Receives the platform picked in the social share dialog for a level and records it as a screen
 * event in the level_share_options category, named after that platform.
 */
package com.zalmefen.connect.gamification.fragments;

import com.zalmefen.connect.dialogs.SocialShareDialog;
import com.zalmefen.connect.gamification.controller.dialog.DialogManager;
import com.zalmefen.connect.gamification.controller.gtm.TagManagerHelper;

final class LevelShareListener implements SocialShareDialog.ShareListener {
    final LevelFragment fragment;

    LevelShareListener(final LevelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFacebookShare() {
        // Any exception from pushing the event is printed and swallowed rather than passed back to
        // the caller.
        try {
            TagManagerHelper.pushScreenEvent("level_share_options", "facebook_level_share");
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void onTwitterShare() {
        try {
            DialogManager.getInstance();
            this.fragment.getActivity();
            // Unlike in the badge listener, the event push sits inside the try, so if either call
            // above throws, no event is recorded for this tap.
            TagManagerHelper.pushScreenEvent("level_share_options", "twitter_level_share");
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void onWhatsAppShare() {
        try {
            DialogManager.getInstance();
            this.fragment.getActivity();
            TagManagerHelper.pushScreenEvent("level_share_options", "whatsapp_level_share");
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
