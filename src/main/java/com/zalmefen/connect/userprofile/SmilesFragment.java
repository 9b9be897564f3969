/*
 * Loads smiles data through SmilesManager and shows it in a RecyclerView via SmilesAdapter. A
 * local broadcast receiver, registered when the view is created and unregistered when it is
 * destroyed, triggers a fresh load. Each load copies the session key and user id into
 * AppController before calling fetchSmiles. The callback then swaps in a new adapter built from
 * the result.
 */
package com.zalmefen.connect.userprofile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.AppController;
import com.app.api.SmilesManager;
import com.app.callback.ApiCallback;
import com.app.model.smiles.GetSmiles;
import com.zalmefen.connect.adapters.SmilesAdapter;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.fmlentertainer.R;

/**
 * The profile's smiles tab: the smiles balance and the rewards smiles buy. Loads again when a
 * purchase or a redemption changed the smiles (AppUtils.sendSmilesUpdateBroadcast).
 */
public class SmilesFragment extends Fragment {
    RecyclerView smilesList;
    /**
     * The last smiles result received. It is stored only while the fragment is still added.
     */
    GetSmiles smiles;
    private final BroadcastReceiver updateReceiver = new UpdateReceiver();

    public static SmilesFragment newInstance() {
        return new SmilesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_smiles, container, false);
        smilesList = view.findViewById(R.id.rv_smiles);
        smilesList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // An adapter with null data gives the list an adapter at once, before the request answers.
        smilesList.setAdapter(new SmilesAdapter(null, getActivity()));
        // This registration pairs with the unregistration in onDestroyView, so the receiver lives
        // exactly as long as the view. A broadcast in that time reloads the list.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(updateReceiver, new IntentFilter("fml_update_smiles_intent"));
        loadSmiles();
        return view;
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(updateReceiver);
        super.onDestroyView();
    }

    void loadSmiles() {
        Context context = getActivity();
        // The token and user id are copied before every fetch, so a changed session is used on the
        // next load.
        AppController.getInstance().token = UserPrefs.getSessionKey(context);
        AppController.getInstance().userId = UserPrefs.getUserId(context);
        SmilesManager.getInstance().fetchSmiles("1", AppPrefs.getLanguage(context), "all", new SmilesCallback());
    }

    final class SmilesCallback extends ApiCallback {
        @Override
        public void onStart() {
        }

        @Override
        public void onSmilesInfo(GetSmiles getSmiles) {
            // The answer can arrive after the fragment has left its activity. It is then dropped,
            // and neither the field nor the list changes.
            if (isAdded()) {
                smiles = getSmiles;
                smilesList.setAdapter(new SmilesAdapter(getSmiles, getActivity()));
            }
        }

        /**
         * On an error the list keeps its current adapter: either the empty one or the last result.
         */
        @Override
        public void onError() {
        }
    }

    final class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadSmiles();
        }
    }
}
