package com.zalmefen.connect.offerstabs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalmefen.connect.api.ApiRequests;
import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.listeners.ActionButtonHolder;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.models.ModelMerchentApiResponce;
import com.zalmefen.connect.models.ModelOffersTab;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.fmlentertainer.R;

/**
 * The merchant detail screen of an outlet, opened from the map, the search and the outlet lists.
 * It loads the merchant (POST /merchants/{id}), checks whether it is a favourite, then hands it to
 * its OffersFragment, which builds the rows. A "merchent.update" broadcast (a redemption, a
 * currency change) loads it again.
 */
public class ActivityMerchentDetailContainer extends AppCompatActivity implements ActionButtonHolder {
    public static final String EXTRA_OUTLET = "outlet";
    public static final String EXTRA_CATEGORY = "category";
    public static final String EXTRA_MERCHANT = "merchant";
    static final String ACTION_MERCHANT_UPDATE = "com.zalmefen.fml.merchent.update";

    /** The offers tab is kept for the screen to read, as it is not parcelable. */
    static ModelOffersTab offersTab;

    ModelMerchant merchant;
    /** Message 0: the favourite check is done; the merchant is bound and its outlet selected. */
    Handler handler;
    ModelOffersTab selectedTab;
    /** The outlet to show, as text; null when the screen was opened for a merchant. */
    String outletId;
    OffersFragment offersFragment;
    private ModelOutletItem outlet;
    private String category;
    private Button actionButton;
    private final MerchantUpdateReceiver updateReceiver = new MerchantUpdateReceiver();

    public static void start(Activity activity, ModelOutletItem outlet, String category, ModelOffersTab tab) {
        start(activity, outlet, null, category, tab);
    }

    /** A featured merchant opens the same screen with the merchant instead of an outlet. */
    public static void start(Activity activity, ModelMerchant merchant, String category, ModelOffersTab tab) {
        start(activity, null, merchant, category, tab);
    }

    private static void start(Activity activity, ModelOutletItem outlet, ModelMerchant merchant, String category, ModelOffersTab tab) {
        offersTab = tab;
        Intent intent = new Intent(activity, ActivityMerchentDetailContainer.class);
        if (outlet != null) {
            intent.putExtra(EXTRA_OUTLET, outlet);
        }
        if (merchant != null) {
            intent.putExtra(EXTRA_MERCHANT, merchant);
        }
        intent.putExtra(EXTRA_CATEGORY, category);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchent_detail_container);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        actionButton = findViewById(R.id.btn_merchent_action);
        handler = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == 0 && !isDestroyed()) {
                new SelectOutletRunnable(this).run();
            }
            return true;
        });
        selectedTab = offersTab;
        category = getIntent().getStringExtra(EXTRA_CATEGORY);
        outlet = getIntent().getParcelableExtra(EXTRA_OUTLET);
        ModelMerchant given = getIntent().getParcelableExtra(EXTRA_MERCHANT);
        if (outlet != null) {
            outletId = "" + outlet.getId();
            if (outlet.getMerchant() != null) {
                setTitle(outlet.getMerchant().getName());
            }
        } else if (given != null) {
            merchant = given;
            setTitle(given.getName());
        }

        if (savedInstanceState == null) {
            offersFragment = OffersFragment.newInstance(outlet);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.merchent_detail_container, offersFragment).commitNow();
        } else {
            offersFragment = (OffersFragment) getSupportFragmentManager().findFragmentById(R.id.merchent_detail_container);
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, new IntentFilter(ACTION_MERCHANT_UPDATE));
        loadMerchant();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    /** Loads the merchant of the outlet (or the one given); the current outlet stays selected. */
    final void loadMerchant() {
        if (offersFragment != null && offersFragment.outlet != null) {
            outletId = "" + offersFragment.outlet.getId();
        }
        String offerType = null;
        if (selectedTab != null && selectedTab.getParams() != null) {
            offerType = selectedTab.getParams().get("offer_type");
        }
        ApiRequests.loadMerchantOffers(outlet, merchant, null, offerType, category, new MerchantLoadListener());
    }

    /**
     * Gives the offers fragment the merchant and has it build its rows; the fragment's handler shows
     * them once built.
     */
    final void bindMerchant(ModelMerchant merchant, ModelOffersTab tab) {
        this.merchant = merchant;
        this.selectedTab = tab;
        OffersFragment fragment = offersFragment;
        if (merchant == null || fragment == null) {
            return;
        }
        setTitle(merchant.getName());
        fragment.merchant = merchant;
        fragment.merchantId = merchant.getId();
        fragment.merchantCategory = merchant.getCategory();
        fragment.categoriesAnalytics = merchant.getCategoriesAnalytics();
        // opened for a merchant: its first outlet until the user picks another
        if (fragment.outlet == null && merchant.getOutlets() != null && merchant.getOutlets().size() > 0) {
            fragment.outlet = merchant.getOutlets().get(0);
        }
        if (fragment.handler == null) {
            fragment.handler = fragment.newViewRefreshHandler();
        }
        if (fragment.adapter != null) {
            fragment.adapter.merchant = merchant;
            fragment.adapter.outlet = fragment.outlet;
        }
        new Thread(new LoadOffersTask(fragment)).start();
        fragment.requestCareemEta();
    }

    @Override
    public Button getActionButton() {
        return actionButton;
    }

    /** Loads the merchant again (after a redemption or a share), so offers and allowances are current. */
    @Override
    public void refreshButton() {
        loadMerchant();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            handler.post(new BackPressRunnable(this));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    final class MerchantLoadListener extends RequestListener {
        @Override
        public void requestCompleted(Object response) {
            if (isFinishing() || !(response instanceof ModelMerchentApiResponce)
                    || ((ModelMerchentApiResponce) response).getData() == null) {
                return;
            }
            merchant = ((ModelMerchentApiResponce) response).getData();
            new Thread(new FavouriteCheckRunnable(ActivityMerchentDetailContainer.this)).start();
        }

        @Override
        public void requestEndedWithErrorResponce(ModelErrorResponce error) {
            if (error != null && !TextUtils.isEmpty(error.getMessage()) && !isFinishing()) {
                Toast.makeText(ActivityMerchentDetailContainer.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void requestEndedWithError(com.android.volley.VolleyError error) {
            // the header leaves its loading state and tells the merchant could not be loaded
            if (offersFragment != null && offersFragment.adapter != null) {
                offersFragment.adapter.loading = false;
                offersFragment.adapter.notifyDataSetChanged();
            }
        }
    }

    /** The "merchent.update" broadcast: a redemption, a share or a currency change. */
    final class MerchantUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadMerchant();
        }
    }
}
