package com.zalmefen.connect.offerstabs;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.models.ModelOffersTab;
import com.zalmefen.connect.models.ModelOutletItem;

/**
 * The merchant detail screen of an outlet, opened from the map, the search and the outlet lists.
 */
public class ActivityMerchentDetailContainer extends AppCompatActivity {
    public static final String EXTRA_OUTLET = "outlet";
    public static final String EXTRA_CATEGORY = "category";
    public static final String EXTRA_MERCHANT = "merchant";

    /** The offers tab is kept for the screen to read, as it is not parcelable. */
    static ModelOffersTab offersTab;

    public static void start(Activity activity, ModelOutletItem outlet, String category, ModelOffersTab tab) {
        offersTab = tab;
        Intent intent = new Intent(activity, ActivityMerchentDetailContainer.class);
        intent.putExtra(EXTRA_OUTLET, outlet);
        intent.putExtra(EXTRA_CATEGORY, category);
        activity.startActivity(intent);
    }

    /** A featured merchant opens the same screen with the merchant instead of an outlet. */
    public static void start(Activity activity, ModelMerchant merchant, String category, ModelOffersTab tab) {
        offersTab = tab;
        Intent intent = new Intent(activity, ActivityMerchentDetailContainer.class);
        intent.putExtra(EXTRA_MERCHANT, merchant);
        intent.putExtra(EXTRA_CATEGORY, category);
        activity.startActivity(intent);
    }
}
