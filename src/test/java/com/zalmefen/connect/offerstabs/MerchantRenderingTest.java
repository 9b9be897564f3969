/*
 * Checks what the merchant detail adapter draws: hero images and what tapping them starts, the
 * attribute folding, the delivery menu with its marked dish, and rows bound a second time. The
 * first three tests open merchant 501 with MerchantScreens.open, click views found in its rows,
 * lay out again, and check texts, visibility or the intent recorded by
 * shadowOf(screen).getNextStartedActivity. heroPage finds a pager child by the index stored in its
 * image's tag, because the pager's child order need not match page order. The last test creates a
 * view holder itself and binds it twice through the adapter, so the same views carry two bindings
 * in turn.
 */
package com.zalmefen.connect.offerstabs;

import static com.zalmefen.connect.offerstabs.MerchantScreens.rows;
import static com.zalmefen.connect.homecontrolers.HomeTestSupport.layout;
import static com.zalmefen.connect.offerstabs.OfferScreens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zalmefen.connect.adapters.MerchantDetailAdapter;
import com.zalmefen.connect.common.StoredLogin;
import com.zalmefen.connect.models.ModelMerchantAdditionalInfo;
import com.zalmefen.connect.utils.Activity360ImageDisplay;
import com.zalmefen.fmlentertainer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import standin.ApiServer;
import standin.AppServer;

@RunWith(RobolectricTestRunner.class)
public class MerchantRenderingTest {
    private ApiServer server;

    @After
    public void stopServer() {
        // Stops the server before clearing the login so the next test starts signed out.
        server.stop();
        StoredLogin.clear(RuntimeEnvironment.getApplication());
    }

    /** The hero page showing the image at index, found by the index its image carries. */
    private static View heroPage(ViewPager pager, int index) {
        // A ViewPager keeps only the pages near the current one attached, so an index whose page
        // is not attached ends in the AssertionError below.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View image = pager.getChildAt(i).findViewById(R.id.imageView_slide);
            // Integer.valueOf(index).equals(tag) is false for a null tag or one that is not an
            // Integer, so image views without a tag are skipped.
            if (image != null && Integer.valueOf(index).equals(image.getTag())) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no hero page " + index);
    }

