/*
 * Shows the customer's badges in a grid, unlocked ones first and then locked ones drawn in
 * greyscale. When the view is made, it hooks up pull-to-refresh, tap handling and the share hook
 * on the shared DialogManager, then starts a fetch. loadBadges copies the stored session onto
 * AppController and asks BadgesManager for the badges, and BadgesCallback builds a new list, puts
 * it in the badges field and tells the adapter. The adapter and the tap listener read that field
 * on every call, so replacing it is all a reload needs. The share hook is set in onCreateView and
 * cleared in onDestroyView, so it does not outlive the view.
 */
package com.zalmefen.connect.gamification.fragments;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.AppController;
import com.app.api.BadgesManager;
import com.app.callback.ApiCallback;
import com.app.model.badges.GetBadgesInfo;
import com.app.model.badges.LockedBadge;
import com.app.model.badges.UnlockedBadge;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.dialogs.CommonErrorDialog;
import com.zalmefen.connect.dialogs.SocialShareDialog;
import com.zalmefen.connect.gamification.controller.dialog.DialogManager;
import com.zalmefen.connect.gamification.model.BadgeItem;
import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.fmlentertainer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The badges: unlocked ones first, then the locked ones greyed out. Pull to refresh loads them again.
 */
public class BadgeFragment extends Fragment {
    /**
     * Replaced, not changed in place, on each successful load. It is package-visible so the
     * adapter, the tap listener and the callback can all reach it.
     */
    List<BadgeItem> badges = new ArrayList<>();
    /**
     * Read by BadgesCallback to show and hide the spinner, so it must be set before loadBadges
     * runs.
     */
    SwipeRefreshLayout swipeRefresh;
    private BadgesAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_badges, container, false);
        swipeRefresh = view.findViewById(R.id.swipe_refresh_badges);
        swipeRefresh.setOnRefreshListener(new BadgeRefreshListener(this));
        GridView grid = view.findViewById(R.id.gv_badges);
        adapter = new BadgesAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new BadgeItemClickListener(this));
        // The badge dialog's share button offers the share channels.
        DialogManager.getInstance().gamificationListener = this::share;
        // The fetch starts right away, and the callback's onStart turns the spinner on.
        loadBadges(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so DialogManager keeps no share hook for a view that is gone. The next
        // onCreateView sets it again.
        DialogManager.getInstance().gamificationListener = null;
    }

    /**
     * Reached through DialogManager's hook with the badge to share. BadgeShareListener records
     * which channel is picked.
     */
    private void share(BadgeItem badgeItem) {
        SocialShareDialog shareDialog = new SocialShareDialog(getActivity(), this, badgeItem.badgeName, "-1",
                badgeItem.badgeImage, null, 0);
        shareDialog.shareListener = new BadgeShareListener(this);
        shareDialog.show();
    }

    /** Asks for the signed-in customer's badges. */
    static void loadBadges(BadgeFragment fragment) {
        Context context = fragment.getActivity();
        // The token and user id are taken fresh from the stored prefs before each fetch, including
        // every pull-to-refresh.
        AppController.getInstance().token = UserPrefs.getSessionKey(context);
        AppController.getInstance().userId = UserPrefs.getUserId(context);
        BadgesManager.getInstance().fetchBadgesInfo(AppPrefs.getLanguage(context), new BadgesCallback(fragment));
    }

    /**
     * Static and bound to one fragment by its field, so each fetch gets its own callback tied to
     * the fragment that started it.
     */
    static final class BadgesCallback extends ApiCallback {
        private final BadgeFragment fragment;

        BadgesCallback(BadgeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onStart() {
            fragment.swipeRefresh.setRefreshing(true);
        }

        @Override
        public void onBadgesInfo(GetBadgesInfo badgesInfo) {
            fragment.swipeRefresh.setRefreshing(false);
            // A fresh list is filled and swapped in only at the end, so the adapter never sees a
            // half-built list. For example, two unlocked and three locked badges give five items:
            // positions 0–1 unlocked and 2–4 locked. With no data, or neither list, the grid ends
            // up empty.
            List<BadgeItem> items = new ArrayList<>();
            if (badgesInfo.data != null && badgesInfo.data.unlockedBadges != null) {
                for (UnlockedBadge badge : badgesInfo.data.unlockedBadges) {
                    items.add(item(false, badge.name, badge.imageUrl, badge.desc));
                }
            }
            if (badgesInfo.data != null && badgesInfo.data.lockedBadges != null) {
                for (LockedBadge badge : badgesInfo.data.lockedBadges) {
                    items.add(item(true, badge.name, badge.imageUrl, badge.desc));
                }
            }
            fragment.badges = items;
            fragment.adapter.notifyDataSetChanged();
        }

        @Override
        public void onError() {
            fragment.swipeRefresh.setRefreshing(false);
            // getString and the dialog need an attached fragment. If it has been detached, the
            // spinner still stops but no error is shown.
            if (fragment.isAdded()) {
                new CommonErrorDialog(fragment.getActivity(), fragment.getString(R.string.process_failed)).show();
            }
        }

        private static BadgeItem item(boolean isLocked, String name, String image, String description) {
            BadgeItem item = new BadgeItem();
            item.isLocked = isLocked;
            item.badgeName = name;
            item.badgeImage = image;
            item.badgeDescription = description;
            return item;
        }
    }

    /**
     * An inner, non-static class, so every call reads the fragment's current badges field,
     * including a list the callback has just swapped in.
     */
    final class BadgesAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return badges.size();
        }

        @Override
        public Object getItem(int position) {
            return badges.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so each branch below must set both the colour filter and the
            // image, or a row would keep the previous badge's look.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_badge, parent, false);
            BadgeItem badge = badges.get(position);
            ((TextView) view.findViewById(R.id.tv_badge_item_name)).setText(badge.badgeName);
            ImageView image = view.findViewById(R.id.iv_badge_item);
            if (badge.isLocked) {
                ColorMatrix matrix = new ColorMatrix();
                // Saturation 0 removes all colour, which gives locked badges their grey look.
                matrix.setSaturation(0);
                image.setColorFilter(new ColorMatrixColorFilter(matrix));
            } else {
                // A recycled view may still carry the grey filter from a locked badge.
                image.setColorFilter(null);
            }
            if (badge.badgeImage != null && !badge.badgeImage.isEmpty()) {
                ImageLoader.getInstance().displayImage(badge.badgeImage, image, new BadgeImageLoadingListener(BadgeFragment.this));
            } else {
                // Cancelling stops a load started for this view's earlier badge from replacing the
                // placeholder later.
                ImageLoader.getInstance().cancelDisplayTask(image);
                image.setImageResource(R.drawable.lg_badge_img);
            }
            return view;
        }
    }
}
