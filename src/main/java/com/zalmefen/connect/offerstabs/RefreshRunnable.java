/*
 * Cancels this tab's pending section requests, then reloads from the first page. AllOffersFragment
 * posts it when the parent already has filters.
 */
package com.zalmefen.connect.offerstabs;

import com.zalmefen.connect.api.ApiRequests2;

public final class RefreshRunnable implements Runnable {
    final AllOffersFragment fragment;

    public RefreshRunnable(AllOffersFragment allOffersFragment) {
        this.fragment = allOffersFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.fragment.offersTab != null) {
            ApiRequests2.cancelRequests("" + this.fragment.offersTab.getSection_type());
        }
        this.fragment.reload();
    }
}
