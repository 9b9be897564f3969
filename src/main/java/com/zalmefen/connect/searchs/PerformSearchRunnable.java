/*
 * Runs performSearch on the outlet search activity, so a search can be posted or delayed.
 */
package com.zalmefen.connect.searchs;

/**
 * Runnable for performing the search
 */
final class PerformSearchRunnable implements Runnable {
    private final ActivityOutletsSearch search;

    PerformSearchRunnable(ActivityOutletsSearch activityOutletsSearch) {
        this.search = activityOutletsSearch;
    }

    @Override
    public final void run() {
        this.search.performSearch();
    }
}
