/*
 * Shows the customer's levels in a grid, each with its earned and total points and a circular
 * progress bar. The flow matches the badges screen. When the view is made, it hooks up
 * pull-to-refresh, tap handling and DialogManager's actionListener share hook. loadLevels copies
 * the stored session onto AppController and asks LevelsManager for the levels, and LevelsCallback
 * puts the server's list in the levels field and notifies the adapter. The adapter and
 * LevelItemClickListener read that field on every call, so swapping it is all a reload needs.
 */
package com.zalmefen.connect.gamification.fragments;

import android.content.Context;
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
import com.app.api.LevelsManager;
import com.app.callback.ApiCallback;
import com.app.model.levels.GetLevelsInfo;
import com.app.model.levels.Level;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.dialogs.CommonErrorDialog;
import com.zalmefen.connect.dialogs.SocialShareDialog;
import com.zalmefen.connect.gamification.controller.dialog.DialogManager;
import com.zalmefen.connect.gamification.utils.CircleProgressBar;
import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.fmlentertainer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The levels, each with the customer's progress through it. Pull to refresh loads them again.
 */
public class LevelFragment extends Fragment {
    /**
     * Holds the list object that came from the server, replaced on each successful load. It is
     * package-visible for the adapter, the tap listener and the callback.
     */
    List<Level> levels = new ArrayList<>();
    SwipeRefreshLayout swipeRefresh;
    private LevelsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_levels, container, false);
        swipeRefresh = view.findViewById(R.id.swipe_refresh_levels);
        swipeRefresh.setOnRefreshListener(new LevelRefreshListener(this));
        GridView grid = view.findViewById(R.id.gv_levels);
        adapter = new LevelsAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new LevelItemClickListener(this));
        // The level dialog's share button offers the share channels.
        DialogManager.getInstance().actionListener = this::share;
        // The fetch starts right away, and the callback's onStart turns the spinner on.
        loadLevels(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the share hook on DialogManager does not outlive this view.
        DialogManager.getInstance().actionListener = null;
    }

    /**
     * Reached through DialogManager's hook with the level to share. LevelShareListener records
     * which channel is picked.
     */
    private void share(Level level) {
        SocialShareDialog shareDialog = new SocialShareDialog(getActivity(), this, level.levelName, "-1",
                level.levelImg, null, 0);
        shareDialog.shareListener = new LevelShareListener(this);
        shareDialog.show();
    }

    /** Asks for the signed-in customer's levels. */
    static void loadLevels(LevelFragment fragment) {
        Context context = fragment.getActivity();
        // The token and user id are taken fresh from the stored prefs before each fetch, including
        // every pull-to-refresh.
        AppController.getInstance().token = UserPrefs.getSessionKey(context);
        AppController.getInstance().userId = UserPrefs.getUserId(context);
        LevelsManager.getInstance().fetchLevelsInfo(AppPrefs.getLanguage(context), new LevelsCallback(fragment));
    }

    static final class LevelsCallback extends ApiCallback {
        private final LevelFragment fragment;

        LevelsCallback(LevelFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onStart() {
            fragment.swipeRefresh.setRefreshing(true);
        }

        @Override
        public void onLevelsInfo(GetLevelsInfo levelsInfo) {
            fragment.swipeRefresh.setRefreshing(false);
            // The server's list is used as given, so its order is the grid's order. Missing data
            // gives an empty list, because the adapter calls size() on this field and a null would
            // throw.
            fragment.levels = levelsInfo.data != null && levelsInfo.data.levels != null
                    ? levelsInfo.data.levels : new ArrayList<>();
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
    }

    /**
     * An inner, non-static class, so every call reads the fragment's current levels field.
     */
    final class LevelsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return levels.size();
        }

        @Override
        public Object getItem(int position) {
            return levels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_level, parent, false);
            // Points arrive as strings and are shown as earned/total, for example "40/100".
            Level level = levels.get(position);
            ((TextView) view.findViewById(R.id.tv_level_item_name)).setText(level.levelName);
            ((TextView) view.findViewById(R.id.tv_level_item_points)).setText(level.levelEarnedPoints + "/" + level.levelTotalPoints);
            CircleProgressBar progress = view.findViewById(R.id.cpb_level);
            // setMax runs first so the progress is set against the new maximum: total "100" and
            // earned "40" give 40 of 100. A null or non-numeric total throws before setMax, so a
            // recycled view keeps its old maximum and the progress drops to 0. If only the earned
            // points fail, the new maximum stays and the progress is 0.
            try {
                progress.setMax(Integer.parseInt(level.levelTotalPoints));
                progress.setProgress(Integer.parseInt(level.levelEarnedPoints));
            } catch (NumberFormatException e) {
                progress.setProgress(0);
            }
            ImageView image = view.findViewById(R.id.iv_level_item);
            if (level.levelImg != null && !level.levelImg.isEmpty()) {
                ImageLoader.getInstance().displayImage(level.levelImg, image, new LevelImageLoadingListener(LevelFragment.this));
            } else {
                // Cancelling stops a load started for this view's earlier level from replacing the
                // placeholder later.
                ImageLoader.getInstance().cancelDisplayTask(image);
                image.setImageResource(R.drawable.lg_badge_img);
            }
            return view;
        }
    }
}
