package com.zalmefen.connect.customlibs.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.fmlentertainer.R;

/**
 * Insets the offer rows by d_10 on both sides. Rows the adapter calls full width (separators and
 * section headers) keep the whole width.
 */
public final class OffersItemDecoration extends RecyclerView.ItemDecoration {

    public interface ExpandListener {
        boolean isFullWidthType(int viewType);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter instanceof ExpandListener && ((ExpandListener) adapter).isFullWidthType(holder.getItemViewType())) {
            return;
        }
        int inset = parent.getResources().getDimensionPixelSize(R.dimen.d_10);
        outRect.left = inset;
        outRect.right = inset;
    }
}
