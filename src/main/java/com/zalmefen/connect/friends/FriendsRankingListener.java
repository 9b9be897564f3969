/*
 * Handles the friends ranking response for a FindFriendsTask. On success it closes the progress
 * dialog, stores the connect section in a static field of FindFriendsFragmentActivity, and
 * refreshes the task's list. On error it only closes the dialog.
 */
package com.zalmefen.connect.friends;

import com.android.volley.VolleyError;
import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.models.FriendListModel;

final class FriendsRankingListener extends RequestListener {
    final FindFriendsFragmentActivity.FindFriendsTask task;

    FriendsRankingListener(FindFriendsFragmentActivity.FindFriendsTask findFriendsTask) {
        this.task = findFriendsTask;
    }

    @Override
    public final void requestCompleted(Object obj) {
        // This check stops the dialog and the list from being touched once the activity is gone or
        // finishing.
        if (this.task.getActivity() != null && !this.task.getActivity().isFinishing()) {
            this.task.progressDialog.cancel();
            FriendListModel friendListModel = (FriendListModel) obj;
            if (friendListModel != null) {
                FindFriendsFragmentActivity.connectSection = friendListModel.getData().getFriendsConnectReferralSections().getConnectSection();
                if (FindFriendsFragmentActivity.connectSection != null) {
                    this.task.updateList();
                }
            }
        }
    }

    @Override
    public final void requestEndedWithError(VolleyError volleyError) {
        super.requestEndedWithError(volleyError);
        if (this.task.getActivity() != null && !this.task.getActivity().isFinishing()) {
            this.task.progressDialog.cancel();
        }
    }
}
