/*
 * Builds a product detail page as a list of sections, one per entry in the product details.
 * getItemViewType picks a kind from which part of an entry is set: product info first, then
 * merchant info, else supplements. onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder tests the same fields in the same order so each cast matches the holder
 * created. Product info rows fill summary texts and a price in the user's stored currency.
 * Merchant and supplement rows each host a nested RecyclerView whose adapter, MerchantAdapter2 or
 * SupplementAdapter, is rebuilt on every bind.
 */
package com.zalmefen.connect.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.customviews.decoration.ItemDecorationBuilder;
import com.zalmefen.connect.models.ModelMerchantInfoSection;
import com.zalmefen.connect.models.ModelProductDetailResponce;
import com.zalmefen.connect.models.ModelProductInfoSection;
import com.zalmefen.connect.models.ModelProductSupplements;
import com.zalmefen.connect.utils.GravitySnapHelper;
import com.zalmefen.fmlentertainer.R;

import java.util.Locale;

import org.json.JSONObject;

public final class ProductDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Source of every row; when it is null the list is empty.
     */
    private ModelProductDetailResponce.Data productData;
    /**
     * Used for the stored currency, for the nested adapters, and by the holders for item
     * decoration and layout direction.
     */
    Activity activity;

    public ProductDetailAdapter(FragmentActivity fragmentActivity, ModelProductDetailResponce.Data productData) {
        activity = fragmentActivity;
        this.productData = productData;
    }

    @Override
    public final int getItemViewType(int i) {
        if (productData.getProductDetails().get(i).getProductInfoSection() != null) {
            return 1;
        }
        if (productData.getProductDetails().get(i).getMerchantInfoSection() != null) {
            return 2;
        }
        return 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == 1) {
            View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_product_detail_header, viewGroup, false);
            return new ProductInfoHolder(inflate);
        } else if (i == 2) {
            View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_product_detail_top_merchants, viewGroup, false);
            return new MerchantsSectionHolder(inflate);
        } else {
            // Supplements reuse the merchants section layout; only the holder class, and with it
            // the nested list's orientation, differs.
            View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_product_detail_top_merchants, viewGroup, false);
            return new SupplementsSectionHolder(inflate);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder xVar, int i) {
        try {
            // The branch order mirrors getItemViewType so the cast below matches the holder that
            // was created for this position.
            if (productData.getProductDetails().get(i).getProductInfoSection() != null) {
                ModelProductInfoSection modelProductInfoSection = productData.getProductDetails().get(i).getProductInfoSection();

                ProductInfoHolder infoHolder = (ProductInfoHolder) xVar;

                // Each summary is hidden when null or empty and shown otherwise. Both states are
                // set explicitly because a recycled holder may carry either one.
                if (modelProductInfoSection.getCategorySummary() != null && !modelProductInfoSection.getCategorySummary().equals("")) {
                    infoHolder.categorySummary.setVisibility(View.VISIBLE);
                    infoHolder.categorySummary.setText(modelProductInfoSection.getCategorySummary());
                } else {
                    infoHolder.categorySummary.setVisibility(View.GONE);
                }

                if (modelProductInfoSection.getOfferSummary() != null && !modelProductInfoSection.getOfferSummary().equals("")) {
                    infoHolder.offerSummary.setVisibility(View.VISIBLE);
                    infoHolder.offerSummary.setText(modelProductInfoSection.getOfferSummary());
                } else {
                    infoHolder.offerSummary.setVisibility(View.GONE);
                }

                if (modelProductInfoSection.getProductSummary() != null && !modelProductInfoSection.getProductSummary().equals("")) {
                    infoHolder.productSummary.setVisibility(View.VISIBLE);
                    infoHolder.productSummary.setText(modelProductInfoSection.getProductSummary());
                } else {
                    infoHolder.productSummary.setVisibility(View.GONE);
                }

                // The savings and travel summaries each have a separator that shows and hides
                // together with them.
                if (modelProductInfoSection.getSavingsSummary() != null && !modelProductInfoSection.getSavingsSummary().equals("")) {
                    infoHolder.savingsSummary.setVisibility(View.VISIBLE);
                    infoHolder.separator1.setVisibility(View.VISIBLE);
                    infoHolder.savingsSummary.setText(modelProductInfoSection.getSavingsSummary());
                } else {
                    infoHolder.savingsSummary.setVisibility(View.GONE);
                    infoHolder.separator1.setVisibility(View.GONE);
                }

                if (modelProductInfoSection.getTravelSummary() != null && !modelProductInfoSection.getTravelSummary().equals("")) {
                    infoHolder.travelSummary.setVisibility(View.VISIBLE);
                    infoHolder.separator2.setVisibility(View.VISIBLE);
                    infoHolder.travelSummary.setText(modelProductInfoSection.getTravelSummary());
                } else {
                    infoHolder.travelSummary.setVisibility(View.GONE);
                    infoHolder.separator2.setVisibility(View.GONE);
                }

                // The text of the prices is parsed as a JSON object and read under the user's
                // currency code, so prices {"EUR":"12.50"} with currency EUR show "EUR 12.50".
                if (modelProductInfoSection.getPrices() != null) {
                    try {
                        String currency = UserPrefs.getCurrency(activity);
                        infoHolder.productAmount.setText(String.format(Locale.ENGLISH, "%s %s", currency,
                            new JSONObject(modelProductInfoSection.getPrices().toString()).getString(currency)));
                    } catch (Exception e) {
                        // A missing currency key or unparsable prices throws here, and the amount
                        // is blanked rather than left over from an earlier bind.
                        e.printStackTrace();
                        infoHolder.productAmount.setText("");
                    }
                } else {
                    infoHolder.productAmount.setText("");
                }

            } else if (productData.getProductDetails().get(i).getMerchantInfoSection() != null) {
                ModelMerchantInfoSection modelMerchantInfoSection = productData.getProductDetails().get(i).getMerchantInfoSection();
                MerchantsSectionHolder merchantsSectionHolder = (MerchantsSectionHolder) xVar;

                // A new nested adapter is created on each bind, so the inner list always shows the
                // current section's merchants.
                MerchantAdapter2 merchantAdapter2 = new MerchantAdapter2(activity, modelMerchantInfoSection);
                merchantsSectionHolder.productsRecycler.setAdapter(merchantAdapter2);

                // The title shows only when it is non-empty and the section has at least one
                // merchant; otherwise it is hidden and blanked.
                if (modelMerchantInfoSection != null &&
                    modelMerchantInfoSection.getMerchantSectionTitle() != null && !modelMerchantInfoSection.getMerchantSectionTitle().equals("") &&
                    modelMerchantInfoSection.getMerchants() != null &&
                    modelMerchantInfoSection.getMerchants().size() > 0) {
                    merchantsSectionHolder.sectionTitle.setText("");
                    merchantsSectionHolder.sectionTitle.setVisibility(View.VISIBLE);
                    merchantsSectionHolder.sectionTitle.setText(modelMerchantInfoSection.getMerchantSectionTitle());
                } else {
                    merchantsSectionHolder.sectionTitle.setVisibility(View.GONE);
                    merchantsSectionHolder.sectionTitle.setText("");
                }
            } else if (productData.getProductDetails().get(i).getProductSupplements() != null) {
                ModelProductSupplements modelProductSupplements = productData.getProductDetails().get(i).getProductSupplements();
                SupplementsSectionHolder sectionHolder = (SupplementsSectionHolder) xVar;

                // Same pattern as the merchant branch, with supplement tiles in place of
                // merchants.
                SupplementAdapter supplementAdapter2 = new SupplementAdapter(activity, modelProductSupplements);

                sectionHolder.productsRecycler.setAdapter(supplementAdapter2);

                if (modelProductSupplements != null &&
                    modelProductSupplements.getProductSupplementsSectionTitle() != null && !modelProductSupplements.getProductSupplementsSectionTitle().equals("") &&
                    modelProductSupplements.getProductSupplementsSectionTiles() != null &&
                    modelProductSupplements.getProductSupplementsSectionTiles().size() > 0) {
                    sectionHolder.sectionTitle.setText("");
                    sectionHolder.sectionTitle.setVisibility(View.VISIBLE);
                    sectionHolder.sectionTitle.setText(modelProductSupplements.getProductSupplementsSectionTitle());
                } else {
                    sectionHolder.sectionTitle.setVisibility(View.GONE);
                    sectionHolder.sectionTitle.setText("");
                }


            }

        } catch (Exception e) {
            // Any exception while binding is printed, and the row keeps whatever was set before
            // it.
            e.printStackTrace();
        }
    }

    @Override
    public final int getItemCount() {
        // Assumes getProductDetails() is non-null whenever productData is.
        return productData != null ? productData.getProductDetails().size() : 0;
    }

    /**
     * Holds the product header views, each looked up once when the holder is created.
     */
    final class ProductInfoHolder extends RecyclerView.ViewHolder {
        TextView categorySummary;
        TextView offerSummary;
        TextView productAmount;
        TextView productSummary;
        TextView savingsSummary;
        View separator1;
        View separator2;
        TextView travelSummary;

        private ProductInfoHolder(View itemView) {
            super(itemView);

            productSummary = (TextView) itemView.findViewById(R.id.tv_product_summary);
            offerSummary = (TextView) itemView.findViewById(R.id.tv_offer_summary);
            categorySummary = (TextView) itemView.findViewById(R.id.tv_category_summary);
            savingsSummary = (TextView) itemView.findViewById(R.id.tv_savings_summary);
            travelSummary = (TextView) itemView.findViewById(R.id.tv_travel_summary);
            productAmount = (TextView) itemView.findViewById(R.id.tv_product_amount);
            separator1 = itemView.findViewById(R.id.view_sep_1);
            separator2 = itemView.findViewById(R.id.view_sep_2);

        }
    }

    /**
     * Hosts a horizontal nested list of merchant cards.
     */
    final class MerchantsSectionHolder extends RecyclerView.ViewHolder {
        TextView sectionTitle;
        RecyclerView productsRecycler;

        private MerchantsSectionHolder(View view) {
            super(view);
            sectionTitle = (TextView) view.findViewById(R.id.tv_section_title);
            productsRecycler = (RecyclerView) view.findViewById(R.id.recycler_products_merchants);
            productsRecycler.setNestedScrollingEnabled(false);
            // The decoration is added in the constructor rather than in bind, so rebinding a
            // recycled holder doesn't stack extra spacing.
            productsRecycler.addItemDecoration(new ItemDecorationBuilder(activity).withSpacing().withEdges().build());

            Context context = view.getContext();

            LinearLayoutManager newLinearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            productsRecycler.setLayoutManager(newLinearLayoutManager);


            try {
                Configuration configuration = activity.getResources().getConfiguration();
                boolean isLtr = false;

                // Layout direction is read only from API 17 on. On older releases isLtr stays
                // false and no snap helper is attached.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    isLtr = configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR;
                }

                // Snapping is only used for left-to-right layouts
                if (isLtr) {
                    // Attached once per holder, at creation, and kept for every later bind.
                    new GravitySnapHelper().attachToRecyclerView(productsRecycler);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Set up like MerchantsSectionHolder, except that the nested list runs vertically.
     */
    final class SupplementsSectionHolder extends RecyclerView.ViewHolder {
        TextView sectionTitle;
        RecyclerView productsRecycler;

        private SupplementsSectionHolder(View view) {
            super(view);
            sectionTitle = (TextView) view.findViewById(R.id.tv_section_title);
            productsRecycler = (RecyclerView) view.findViewById(R.id.recycler_products_merchants);
            productsRecycler.setNestedScrollingEnabled(false);
            productsRecycler.addItemDecoration(new ItemDecorationBuilder(activity).withSpacing().withEdges().build());

            Context context = view.getContext();

            LinearLayoutManager newLinearLayoutManager = new LinearLayoutManager(context);
            newLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            productsRecycler.setLayoutManager(newLinearLayoutManager);


            try {
                Configuration configuration = activity.getResources().getConfiguration();
                boolean isLtr = false;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    isLtr = configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR;
                }

                // Snapping is only used for left-to-right layouts
                if (isLtr) {
                    new GravitySnapHelper().attachToRecyclerView(productsRecycler);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
