/*
 * Shows a searchable list of products in a RecyclerView, one row per product with name, summary,
 * price in the user's currency, a remotely loaded image and an optional custom tint. The adapter
 * keeps two lists: allProducts, copied once from the constructor argument, and filteredProducts,
 * which rows are bound from and getItemCount reports. A query goes through getFilter, whose
 * ProductFilter matches names against its own snapshot of allProducts on a worker thread, then
 * replaces filteredProducts on the UI thread and refreshes the list. Tapping a row reads the
 * position stored in its tag and opens that product's deep link.
 */
package com.zalmefen.connect.adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.models.ModelProductsApiResult;
import com.zalmefen.fmlentertainer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements Filterable {

    /**
     * Full product set, copied from the constructor argument so later changes to the caller's list
     * do not reach it; it is the source of the filter's snapshot.
     */
    private List<ModelProductsApiResult.Product> allProducts = new ArrayList<>();
    /**
     * Rows shown right now, so adapter position i is index i here. ProductFilter.publishResults
     * clears and refills this same list in place rather than replacing it.
     */
    private List<ModelProductsApiResult.Product> filteredProducts = new ArrayList<>();

    public Activity activity;
    /**
     * Key used to pick a price out of each product's price JSON and printed before the amount. It
     * is read from user preferences only once, in the constructor.
     */
    public String currencyCode;

    private ImageLoader imageLoader;
    /**
     * Shared by every row: disk and memory caching, no scaling, RGB_565 bitmaps at two bytes per
     * pixel instead of four, and EXIF orientation applied.
     */
    private DisplayImageOptions displayOptions;
    /**
     * Created lazily by getFilter and then reused for the adapter's lifetime.
     */
    private ProductFilter filter;

    public ProductListAdapter(Activity activity, ArrayList<ModelProductsApiResult.Product> products) {
        this.activity = activity;
        // A null list gives an empty adapter rather than a failure later in getItemCount or
        // onBindViewHolder.
        if (products != null) {
            this.allProducts = new ArrayList<>(products);
            this.filteredProducts = new ArrayList<>(products);
        } else {
            this.allProducts = new ArrayList<>();
            this.filteredProducts = new ArrayList<>();
        }
        this.imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.delayBeforeLoading(0);
        DisplayImageOptions.Builder cachingBuilder = optionsBuilder.cacheOnDisk(true);
        cachingBuilder.cacheInMemory(true);
        cachingBuilder.imageScaleType(ImageScaleType.NONE);
        DisplayImageOptions.Builder configBuilder = cachingBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        configBuilder.considerExifParams(true);
        configBuilder.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer());
        this.displayOptions = configBuilder.build();
        this.currencyCode = UserPrefs.getCurrency(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_product_list, viewGroup, false);
        return new ProductViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final ProductViewHolder holder = (ProductViewHolder) viewHolder;
        // ProductViewHolder.onClick finds the tapped product through this tag, so it must be
        // refreshed on every bind; otherwise a recycled row would open the product it showed
        // before.
        holder.itemView.setTag(position);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Unique per position so a shared-element transition can find this row's title;
            // setTransitionName exists only from API 21.
            holder.nameText.setTransitionName("product_title_" + position);
        }
        // Reset to grey, and the image background to none, first so a recycled row does not keep
        // the previous product's title color. The titleColor block below overrides these.
        holder.nameText.setTextColor(Color.parseColor("#777777"));
        holder.priceText.setTextColor(Color.parseColor("#777777"));
        holder.arrowImage.setBackgroundColor(Color.parseColor("#777777"));
        holder.productImage.setBackgroundColor(Color.TRANSPARENT);
        // Clearing both the resource and the drawable stops a recycled row from showing the
        // previous product's image while the new one loads.
        holder.productImage.setImageResource(0);
        holder.productImage.setImageDrawable(null);

        final ModelProductsApiResult.Product product = filteredProducts.get(position);
        final ImageView imageView = holder.productImage;
        final ProgressBar progressBar = holder.loadingBar;

        try {
            if (product.getName() != null) {
                holder.nameText.setText(product.getName());
            } else {
                holder.nameText.setText("");
            }
            if (product.getOfferSummary() != null) {
                holder.descriptionText.setText(product.getOfferSummary());
            } else {
                holder.descriptionText.setText("");
            }

            // A null or empty image URL hides the spinner and starts no load.
            if (product.getImage() != null && !product.getImage().equalsIgnoreCase("")) {
                // The spinner stays visible until onLoadingFailed or onLoadingComplete hides it.
                holder.loadingBar.setVisibility(View.VISIBLE);
                String imageUrl = product.getImage();
                if (imageUrl != null && !imageUrl.equalsIgnoreCase("")) {
                    imageLoader.displayImage(imageUrl, imageView, displayOptions,
                            new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String s, View view) {
                                    progressBar.setVisibility(View.VISIBLE);
                                    view.setVisibility(View.VISIBLE);
                                    ImageView display = (ImageView) view;
                                    // Clearing the image when loading starts keeps an older bitmap
                                    // from showing beneath the spinner.
                                    display.setImageResource(0);
                                }

                                @Override
                                public void onLoadingFailed(String s, View view, FailReason failReason) {
                                    progressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    progressBar.setVisibility(View.GONE);
                                    // The listener returns false, so touches on the image are
                                    // never consumed and still pass on as if no listener were set.
                                    imageView.setOnTouchListener(new View.OnTouchListener() {
                                        @Override
                                        public boolean onTouch(View v, MotionEvent event) {
                                            return false;
                                        }
                                    });
                                }
                            });
                }
            } else {
                // Cancels any load still pending for this reused ImageView, so an earlier
                // product's image cannot arrive after the row has been rebound.
                imageLoader.cancelDisplayTask(imageView);
                holder.loadingBar.setVisibility(View.GONE);
            }

            if (product.getPrices() != null) {
                try {
                    // The prices value is re-parsed from its string form and looked up by currency
                    // code; for example {"AED":"120"} with currencyCode AED shows "AED 120", while
                    // a missing key clears the text. Locale.ENGLISH keeps the formatting
                    // independent of the device locale.
                    JSONObject price = new JSONObject(product.getPrices().toString());
                    if (price.has(currencyCode)) {
                        holder.priceText.setText(String.format(Locale.ENGLISH, "%s %s", currencyCode, price.getString(currencyCode)));
                    } else {
                        holder.priceText.setText("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                holder.priceText.setText("");
            }
            //change color logic
            if (product.getTitleColor() != null && !product.getTitleColor().equals("")) {
                // The stored color is hex without the hash, so "FF5500" becomes "#FF5500". A value
                // Color.parseColor rejects throws IllegalArgumentException, which the outer catch
                // absorbs, leaving the grey defaults set above.
                holder.nameText.setTextColor(Color.parseColor("#" + product.getTitleColor()));
                holder.productImage.setBackgroundColor(Color.parseColor("#" + product.getTitleColor()));
                holder.priceText.setTextColor(Color.parseColor("#" + product.getTitleColor()));
                holder.arrowImage.setBackgroundColor(Color.parseColor("#" + product.getTitleColor()));
            }
        } catch (Exception e) {
            // Any failure while binding is logged and leaves the row partly filled rather than
            // crashing the list.
            e.printStackTrace();
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return filteredProducts != null ? filteredProducts.size() : 0;
    }

    /**
     * Holds one row's views, looked up once at inflation, and handles taps on the whole row.
     */
    final class ProductViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        View itemView;
        TextView nameText, descriptionText, priceText;
        ImageView productImage, arrowImage;
        ProgressBar loadingBar;

        ProductViewHolder(View view) {
            super(view);
            this.itemView = view;
            this.nameText = view.findViewById(R.id.textview_but_item_name);
            this.descriptionText = view.findViewById(R.id.textview_but_item_discrption);
            this.priceText = view.findViewById(R.id.textview_but_item_price);
            this.productImage = view.findViewById(R.id.iv_list_item);
            this.arrowImage = view.findViewById(R.id.nextArray);
            this.loadingBar = view.findViewById(R.id.progressbar_loading);
            // Registered once per holder; which product a tap means is resolved at click time
            // through the tag, not captured here.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The tag is the position set in onBindViewHolder. The product is read from
            // filteredProducts, so after filtering a tap opens the product shown, not the one at
            // that index in the full list.
            if (view.getTag() != null) {
                int position = (Integer) view.getTag();
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(Locale.ENGLISH, "%s://%s?product_id=%s", activity.getResources().getString(R.string.app_scheme), activity.getResources().getString(R.string.productdetail_deeplink), filteredProducts.get(position).getId()))));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public Filter getFilter() {
        // The filter snapshots allProducts on the first request; every later call returns that
        // same instance and snapshot.
        if (filter == null) {
            filter = new ProductFilter(this, allProducts);
        }
        return filter;
    }

    /**
     * ==========================================================================================================
     * <p>
     * INNER CLASSES
     */

    static final class ProductFilter extends Filter {
        private final ProductListAdapter owner;
        /**
         * Private copy made at construction, so filtering never walks the adapter's own lists.
         */
        private final List<ModelProductsApiResult.Product> sourceProducts;
        private final List<ModelProductsApiResult.Product> results;

        private ProductFilter(ProductListAdapter owner, List<ModelProductsApiResult.Product> sourceProducts) {
            this.owner = owner;
            this.sourceProducts = new ArrayList<>(sourceProducts);
            this.results = new ArrayList<>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // This list is reused on every run. publishResults receives a separate copy of its
            // contents, so the adapter never holds or reads this list itself.
            results.clear();
            final FilterResults filterResults = new FilterResults();

            // An empty query restores every product. Otherwise the query is lower-cased with the
            // default locale and trimmed, then matched as a substring of each lower-cased name:
            // "Spa " becomes "spa" and keeps "Day Spa Pass". A query of only spaces trims to empty
            // and keeps every named product; unnamed products never match a non-empty query.
            if (constraint.length() == 0) {
                results.addAll(sourceProducts);
            } else {
                final String filterPattern = constraint.toString().toLowerCase().trim();

                for (final ModelProductsApiResult.Product product : sourceProducts) {
                    if (product.getName() != null && product.getName().toLowerCase().contains(filterPattern)) {
                        results.add(product);
                    }
                }
            }
            filterResults.values = new ArrayList<>(results);
            filterResults.count = results.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread; filteredProducts is refilled in place and
            // notifyDataSetChanged redraws every row, since no per-item change is computed.
            owner.filteredProducts.clear();
            owner.filteredProducts.addAll((ArrayList) results.values);
            owner.notifyDataSetChanged();
        }
    }
}
