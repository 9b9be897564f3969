/*
 * Handles the referral ranking response for a ReferFriendTask. On success it closes the progress
 * dialog, stores the referral section in a static field of ReferFriendFragmentActivity, and
 * refreshes the task's list when that section is present. On error it only closes the dialog.
 */
package com.zalmefen.connect.friends;

import android.os.Build;

import com.android.volley.VolleyError;
import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.models.FriendListModel;

final class ReferralRankingListener extends RequestListener {
    final ReferFriendFragmentActivity.ReferFriendTask task;

    ReferralRankingListener(ReferFriendFragmentActivity.ReferFriendTask referFriendTask) {
        this.task = referFriendTask;
    }

    @Override
    public final void requestCompleted(Object obj) {
        // isDestroyed exists only from API 17 onward, so on older versions the activity check is
        // skipped and the dialog is closed and the list updated regardless.
        if (Build.VERSION.SDK_INT < 17 || (this.task.getActivity() != null && !this.task.getActivity().isDestroyed() && !this.task.getActivity().isFinishing())) {
            this.task.progressDialog.cancel();
            FriendListModel friendListModel = (FriendListModel) obj;
            if (friendListModel != null) {
                // Each response overwrites the static field, even with null, and in the null case
                // the list is not refreshed.
                ReferFriendFragmentActivity.referralSection = friendListModel.getData().getFriendsConnectReferralSections().getReferralSection();
                if (ReferFriendFragmentActivity.referralSection != null) {
                    this.task.updateList();
                }
            }
        }
    }

    @Override
    public final void requestEndedWithError(VolleyError volleyError) {
        super.requestEndedWithError(volleyError);
        if (Build.VERSION.SDK_INT < 17 || (this.task.getActivity() != null && !this.task.getActivity().isDestroyed() && !this.task.getActivity().isFinishing())) {
            this.task.progressDialog.cancel();
        }
    }
}
