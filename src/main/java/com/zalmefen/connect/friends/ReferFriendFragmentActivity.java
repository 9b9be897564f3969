package com.zalmefen.connect.friends;

import androidx.fragment.app.Fragment;

import com.zalmefen.connect.api.ApiRequests;
import com.zalmefen.connect.models.FriendListModel;
import com.zalmefen.fmlentertainer.R;

/**
 * The members who joined on the member's referral, ranked by their savings (the referral section
 * of the friends ranking).
 */
public class ReferFriendFragmentActivity extends FindFriendsFragmentActivity {
    /** The last referral section the server answered with. */
    static FriendListModel.Section referralSection;

    @Override
    int titleRes() {
        return R.string.refer_friend;
    }

    @Override
    Fragment newTask() {
        return new ReferFriendTask();
    }

    /** The friends ranking's list with the referral section. */
    public static class ReferFriendTask extends FindFriendsTask {
        @Override
        void load() {
            ApiRequests.loadFriendsRanking(new ReferralRankingListener(this));
        }

        @Override
        FriendListModel.Section section() {
            return referralSection;
        }

        @Override
        int titleRes() {
            return R.string.referred_friends;
        }
    }
}
