/*
 * Opens a detail dialog when a badge in BadgeFragment's list is tapped, with the tapped position
 * indexing the fragment's badges list. Taps on a null or empty list, or on a locked badge, are
 * ignored. The dialog is a GestureDialog held by the shared DialogManager singleton, so opening
 * one replaces whatever dialog the manager held. Its share button and close icon get listeners
 * bound to that manager and badge, and the badge name, description and remote image are filled in
 * before it is shown.
 */
package com.zalmefen.connect.gamification.fragments;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalmefen.connect.customviews.RoundedImageView;
import com.zalmefen.connect.gamification.model.BadgeItem;
import com.zalmefen.connect.gamification.controller.dialog.DialogManager;
import com.zalmefen.connect.gamification.controller.dialog.BadgeShareClickListener;
import com.zalmefen.connect.gamification.controller.dialog.BadgeDialogCloseClickListener;
import com.zalmefen.fmlentertainer.R;

final class BadgeItemClickListener implements AdapterView.OnItemClickListener {
    final BadgeFragment fragment;

    BadgeItemClickListener(final BadgeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(final AdapterView<?> adapterView, final View view, final int n, final long n2) {
        try {
            // The checks run left to right, so get(n) is reached only for a non-empty list; an
            // index past the end throws and is swallowed by the catch below.
            if (this.fragment.badges != null && this.fragment.badges.size() > 0 && !((BadgeItem)this.fragment.badges.get(n)).isLocked) {
                final DialogManager instance = DialogManager.getInstance();
                final BadgeItem badgeItem = (BadgeItem)this.fragment.badges.get(n);
                final FragmentActivity activity = this.fragment.getActivity();
                // Always builds a fresh dialog for the tapped badge
                instance.dialog = null;
                if (instance.dialog == null) {
                    instance.dialog = instance.new GestureDialog(activity);
                    instance.dialog.setContentView(R.layout.redemtions_first_dialog_others_player_actions);
                    instance.dialog.setCanceledOnTouchOutside(false);
                    final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    final Window window = instance.dialog.getWindow();
                    layoutParams.copyFrom(window.getAttributes());
                    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the dialog fills the screen
                    // width and sizes its height to its content.
                    layoutParams.width = -1;
                    layoutParams.height = -2;
                    window.setAttributes(layoutParams);
                    instance.dialog.setupGestures();
                }
                final TextView textView = (TextView)instance.dialog.findViewById(R.id.tvDialogBadgeName);
                final Button button = (Button)instance.dialog.findViewById(R.id.btnShare);
                button.setOnClickListener(new BadgeShareClickListener(instance, badgeItem));
                button.setVisibility(0);
                textView.setText(badgeItem.badgeName);
                final TextView textView2 = (TextView)instance.dialog.findViewById(R.id.tvDialogContratulation);
                final TextView textView3 = (TextView)instance.dialog.findViewById(R.id.tvDialogBadgeDescriptions);
                final RoundedImageView roundedImageView = (RoundedImageView)instance.dialog.findViewById(R.id.ivDialogBadge);
                ((ImageView)instance.dialog.findViewById(R.id.ivDialogClose)).setOnClickListener(new BadgeDialogCloseClickListener(instance));
                // With no image URL the loader is not called, and the view keeps whatever the
                // layout gives it.
                if (badgeItem.badgeImage != null) {
                    ImageLoader.getInstance().displayImage(badgeItem.badgeImage, roundedImageView);
                }
                textView2.setVisibility(0);
                button.setVisibility(0);
                textView3.setText(badgeItem.badgeDescription);
                // The last visibility call wins, so the share button ends INVISIBLE: it keeps its
                // space in the layout but is neither seen nor tappable.
                button.setVisibility(4);
                // show() is called only when the dialog is not already on screen.
                if (instance.dialog != null && !instance.dialog.isShowing()) {
                    instance.dialog.show();
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
