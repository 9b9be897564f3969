/*
 * Shows the signed-in member's favourite merchants from the local database and opens a merchant on
 * tap. The merchants list is the same object the adapter reads and the click listener indexes, so
 * refresh rebuilds it in place and then notifies the adapter. refresh runs when the view is built
 * and again each time the pager selects this page.
 */
package com.zalmefen.connect.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.connect.adapters.MerchantAdapter;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.dbhandlers.EntertainerDatabaseHandler;
import com.zalmefen.connect.models.ModelFavouriteInfo;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.utils.RecyclerItemClickListener;
import com.zalmefen.fmlentertainer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The signed-in member's favourite merchants, read from the favourites store with the merchant
 * details stored beside it; a tap opens the merchant.
 */
public class FavouriteMerchantsFragment extends Fragment {
    /**
     * Package-visible and shared with the adapter and the click listener; it must be changed in
     * place rather than replaced, or they would keep reading the old list.
     */
    ArrayList<ModelMerchant> merchants = new ArrayList<>();
    private MerchantAdapter adapter;
    private View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favourite_merchants, container, false);
        emptyView = view.findViewById(R.id.tv_no_favourites);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_favourites);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MerchantAdapter(getActivity(), "favourites");
        adapter.merchants = merchants;
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new FavouriteMerchantClickListener(this)));
        refresh();
        return view;
    }

    /** Lists the favourites again, in the order they were added; favourites whose merchant isn't stored are left out. */
    void refresh() {
        // Before onCreateView there is no adapter or empty view, so a refresh at that point does
        // nothing.
        if (adapter == null) {
            return;
        }
        merchants.clear();
        String userId = UserPrefs.getUserId(getActivity());
        // With no signed-in user id the list stays empty and the empty message shows.
        if (userId != null && !userId.isEmpty()) {
            EntertainerDatabaseHandler.init(getActivity());
            List<ModelFavouriteInfo> favourites = EntertainerDatabaseHandler.queryByLongField(ModelFavouriteInfo.class,
                    ModelFavouriteInfo.getUserIDFieldName(), Long.parseLong(userId));
            if (favourites != null && !favourites.isEmpty()) {
                // ids keeps the favourites' order, which becomes the display order.
                List<Long> ids = new ArrayList<>();
                for (ModelFavouriteInfo favourite : favourites) {
                    ids.add(favourite.getMerchent_id());
                }
                // Merchant rows are keyed by id so they can be walked in favourite order rather
                // than in the order the query returns them.
                Map<Long, ModelMerchant> stored = new HashMap<>();
                List<ModelMerchant> rows = EntertainerDatabaseHandler.queryByLongList(ModelMerchant.class, ModelMerchant.getIDFieldName(), ids);
                if (rows != null) {
                    for (ModelMerchant merchant : rows) {
                        stored.put(merchant.getId(), merchant);
                    }
                }
                for (Long id : ids) {
                    // remove rather than get lists a merchant once even if it is favourited twice:
                    // ids [5, 3, 5, 9] with stored rows 5 and 3 give 5 then 3, and 9 is left out.
                    ModelMerchant merchant = stored.remove(id);
                    if (merchant != null) {
                        // Each listed merchant is flagged as a favourite, whatever the stored row
                        // held.
                        merchant.setIsFavourite(1);
                        merchants.add(merchant);
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(merchants.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
