/*
 * Shows the user's friends ranking in a list, and is written so that ReferFriendFragmentActivity
 * can reuse it by overriding titleRes, newTask and the task's load, section and titleRes. onCreate
 * sets the title and adds the fragment from newTask. The fragment shows a loading dialog and calls
 * load. Its listener stores the answer in the static connectSection and calls updateList, which
 * reads the section back through section().
 */
package com.zalmefen.connect.friends;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.connect.adapters.FriendsListAdapter;
import com.zalmefen.connect.api.ApiRequests;
import com.zalmefen.connect.dialogs.LoadingDialog;
import com.zalmefen.connect.models.FriendListModel;
import com.zalmefen.connect.models.ModelDividerTitle;
import com.zalmefen.connect.models.ModelHeader;
import com.zalmefen.fmlentertainer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The member's friends ranked by their savings (the connect section of the friends ranking).
 */
public class FindFriendsFragmentActivity extends AppCompatActivity {
    /** The last connect section the server answered with. */
    static FriendListModel.Section connectSection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends);
        setTitle(titleRes());
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.friends_container, newTask()).commit();
        }
    }

    int titleRes() {
        return R.string.find_friends;
    }

    Fragment newTask() {
        return new FindFriendsTask();
    }

    /** Asks for the ranking when its view is made and lists the answer. */
    public static class FindFriendsTask extends Fragment {
        /**
         * Package-private so the ranking listeners can cancel it when a response arrives.
         */
        LoadingDialog progressDialog;
        private final List<Object> items = new ArrayList<>();
        private FriendsListAdapter adapter;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_friends_list, container, false);
            list.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The adapter keeps this same items list, which updateList changes in place and then
            // signals with notifyDataSetChanged.
            adapter = new FriendsListAdapter(getActivity(), items, null);
            list.setAdapter(adapter);
            progressDialog = new LoadingDialog(getActivity());
            // Shown before load so the listener always has a dialog to cancel.
            progressDialog.show();
            load();
            return list;
        }

        @Override
        public void onDestroyView() {
            // Dismissed here as well because the listeners skip cancelling once the activity is
            // finishing.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            super.onDestroyView();
        }

        void load() {
            ApiRequests.loadFriendsRanking(new FriendsRankingListener(this));
        }

        /**
         * The value is static, so it is shared by every instance and holds the last response; it
         * is null until one arrives.
         */
        FriendListModel.Section section() {
            return connectSection;
        }

        int titleRes() {
            return R.string.friends_ranking;
        }

        /** The header, the ranking's title, then the section's members. */
        void updateList() {
            // Clearing first means a repeated response does not duplicate rows; for example, 3
            // ranked friends give 5 rows in total.
            items.clear();
            items.add(new ModelHeader());
            items.add(new ModelDividerTitle(getString(titleRes())));
            if (section().getUserFriendsRanking() != null) {
                items.addAll(section().getUserFriendsRanking());
            }
            adapter.notifyDataSetChanged();
        }
    }
}
