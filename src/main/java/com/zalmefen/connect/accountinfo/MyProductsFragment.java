/*
 * Creates an empty expandable adapter, then requests the products. When they arrive, the sections
 * replace the adapter's list and each section flagged as selected is expanded. A tap on a section
 * header sets its isSelected flag to the state the section is about to enter, so the flag follows
 * which sections are open.
 */
package com.zalmefen.connect.accountinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.zalmefen.connect.adapters.MyProductExpandableAdapter;
import com.zalmefen.connect.api.ApiRequests;
import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.models.ModelMyProductsResponse;
import com.zalmefen.fmlentertainer.R;

/**
 * The customer's products with their expiry dates, in sections; the selected sections are open,
 * and a tap on a section opens or closes it.
 */
public class MyProductsFragment extends Fragment {
    private ExpandableListView listView;
    private MyProductExpandableAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_products, container, false);
        listView = view.findViewById(R.id.elv_my_products);
        adapter = new MyProductExpandableAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            // Read before the list toggles: an expanded group gets 0 because it is collapsing, and
            // a collapsed one gets 1 because it is expanding.
            adapter.sections.get(groupPosition).setIsSelected(parent.isGroupExpanded(groupPosition) ? 0 : 1);
            // Returning false lets ExpandableListView do the expand or collapse itself.
            return false;
        });
        ApiRequests.loadMyProducts(new RequestListener() {
            @Override
            public void requestCompleted(Object response) {
                // Drops responses that arrive after the fragment has left its activity, and any
                // that are not a product list.
                if (getActivity() == null || !(response instanceof ModelMyProductsResponse)) {
                    return;
                }
                adapter.sections = ((ModelMyProductsResponse) response).getData();
                adapter.notifyDataSetChanged();
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    if (adapter.sections.get(i).getIsSelected() == 1) {
                        listView.expandGroup(i);
                    }
                }
            }
        });
        return view;
    }
}
