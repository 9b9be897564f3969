/*
 * Watches scrolling of the home fragment's list. It hides the search bar while the list is away
 * from the top and brings it back at the top. While the first item is on screen, it shifts that
 * item for a half-speed effect. Both overrides finish by calling the superclass method.
 */
package com.zalmefen.connect.homecontrolers;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

final class HomeListScrollListener extends RecyclerView.OnScrollListener {
    final HomeFragment fragment;

    HomeListScrollListener(HomeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerview, int i) {
        // Hides the search bar once the list is scrolled away from the top and shows it again at the top
        int position = ((LinearLayoutManager) recyclerview.getLayoutManager()).findFirstVisibleItemPosition();
        // Runs only on scroll state changes, not on every scrolled pixel. Visibility 0 is
        // View.VISIBLE, so each branch acts only when the bar is not already in the target state.
        if (position > 0 && this.fragment.searchContainer.getVisibility() == 0) {
            this.fragment.searchView.onActionViewCollapsed();
            this.fragment.searchView.clearFocus();
            this.fragment.searchContainer.setVisibility(View.GONE);
        } else if (position == 0 && this.fragment.searchContainer.getVisibility() == View.GONE) {
            this.fragment.searchView.onActionViewExpanded();
            this.fragment.searchContainer.setVisibility(View.VISIBLE);
        }
        super.onScrollStateChanged(recyclerview, i);
    }

    @Override
    public final void onScrolled(RecyclerView recyclerview, int i, int j) {
        // Parallax effect on the first item
        View view = recyclerview.getChildAt(0);
        // Only adapter position 0 is shifted. Once that item leaves the screen, child 0 is a
        // different item and keeps its translation.
        if (view != null && recyclerview.getChildAdapterPosition(view) == 0) {
            // Moves the item half as far as it scrolls, using integer division. A top of -101
            // gives 101 / 2 = 50, so the item shifts down by 50.
            view.setTranslationY((-view.getTop()) / 2);
        }
        super.onScrolled(recyclerview, i, j);
    }
}
