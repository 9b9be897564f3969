/*
 * Builds the player card from a ModelPlayerResponce passed in the fragment arguments under
 * "player". newInstance packs it, and onCreateView unpacks it and fills the text views.
 */
package com.zalmefen.connect.userprofile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalmefen.connect.models.ModelPlayer;
import com.zalmefen.connect.models.ModelPlayerResponce;
import com.zalmefen.fmlentertainer.R;

/** The player's card: name, member since, redemptions and this year's savings. */
public class PlayerProfileFragment extends Fragment {

    public static PlayerProfileFragment newInstance(ModelPlayerResponce player) {
        PlayerProfileFragment fragment = new PlayerProfileFragment();
        Bundle args = new Bundle();
        // The player travels in the arguments, not a field, so it is still there when the system
        // recreates the fragment from its saved arguments.
        args.putParcelable("player", player);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player_profile, container, false);
        // A missing bundle, a missing "player" key or a response without data all leave player
        // null, and the inflated layout is returned with its default texts.
        ModelPlayerResponce response = getArguments() == null ? null : getArguments().getParcelable("player");
        ModelPlayer player = response == null ? null : response.getData();
        if (player != null) {
            ((TextView) view.findViewById(R.id.tv_player_name)).setText(getString(R.string.full_name, player.getFirstName(), player.getLastName()));
            ((TextView) view.findViewById(R.id.tv_player_member_since)).setText(player.getMemberSince());
            ((TextView) view.findViewById(R.id.tv_player_redemptions)).setText(player.getRedemptionsCount());
            // Without a yearly savings value, the savings view keeps the layout's text. Otherwise
            // currency and amount go through the amount_with_currency format string.
            if (player.getSavingsYearlyInt() != null) {
                ((TextView) view.findViewById(R.id.tv_player_savings)).setText(getString(R.string.amount_with_currency, player.getCurrency(), player.getSavingsYearlyInt()));
            }
        }
        return view;
    }
}
