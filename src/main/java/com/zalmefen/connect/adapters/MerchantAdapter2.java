/*
 * Shows a merchant section's merchants as cards, each with a large image, an optional small logo,
 * a name, a savings text and a background colour from the merchant's colour code. Each holder
 * sizes its card to three quarters of the screen width when it is created. A bind stretches the
 * card to full width when the section holds exactly one merchant. Binding reads the merchant at
 * the given position from the section passed in at construction, and a null section or merchant
 * list gives no items.
 */
package com.zalmefen.connect.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.connect.common.AppUtils;
import com.zalmefen.connect.models.ModelMerchantInfoSection;
import com.zalmefen.fmlentertainer.R;

/**
 * Package-private; ProductDetailAdapter creates one on each merchant section bind.
 */
final class MerchantAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ModelMerchantInfoSection merchantSection;
    Activity activity;

    MerchantAdapter2(Activity activity, ModelMerchantInfoSection modelMerchantInfoSection) {
        merchantSection = modelMerchantInfoSection;
        this.activity = activity;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_product_top_merchant, viewGroup, false);
        return new MerchantViewHolder(inflate);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder xVar, int i) {
        try {
            MerchantViewHolder merchantViewHolder = (MerchantViewHolder) xVar;


            // Holders are recycled, so both images are cleared first; otherwise a merchant without
            // a URL would show the previous merchant's picture.
            merchantViewHolder.image.setImageDrawable(null);
            merchantViewHolder.logo.setImageDrawable(null);

            // Visibility is reset before the check below because a recycled holder may have been
            // hidden for an earlier merchant.
            merchantViewHolder.logo.setVisibility(View.VISIBLE);

            if (merchantSection.getMerchants().get(i).getLogoUrl() != null && !merchantSection.getMerchants().get(i).getLogoUrl().equals("")) {
                AppUtils.displayImage(merchantViewHolder.image, merchantSection.getMerchants().get(i).getLogoUrl());
            }

            if (merchantSection.getMerchants().get(i).getLogoSmallUrl() != null && !merchantSection.getMerchants().get(i).getLogoSmallUrl().equals("")) {
                AppUtils.displayImage(merchantViewHolder.logo, merchantSection.getMerchants().get(i).getLogoSmallUrl());
            } else {
                merchantViewHolder.logo.setVisibility(View.GONE);
            }


            if (merchantSection.getMerchants().get(i).getName() != null) {
                merchantViewHolder.name.setText(merchantSection.getMerchants().get(i).getName());
            } else {
                // A null name becomes empty text so a recycled row doesn't keep the old name;
                // savings below follow the same rule.
                merchantViewHolder.name.setText("");
            }

            if (merchantSection.getMerchants().get(i).getTotalSavings() != null) {
                merchantViewHolder.saving.setText(merchantSection.getMerchants().get(i).getTotalSavings());
            } else {
                merchantViewHolder.saving.setText("");
            }

            // The adapter position is kept on the root view as its tag.
            merchantViewHolder.rootView.setTag(i);

            if (merchantSection.getMerchants().size() == 1) {
                // A lone merchant's card fills the row instead of keeping the three-quarter width
                // set in the holder.
                merchantViewHolder.rootView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            // The colour code is read without a leading hash. If Color.parseColor rejects it, the
            // exception is caught below and the background stays as it was.
            merchantViewHolder.container.setBackgroundColor(Color.parseColor("#" + merchantSection.getMerchants().get(i).getColorCode()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final int getItemCount() {
        return merchantSection != null && merchantSection.getMerchants() != null ? merchantSection.getMerchants().size() : 0;
    }

    /**
     * Non-static because the constructor reads the adapter's activity to get the window size.
     */
    final class MerchantViewHolder extends RecyclerView.ViewHolder {
        View container;
        ImageView image;
        ImageView logo;
        TextView name;
        TextView saving;
        View rootView;

        @SuppressLint("NewApi")
        MerchantViewHolder(View rootView) {
            super(rootView);

            // Item width is three quarters of the screen width
            int deviceWidth = 0;
            @SuppressWarnings("deprecation")
            WindowManager windowManager = activity.getWindowManager();
            // getSize is used from API 13 on, and older releases fall back to the display's width.
            if (Build.VERSION.SDK_INT >= 13) {
                Point size = new Point();
                windowManager.getDefaultDisplay().getSize(size);
                deviceWidth = size.x;
            } else {
                deviceWidth = windowManager.getDefaultDisplay().getWidth();
            }
            if (deviceWidth > 0) {
                // The cast holds because inflating with the RecyclerView as parent, but not
                // attached, gives the view RecyclerView layout params.
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) rootView.getLayoutParams();
                // This uses integer division, so a 1080-pixel screen gives 1080 - 270 = 810 pixels
                // per card.
                lp.width = deviceWidth - (deviceWidth / 4);
                rootView.setLayoutParams(lp);
            }

            this.rootView = rootView;
            logo = (ImageView) rootView.findViewById(R.id.iv_merchant_logo);
            container = rootView.findViewById(R.id.rl_container);
            image = (ImageView) rootView.findViewById(R.id.iv_merchant_image);
            name = (TextView) rootView.findViewById(R.id.tv_merchant_name);
            saving = (TextView) rootView.findViewById(R.id.tv_merchant_saving);
        }
    }
}
