/*
 * Robolectric tests of the products section. They cover the products list from the productslist
 * link, the product detail screen from the productdetail link, merchants loaded page by page, a
 * missing product, buying through the cart page, a locked offer that leads to its product, and the
 * account's products grouped by location. The server and app fields come from SignedInFixture;
 * tests edit the server's JSON under its lock before opening screens. The helpers build VIEW
 * intents, open a product screen once it has loaded, pick a fragment by type, tap a row with touch
 * events and force a list to scroll to its end.
 */
package com.zalmefen.connect.productssection;

import static com.zalmefen.connect.homecontrolers.HomeTestSupport.layout;
import static com.zalmefen.connect.homecontrolers.HomeTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.AppServer.await;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zalmefen.connect.account.AccountFragment;
import com.zalmefen.connect.account.ProfileScreens;
import com.zalmefen.connect.account.SignedInFixture;
import com.zalmefen.connect.adapters.MerchantRecyclerAdapter;
import com.zalmefen.connect.dialogs.BackgroundTask;
import com.zalmefen.connect.dialogs.ConfirmOfferDialog;
import com.zalmefen.connect.homecontrolers.HomeFragmentActivity;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.offerstabs.ActivityMerchentDetailContainer;
import com.zalmefen.connect.offerstabs.MerchantScreens;
import com.zalmefen.connect.offerstabs.OfferScreens;
import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.fmlentertainer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProductsTest extends SignedInFixture {

    private static Intent link(String link) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(link));
    }

    /** The product screen of the productdetail link, with its detail shown. */
    private static ActivityProductDetailContainer openProduct(String id) throws InterruptedException {
        // setup() takes the activity through create, start and resume; the visible purchase button
        // shows that the product has loaded.
        ActivityProductDetailContainer container = Robolectric.buildActivity(ActivityProductDetailContainer.class,
                link("fmlentertainer://productdetail?product_id=" + id)).setup().get();
        await(() -> container.findViewById(R.id.btn_product_purchase).getVisibility() == View.VISIBLE);
        layout(container);
        return container;
    }

    private static <T> T page(ActivityProductDetailContainer container, Class<T> type) {
        // Gives the first fragment of the type in the support fragment manager; get throws when
        // there is none.
        return type.cast(container.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    private static void tap(RecyclerView list, View row) {
        long now = SystemClock.uptimeMillis();
        // The touch lands 5 px inside the row's top-left corner, with the up event 50 ms after the
        // down.
        float x = row.getLeft() + 5, y = row.getTop() + 5;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Scrolls the list, laid out shorter than its rows, to its end. */
    private static void scrollToEnd(RecyclerView list) {
        // A height of 300 is shorter than the rows, so scrolling by 100000 stops at the end and
        // reaches the load-more point.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        list.scrollBy(0, 100000);
    }

    @Test
    public void productsListShowsSectionsFiltersByNameAndOpensAProduct() throws Exception {
        // The controller is kept so the product link can be fed back to home as a new intent
        // later.
        ActivityController<HomeFragmentActivity> controller = Robolectric.buildActivity(HomeFragmentActivity.class, link("fmlentertainer://productslist")).setup();
        HomeFragmentActivity home = controller.get();
        ProductTabsFragment tabs = (ProductTabsFragment) home.findFragmentByTag(ProductTabsFragment.class.getName());
        await(() -> tabs.adapter != null);
        layout(home);

        // Dubai's products, by section; the tabs show when there are two or more.
        assertEquals(View.VISIBLE, tabs.tabLayout.getVisibility());
        assertEquals("Entertainer", tabs.tabLayout.getTabAt(0).getText().toString());
        assertEquals("Travel", tabs.tabLayout.getTabAt(1).getText().toString());
        ProductsSectionFragment section = tabs.adapter.fragments.get(0);
        assertEquals(2, section.adapter.getItemCount());
        text(section.getView(), "AED 495");

        // Searching keeps the products whose name holds the text, in any case.
        section.searchBox.setText("DELIVERY");
        // Idling the main looper lets the posted filter apply before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        layout(home);
        assertEquals(1, section.adapter.getItemCount());
        text(section.getView(), "Dubai Delivery 2027");
        ((RecyclerView) section.getView().findViewById(R.id.recycler_products)).getChildAt(0).performClick();

        // A product leads through its link to its own screen.
        Intent productLink = shadowOf(home).getNextStartedActivity();
        assertEquals("fmlentertainer://productdetail?product_id=12", productLink.getData().toString());
        // Handing the link back to home makes it start the product detail screen for product 12.
        controller.newIntent(productLink);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityProductDetailContainer.class.getName(), opened.getComponent().getClassName());
        assertEquals("12", opened.getData().getQueryParameter("product_id"));
    }

    @Test
    public void aProductWithoutAnImageShowsNoSpinner() throws Exception {
        HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class, link("fmlentertainer://productslist")).setup().get();
        ProductTabsFragment tabs = (ProductTabsFragment) home.findFragmentByTag(ProductTabsFragment.class.getName());
        await(() -> tabs.adapter != null);
        // Tab 1 is the Travel section, whose product has no image.
        tabs.tabLayout.getTabAt(1).select();
        layout(home);

        View row = ((RecyclerView) tabs.adapter.fragments.get(1).getView().findViewById(R.id.recycler_products)).getChildAt(0);
        text(row, "Travel 2027");
        assertEquals(View.GONE, row.findViewById(R.id.progressbar_loading).getVisibility());
    }

    @Test
    public void productDetailShowsItsSectionsAndItsMerchantsOpenTheirDetail() throws Exception {
        ActivityProductDetailContainer container = openProduct("11");
        assertEquals("Dubai 2027", container.getTitle().toString());
        View detail = page(container, ProductDetailFragment.class).getView();
        text(detail, "The year's offers of Dubai");
        text(detail, "AED 495");
        text(detail, "Top merchants");
        text(detail, "The Grill House");
        text(detail, "Delivery offers");

        // The merchants page: the merchants with offers of the product; one opens its detail.
        PaginatedProductsFragment merchants = page(container, PaginatedProductsFragment.class);
        // Waiting for isLastPage means the merchant list is complete before its size is checked.
        await(() -> merchants.isLastPage);
        layout(container);
        RecyclerView list = merchants.getView().findViewById(R.id.recycler_product_merchants);
        assertEquals(1, list.getAdapter().getItemCount());
        tap(list, list.getChildAt(0));
        Intent next = shadowOf(container).getNextStartedActivity();
        assertEquals(ActivityMerchentDetailContainer.class.getName(), next.getComponent().getClassName());
        // The merchant goes as a parcelable extra, and its id must be 501.
        assertEquals(501, ((ModelMerchant) next.getParcelableExtra(ActivityMerchentDetailContainer.EXTRA_MERCHANT)).getId());
    }

    @Test
    public void merchantsLoadPageByPageUntilTheLastAndAMissingProductShowsTheError() throws Exception {
        synchronized (server) {
            // Adds PAGE_SIZE merchants, ids from 700, each with an offer of the product's sku.
            // This gives the product PAGE_SIZE + 1 merchants, one more than a page.
            for (int i = 0; i < PaginatedProductsFragment.PAGE_SIZE; i++) {
                JsonObject merchant = new JsonObject();
                merchant.addProperty("id", String.valueOf(700 + i));
                merchant.addProperty("name", "Merchant " + (100 + i));
                server.data.getAsJsonArray("merchants").add(merchant);
                JsonObject offer = new JsonObject();
                offer.addProperty("merchant_id", String.valueOf(700 + i));
                offer.addProperty("product_sku", "FML-DXB-2027");
                server.data.getAsJsonArray("offers").add(offer);
            }
        }
        ActivityProductDetailContainer container = openProduct("11");
        PaginatedProductsFragment merchants = page(container, PaginatedProductsFragment.class);
        RecyclerView list = merchants.getView().findViewById(R.id.recycler_product_merchants);
        // The first page is full, so isLastPage must still be false.
        await(() -> !merchants.isLoading && list.getAdapter().getItemCount() == PaginatedProductsFragment.PAGE_SIZE);
        assertTrue(!merchants.isLastPage);

        // Scrolling to the end asks for the rest; a short page is the last.
        scrollToEnd(list);
        await(() -> merchants.isLastPage);
        // The second page holds one merchant, the original one at index PAGE_SIZE; being short, it
        // marks the last page.
        assertEquals(PaginatedProductsFragment.PAGE_SIZE + 1, list.getAdapter().getItemCount());
        assertEquals("The Grill House", ((MerchantRecyclerAdapter) list.getAdapter()).merchants.get(PaginatedProductsFragment.PAGE_SIZE).getName());
        int pages = server.count("/merchants");
        scrollToEnd(list);
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolling again after the last page must not make another /merchants request.
        assertEquals(pages, server.count("/merchants"));

        // A product the server doesn't have: the error instead of the spinner.
        ActivityProductDetailContainer missing = Robolectric.buildActivity(ActivityProductDetailContainer.class,
                link("fmlentertainer://productdetail?product_id=99")).setup().get();
        ProductDetailFragment detail = page(missing, ProductDetailFragment.class);
        await(() -> detail.errorView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.progressBar.getVisibility());
        assertEquals(View.GONE, missing.findViewById(R.id.btn_product_purchase).getVisibility());
    }

    @Test
    public void purchaseOpensTheCartPageAndClosingItRefreshesTheMembership() throws Exception {
        // Points the cart link at the server's /cart path, so the web page's address can be
        // checked.
        AppPrefs.putString(app, "key_cart_link", server.url().replace("/api", "/cart"));
        ActivityProductDetailContainer container = openProduct("11");
        container.findViewById(R.id.btn_product_purchase).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmOfferDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_positive).performClick();

        // The cart page of the product for Sara, in the app's web page.
        BackgroundTask page = (BackgroundTask) ShadowDialog.getLatestDialog();
        assertTrue(page.isShowing());
        assertEquals("Buy Dubai 2027", ((TextView) page.findViewById(R.id.textview_header_title)).getText().toString());
        Uri cart = Uri.parse(shadowOf((WebView) page.findViewById(R.id.webview_kaligo)).getLastLoadedUrl());
        // With its query removed, the loaded address equals the cart link; the query carries the
        // product and the customer's id.
        assertEquals(server.url().replace("/api", "/cart"), cart.buildUpon().clearQuery().build().toString());
        assertEquals("11", cart.getQueryParameter("product_id"));
        assertEquals("1001", cart.getQueryParameter("cid"));

        // Closing it asks for the profile again and reloads the product.
        int profiles = server.count("/get_users/1001");
        int details = server.count("/products/11");
        page.findViewById(R.id.iv_back).performClick();
        await(() -> server.count("/get_users/1001") > profiles && server.count("/products/11") > details);
    }

    @Test
    public void aLockedOfferLeadsToItsProduct() throws Exception {
        // Sara without the Dubai product: the merchant's offers of it are locked, with a Purchase button.
        synchronized (server) {
            // Removing the user's first product under the lock leaves that product's offers
            // locked.
            server.find("users", "user_id", "1001").getAsJsonArray("products").remove(0);
        }
        ActivityMerchentDetailContainer screen = MerchantScreens.open("501");
        OfferScreens.tapRow(MerchantScreens.rows(screen), "Buy one main course, get one free");
        // Some offers first show a continue popup, as in openOffer.
        if (ShadowDialog.getLatestDialog().findViewById(R.id.textview_popup_contniue) != null) {
            ShadowDialog.getLatestDialog().findViewById(R.id.textview_popup_contniue).performClick();
        }
        TextView purchase = ShadowDialog.getLatestDialog().findViewById(R.id.btn_redeem);
        assertEquals("Purchase", purchase.getText().toString());
        purchase.performClick();
        // Purchase starts the productdetail link for product 11.
        assertEquals("fmlentertainer://productdetail?product_id=11", shadowOf(screen).getNextStartedActivity().getData().toString());
    }

    @Test
    public void myProductsShowTheCustomersProductsByLocation() throws Exception {
        AccountFragment account = ProfileScreens.openAccount();
        ProfileScreens.click(account, R.id.tv_account_my_products);
        HomeFragmentActivity home = (HomeFragmentActivity) account.getActivity();
        ExpandableListView list = home.findViewById(R.id.elv_my_products);
        // The list has two groups, one per location.
        await(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        layout(home);

        // The customer's location is open, the other closed; a tap opens it.
        text(list, "Dubai");
        text(list, "Dubai 2027");
        text(list, "Valid until 31 December 2027");
        // Only the customer's own location group starts expanded.
        assertTrue(list.isGroupExpanded(0));
        assertTrue(!list.isGroupExpanded(1));
        // Clicking the Cairo header at its flat group position expands group 1.
        list.performItemClick(text(list, "Cairo"), list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 0);
        layout(home);
        assertTrue(list.isGroupExpanded(1));
        text(list, "Cairo 2027");
    }
}
