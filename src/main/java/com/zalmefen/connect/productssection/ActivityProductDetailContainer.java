package com.zalmefen.connect.productssection;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zalmefen.connect.adapters.ProductsPagerAdapter;
import com.zalmefen.connect.api.ApiRequests;
import com.zalmefen.connect.dialogs.BackgroundTask;
import com.zalmefen.connect.dialogs.ConfirmOfferDialog;
import com.zalmefen.connect.listeners.ProductPaymentListener;
import com.zalmefen.connect.models.ModelProductDetail;
import com.zalmefen.connect.models.ModelProductDetailResponce;
import com.zalmefen.fmlentertainer.R;

/**
 * A product's screen, opened by the productdetail deep link (its product_id): the product's detail
 * on the first page and the merchants of its offers on the second. Once the detail is in, the
 * Purchase button asks for a confirmation and opens the product's cart page in the app's web page
 * dialog; closing that page refreshes the membership and reloads the detail.
 */
public class ActivityProductDetailContainer extends AppCompatActivity implements ProductPaymentListener, View.OnClickListener {
    String productId;
    ViewPager viewPager;
    private Button purchaseButton;
    private String productName;
    private ModelProductDetailResponce.PaymentInfo paymentInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail_container);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Uri link = getIntent().getData();
        productId = link != null ? link.getQueryParameter("product_id") : null;
        viewPager = findViewById(R.id.pager_product);
        ((TabLayout) findViewById(R.id.tabs_product)).setupWithViewPager(viewPager);
        purchaseButton = findViewById(R.id.btn_product_purchase);
        purchaseButton.setOnClickListener(this);
        reloadProductDetail(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /** Builds the pages again, which loads the detail and the merchants anew. */
    static void reloadProductDetail(ActivityProductDetailContainer container) {
        CharSequence[] titles = {container.getString(R.string.product_details), container.getString(R.string.top_merchants)};
        container.viewPager.setAdapter(new ProductsPagerAdapter(container.getSupportFragmentManager(), titles, null, container.productId));
    }

    /** The detail has loaded: its name titles the screen and the Purchase button appears. */
    @Override
    public void onProductPayment(ModelProductDetail productDetail, ModelProductDetailResponce.PaymentInfo paymentInfo) {
        productName = productDetail.getProductInfoSection().getName();
        this.paymentInfo = paymentInfo;
        setTitle(productName);
        purchaseButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        new ConfirmOfferDialog(this, productName, new OfferConfirmListener(this)).show();
    }

    /** Opens the cart page of this product for the signed-in customer. */
    void proceedWithOffer() {
        String cartLink = ApiRequests.buildCartLinkWithProduct(productId, null);
        if (cartLink == null) {
            return;
        }
        BackgroundTask page = new BackgroundTask(this);
        page.setTitle(paymentInfo != null && paymentInfo.getBuy_page_title() != null ? paymentInfo.getBuy_page_title() : getString(R.string.checkout));
        page.setBackgroundTaskListener(new CheckoutTaskListener(this));
        page.setOnDismissListener(dialog -> viewPager.post(new ProductDetailReloadRunnable(this)));
        page.setDeepLink(cartLink);
        page.show();
    }
}