    /** The header's hero images: a plain one opens the gallery at that image, one with a 360° version opens the panorama. */
    @Test
    public void aHeroImageOpensTheGalleryOrThe360View() throws Exception {
        server = AppServer.start(OfferScreens.quietApp());
        ActivityMerchentDetailContainer screen = MerchantScreens.open("501");
        ViewPager pager = rows(screen).findViewById(R.id.pager_hero_images_merchant);
        // Merchant 501 has two hero images, and with more than one the page indicator is shown.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, rows(screen).findViewById(R.id.indicator_hero_images).getVisibility());
        // Only the image with a 360° version shows the 360 icon.
        assertEquals(View.GONE, heroPage(pager, 0).findViewById(R.id.tv_360_icon).getVisibility());
        assertEquals(View.VISIBLE, heroPage(pager, 1).findViewById(R.id.tv_360_icon).getVisibility());

        heroPage(pager, 0).findViewById(R.id.imageView_slide).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(HeroImagesFragmentActivity.class.getName(), intent.getComponent().getClassName());
        // The gallery is built from the recorded intent, so the merchant name and the tapped index
        // travel in that intent.
        HeroImagesFragmentActivity gallery = Robolectric.buildActivity(HeroImagesFragmentActivity.class, intent).setup().get();
        layout(gallery);
        ViewPager galleryPager = gallery.findViewById(R.id.pager_hero_images);
        assertEquals("The Grill House", gallery.getSupportActionBar().getTitle().toString());
        assertEquals(2, galleryPager.getAdapter().getCount());
        // The gallery opens on image 0, the one that was tapped.
        assertEquals(0, galleryPager.getCurrentItem());

        heroPage(pager, 1).findViewById(R.id.imageView_slide).performClick();
        intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Activity360ImageDisplay.class.getName(), intent.getComponent().getClassName());
        // The url extra holds the image's 360° version, not its plain one.
        assertEquals("https://images.stand-in.invalid/grill-2-360.jpg", intent.getStringExtra("url"));
    }

    /**
     * Attributes: the first section shows five of its six until "view more", which shows them all with
     * the other sections and the additional info (e-mail, website, menu link); a second tap folds them.
     */
    @Test
    public void viewMoreShowsAllAttributesTheOtherSectionsAndTheAdditionalInfo() throws Exception {
        server = AppServer.start(OfferScreens.quietApp());
        ActivityMerchentDetailContainer screen = MerchantScreens.open("501");
        RecyclerView rows = rows(screen);
        // The attribute rows come last, so the list is scrolled to its end to attach them.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        layout(screen);
        assertNotNull(find(rows, "Good for"));
        assertNotNull(find(rows, "Shisha"));
        // Only five of the first section's six attributes show, and the other sections are hidden.
        assertNull(find(rows, "Live Music"));
        assertNull(find(rows, "Seating"));
        assertNull(find(rows, "hello@grillhouse.stand-in.invalid"));

        rows.findViewById(R.id.iv_view_more).performClick();
        layout(screen);
        // Unfolding adds rows, so the list is scrolled to its new end before the added attributes
        // and info are looked for.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        layout(screen);
        assertNotNull(find(rows, "Live Music"));
        assertNotNull(find(rows, "Outdoor Seating"));
        assertNotNull(find(rows, "hello@grillhouse.stand-in.invalid"));
        assertNotNull(find(rows, "https://grillhouse.stand-in.invalid"));
        assertNotNull(find(rows, screen.getString(R.string.download_menu)));

        // A second tap on the same control folds everything back.
        rows.findViewById(R.id.iv_view_more).performClick();
        layout(screen);
        assertNull(find(rows, "Live Music"));
        assertNull(find(rows, "Seating"));
        assertNull(find(rows, "hello@grillhouse.stand-in.invalid"));
    }

    /** The delivery list: its tutorial pages, the menu under its section; a tapped dish stays marked when the list is drawn again. */
    @Test
    public void deliveryShowsTheMenuBySectionAndKeepsATappedDishMarked() throws Exception {
        server = AppServer.start(OfferScreens.quietApp());
        ActivityMerchentDetailContainer screen = MerchantScreens.open("501");
        RecyclerView rows = rows(screen);
        rows.findViewById(R.id.tv_delivery_offers).performClick();
        layout(screen);
        // The delivery list has one tutorial page.
        assertEquals(1, ((ViewPager) rows.findViewById(R.id.pager)).getAdapter().getCount());
        assertNotNull(find(rows, "Grills"));
        assertNotNull(find(rows, "AED 85"));
        assertNotNull(find(rows, "Lamb, chicken and kofta."));
        assertNull(find(rows, "Buy one main course, get one free"));

        // The dish row sits two levels above its name text, and checking its id confirms the climb
        // reached the row.
        View dish = (View) find(rows, "Mixed grill").getParent().getParent();
        assertEquals(R.id.mainContent, dish.getId());
        dish.performClick();
        // Forcing a rebind means the dish stays marked only if the adapter keeps the selection in
        // its data rather than in the view.
        rows.getAdapter().notifyDataSetChanged();
        layout(screen);
        // Looked up again because the rebind may have placed the dish in a different view.
        assertTrue(((View) find(rows, "Mixed grill").getParent().getParent()).isSelected());

        rows.findViewById(R.id.tv_dine_in_offers).performClick();
        layout(screen);
        assertNull(find(rows, "Mixed grill"));
        assertNotNull(find(rows, "Buy one main course, get one free"));
    }

    /** A recycled row keeps nothing of its last binding: the menu link of another merchant's info; the ride time shown before any price. */
    @Test
    public void reboundRowsShowOnlyTheirOwnData() throws Exception {
        server = AppServer.start(OfferScreens.quietApp());
        ActivityMerchentDetailContainer screen = MerchantScreens.open("501");
        MerchantDetailAdapter adapter = screen.offersFragment.adapter;
        // The FrameLayout serves only as the parent for inflating the holder.
        ViewGroup parent = new FrameLayout(screen);

        ModelMerchantAdditionalInfo withMenu = new ModelMerchantAdditionalInfo();
        withMenu.setEmail("hello@grillhouse.stand-in.invalid");
        withMenu.setMenuUrl("https://grillhouse.stand-in.invalid/menu.pdf");
        withMenu.setMenuTitle("Download menu");
        ModelMerchantAdditionalInfo withoutMenu = new ModelMerchantAdditionalInfo();
        withoutMenu.setEmail("hello@cafeluna.stand-in.invalid");
        adapter.replaceItems(new ArrayList<>(Collections.singletonList(withMenu)));
        // The adapter picks the view type from item 0's class, so the holder fits the
        // additional-info row.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.tv_menu).getVisibility());
        adapter.replaceItems(new ArrayList<>(Arrays.asList(withoutMenu)));
        // The same holder is bound again with info that has no menu, so the menu row must be
        // hidden by the bind itself.
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.tv_menu).getVisibility());

        // Puts the screen's own offer rows back before the header's time and price fields are
        // checked.
        adapter.replaceItems(screen.offersFragment.offerItems);
        adapter.subtitle = "7 mins";
        // An empty caption stands for no price while the subtitle carries the time.
        adapter.caption = "";
        adapter.notifyDataSetChanged();
        layout(screen);
        assertEquals("7 mins", ((TextView) rows(screen).findViewById(R.id.tv_uber_time)).getText().toString());
    }
}
