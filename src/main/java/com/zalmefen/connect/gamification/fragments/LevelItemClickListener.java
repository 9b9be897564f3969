/*
 * Opens a detail dialog when a level in LevelFragment's list is tapped, but only for a level whose
 * earned points equal its total. The tapped position indexes the fragment's levels list. The
 * dialog is a GestureDialog held by the shared DialogManager singleton and replaces any dialog it
 * held. Its share button and close icon get listeners tied to that manager and level, and the
 * level's name, description and remote image fill it before it is shown.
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

import com.app.model.levels.Level;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalmefen.connect.customviews.RoundedImageView;
import com.zalmefen.connect.gamification.controller.dialog.DialogManager;
import com.zalmefen.connect.gamification.controller.dialog.LevelShareClickListener;
import com.zalmefen.connect.gamification.controller.dialog.LevelDialogCloseClickListener;
import com.zalmefen.fmlentertainer.R;

final class LevelItemClickListener implements AdapterView.OnItemClickListener {
    final LevelFragment fragment;

    LevelItemClickListener(final LevelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(final AdapterView<?> adapterView, final View view, final int n, final long n2) {
        try {
            // Only fully completed levels open the dialog
            if (this.fragment.levels != null && this.fragment.levels.size() > 0 && Integer.parseInt(this.fragment.levels.get(n).levelEarnedPoints) - Integer.parseInt(this.fragment.levels.get(n).levelTotalPoints) == 0) {
                final DialogManager instance = DialogManager.getInstance();
                final Level level = this.fragment.levels.get(n);
                final FragmentActivity activity = this.fragment.getActivity();
                // Dropping the reference first means a new dialog is built on every tap, so no
                // text or listener from a previous level carries over.
                instance.dialog = null;
                if (instance.dialog == null) {
                    instance.dialog = instance.new GestureDialog(activity);
                    instance.dialog.setContentView(R.layout.redemtions_first_dialog_others_player_actions);
                    instance.dialog.setCanceledOnTouchOutside(false);
                    final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    final Window window = instance.dialog.getWindow();
                    layoutParams.copyFrom(window.getAttributes());
                    // -1 is MATCH_PARENT and -2 is WRAP_CONTENT: full screen width, with the
                    // height fitted to the content.
                    layoutParams.width = -1;
                    layoutParams.height = -2;
                    window.setAttributes(layoutParams);
                    instance.dialog.setupGestures();
                }
                final TextView textView = (TextView)instance.dialog.findViewById(R.id.tvDialogBadgeName);
                final Button button = (Button)instance.dialog.findViewById(R.id.btnShare);
                button.setOnClickListener(new LevelShareClickListener(instance, level));
                button.setVisibility(0);
                textView.setText(level.levelName);
                final TextView textView2 = (TextView)instance.dialog.findViewById(R.id.tvDialogContratulation);
                final TextView textView3 = (TextView)instance.dialog.findViewById(R.id.tvDialogBadgeDescriptions);
                final RoundedImageView roundedImageView = (RoundedImageView)instance.dialog.findViewById(R.id.ivDialogBadge);
                ((ImageView)instance.dialog.findViewById(R.id.ivDialogClose)).setOnClickListener(new LevelDialogCloseClickListener(instance));
                if (level.levelImg != null) {
                    ImageLoader.getInstance().displayImage(level.levelImg, roundedImageView);
                }
                textView2.setVisibility(0);
                button.setVisibility(0);
                textView3.setText(level.levelDesc);
                // This later call overrides the VISIBLE set just above, leaving the share button
                // invisible while the dialog is open.
                button.setVisibility(4);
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
