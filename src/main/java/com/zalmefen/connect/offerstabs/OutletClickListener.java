/*
 * Opens the merchant detail screen for a tapped row of the offers list and logs an analytics event
 * for it. Outlet rows and featured merchant rows open through different overloads and log
 * different event names. The position is looked up in the fragment's shared items, which must
 * match the adapter.
 */
package com.zalmefen.connect.offerstabs;

import android.view.View;

import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.connect.utils.RecyclerItemClickListener;

import org.json.JSONObject;

final class OutletClickListener implements RecyclerItemClickListener.OnItemClickListener {
    final AllOffersFragment fragment;

    OutletClickListener(AllOffersFragment allOffersFragment) {
        this.fragment = allOffersFragment;
    }

    @Override // com.zalmefen.connect.utils.RecyclerItemClickListener.OnItemClickListener
    public final void onItemClick(View view, int i) {
        try {
            // An outlet row logs "select_merchant" with both merchant and outlet ids.
            if (this.fragment.items.get(i) instanceof ModelOutletItem) {
                ActivityMerchentDetailContainer.start(this.fragment.getActivity(), (ModelOutletItem) this.fragment.items.get(i), this.fragment.category, this.fragment.offersTab);
                JSONObject jSONObject = new JSONObject();
                ModelOutletItem modelOutletItem = (ModelOutletItem) this.fragment.items.get(i);
                jSONObject.put("merchant_id", modelOutletItem.getMerchant().getId() + "");
                jSONObject.put("outlet_id", modelOutletItem.getId() + "");
                jSONObject.put("category", this.fragment.category);
                // Country and product SKU are only added when the fragment has them.
                if (this.fragment.billingCountry != null) {
                    jSONObject.put("country_code", this.fragment.billingCountry);
                }
                if (this.fragment.productSku != null) {
                    jSONObject.put("product_sku", this.fragment.productSku);
                }
                AnalyticsEventJsonHandler.logEvent(this.fragment.getActivity(), "Offers List", "select_merchant", jSONObject, true, this.fragment.categoryCode, modelOutletItem.getMerchantCategoriesAnalytics());
            } else if (this.fragment.items.get(i) instanceof ModelMerchant) {
                ActivityMerchentDetailContainer.start(this.fragment.getActivity(), (ModelMerchant) this.fragment.items.get(i), this.fragment.category, this.fragment.offersTab);
                JSONObject jSONObject2 = new JSONObject();
                ModelMerchant modelMerchant = (ModelMerchant) this.fragment.items.get(i);
                jSONObject2.put("merchant_id", modelMerchant.getId() + "");
                jSONObject2.put("category", this.fragment.category);
                jSONObject2.put("categories", modelMerchant.getCategories());
                if (this.fragment.billingCountry != null) {
                    jSONObject2.put("country_code", this.fragment.billingCountry);
                }
                if (this.fragment.productSku != null) {
                    jSONObject2.put("product_sku", this.fragment.productSku);
                }
                AnalyticsEventJsonHandler.logEvent(this.fragment.getActivity(), "Offers List", "select_dr_merchant", jSONObject2, true, this.fragment.categoryCode, modelMerchant.getCategoriesAnalytics());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
