package com.zalmefen.connect.offerstabs;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.zalmefen.connect.models.ModelOffersTab;
import com.zalmefen.connect.models.ModelOutletItem;

/**
 * The merchant detail screen of an outlet, opened from the map, the search and the outlet lists.
 */
public class ActivityMerchentDetailContainer extends AppCompatActivity {
    public static final String EXTRA_OUTLET = "outlet";
    public static final String EXTRA_CATEGORY = "category";

    /** The offers tab is kept for the screen to read, as it is not parcelable. */
    static ModelOffersTab offersTab;

    public static void start(Activity activity, ModelOutletItem outlet, String category, ModelOffersTab tab) {
        offersTab = tab;
        Intent intent = new Intent(activity, ActivityMerchentDetailContainer.class);
        intent.putExtra(EXTRA_OUTLET, outlet);
        intent.putExtra(EXTRA_CATEGORY, category);
        activity.startActivity(intent);
    }
}
