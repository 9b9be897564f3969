/*
 * Feeds a pager with one tutorial page per entry of a delivery section's tutorial list. The page
 * count and each page both read that list from the section given at construction, so a null
 * section or a null list gives no pages.
 */
package com.zalmefen.connect.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalmefen.connect.models.DeliverySectionModel;
import com.zalmefen.connect.tutorials.DeliveryTutorialFragment;

/**
 * One DeliveryTutorialFragment per tutorial image URL of a merchant's delivery section.
 */
public final class DeliveryPagerAdapter extends FragmentPagerAdapter {
    private final DeliverySectionModel deliverySection;

    public DeliveryPagerAdapter(FragmentManager fragmentManager, DeliverySectionModel deliverySection) {
        super(fragmentManager);
        this.deliverySection = deliverySection;
    }

    @Override
    public int getCount() {
        // Either null gives zero pages, so the pager never asks for an item.
        if (deliverySection == null || deliverySection.getDelivery_tutorials_info() == null) {
            return 0;
        }
        return deliverySection.getDelivery_tutorials_info().size();
    }

    @Override
    public Fragment getItem(int position) {
        // Called only for positions below getCount, so the section and its list are non-null here.
        return DeliveryTutorialFragment.newInstance(deliverySection.getDelivery_tutorials_info().get(position));
    }
}
