/*
 * Shows a friends ranking as a RecyclerView over a mixed list of objects, choosing each row's
 * layout by the object's class: header, friend ranking entry or divider title. Friend rows show a
 * profile image loaded through the shared image loader, the name and the formatted savings. The
 * signed-in user's own row is bold and not tappable, while tapping any other row swaps its savings
 * text for a delete label. Tapping that label hands the friend back through FriendClickListener.
 * The display options and the number format are built once in the constructor and reused for every
 * bind.
 */
package com.zalmefen.connect.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.models.FriendListModel;
import com.zalmefen.connect.models.ModelDividerTitle;
import com.zalmefen.connect.models.ModelHeader;
import com.zalmefen.fmlentertainer.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public final class FriendsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes; they must match the values returned by getItemViewType, which uses -1 for
     * an object of no known class.
     */
    private static int TYPE_HEADER = 0;
    private static int TYPE_FRIEND = 1;
    private static int TYPE_TITLE = 2;
    FriendClickListener listener;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private DecimalFormat savingsFormat;
    private Context context;
    private List<Object> items;

    public FriendsListAdapter(Context context, List<Object> items, FriendClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.delayBeforeLoading(0);
        builder = builder.cacheOnDisk(true);
        builder.cacheInMemory(true);
        builder.imageScaleType(ImageScaleType.NONE);
        builder = builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.considerExifParams(true);
        // Images fade in over 500 ms, with memory and disk caching, no scaling and RGB_565
        // bitmaps.
        builder.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(500));
        this.displayOptions = builder.build();
        // Formats whole numbers with comma grouping and English symbols whatever the device
        // locale, e.g. 1234567 gives "1,234,567".
        this.savingsFormat = new DecimalFormat("###,###,###,###", new DecimalFormatSymbols(Locale.ENGLISH));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_HEADER) {
            view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.profile_friend_item_layout, parent, false);
            return new ProfileViewHolder(view);
        } else if (viewType == TYPE_FRIEND) {
            view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.friends_list_item_layout, parent, false);
            return new FriendViewHolder(view);
        } else if (viewType == TYPE_TITLE) {
            view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_title_friends_adaptor, parent, false);
            return new FriendsListAdapter.TitleViewHolder(view);
        } else {
            // An object of no known class gets an empty placeholder view, so the list can still
            // hold it.
            return new RecyclerView.ViewHolder(new View(this.context)) {};
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header rows use only the inflated layout and have nothing bound.
        if (this.getItemViewType(position) != TYPE_HEADER) {
            if (this.getItemViewType(position) == TYPE_FRIEND) {
                FriendsListAdapter.FriendViewHolder friendHolder = (FriendsListAdapter.FriendViewHolder)holder;
                // A recycled holder may still have its divider hidden from a former last row, so
                // the divider is shown first and hidden again below only for the last position.
                friendHolder.divider.setVisibility(View.VISIBLE);
                FriendListModel.UserFriendsRanking friend = (FriendListModel.UserFriendsRanking)this.items.get(position);
                // With no image URL, the small placeholder drawable is decoded and set and the
                // spinner is hidden; otherwise the spinner shows while the image loads and hides
                // on success or failure.
                if (friend.getProfileImage() != null && !friend.getProfileImage().equals("")) {
                    ImageView profileImageView = friendHolder.profileImage;
                    final ProgressBar progressBar = friendHolder.progressBar;
                    String imageUrl = friend.getProfileImage();
                    if (imageUrl != null && !imageUrl.equalsIgnoreCase("")) {
                        this.imageLoader.displayImage(imageUrl, profileImageView, this.displayOptions, new SimpleImageLoadingListener() {
                            @Override
                            public final void onLoadingStarted(String uri, View view) {
                                if (progressBar != null) {
                                    progressBar.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                if (progressBar != null) {
                                    progressBar.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public final void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
                                if (progressBar != null) {
                                    progressBar.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                } else {
                    friendHolder.profileImage.setImageBitmap(BitmapFactoryInstrumentation.decodeResource(this.context.getResources(), R.drawable.profilepic_placeholder_small));
                    friendHolder.progressBar.setVisibility(View.GONE);
                }

                friendHolder.nameText.setText(friend.getName());
                TextView savingTextView = friendHolder.savingText;
                StringBuilder savingBuilder = (new StringBuilder()).append(friend.getCurrency()).append(" ");
                String savingValue;
                // Savings above 1 are grouped, e.g. 25000 shows as the currency, a space, then
                // "25,000"; a value above 0 up to 1 shows "1", and zero or less shows "0".
                if (friend.getSavings() > 1L) {
                    savingValue = this.savingsFormat.format(friend.getSavings());
                } else if (friend.getSavings() > 0L) {
                    savingValue = "1";
                } else {
                    savingValue = "0";
                }

                savingTextView.setText(savingBuilder.append(savingValue).toString());
                // Each bind starts with the savings shown and the delete label hidden, undoing any
                // toggle left on a recycled holder.
                friendHolder.savingText.setVisibility(View.VISIBLE);
                friendHolder.deleteText.setVisibility(View.GONE);
                // The stored user id string is parsed as a long for the comparison; a null or
                // non-numeric value throws NumberFormatException here.
                if (friend.getUserId() == Long.parseLong(UserPrefs.getUserId(this.context))) {
                    friendHolder.nameText.setTextColor(this.context.getResources().getColor(android.R.color.black));
                    friendHolder.nameText.setTypeface(Typeface.DEFAULT_BOLD);
                    friendHolder.savingText.setTypeface(Typeface.DEFAULT_BOLD);
                    // The user's own row gets no click listener, so it can never show the delete
                    // label.
                    friendHolder.mainLayout.setOnClickListener((View.OnClickListener)null);
                } else {
                    friendHolder.nameText.setTextColor(this.context.getResources().getColor(R.color.color_heading_text_grey));
                    friendHolder.nameText.setTypeface(Typeface.DEFAULT);
                    friendHolder.savingText.setTypeface(Typeface.DEFAULT);
                    friendHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            // Each tap toggles between the savings text and the delete label.
                            if (friendHolder.deleteText.getVisibility() != View.VISIBLE) {
                                friendHolder.deleteText.setVisibility(View.VISIBLE);
                                friendHolder.savingText.setVisibility(View.GONE);
                            } else {
                                friendHolder.deleteText.setVisibility(View.GONE);
                                friendHolder.savingText.setVisibility(View.VISIBLE);
                            }

                        }
                    });
                }

                // The friend object rides on the delete view's tag, so the click handler reports
                // the friend of the row as it was last bound.
                friendHolder.deleteText.setTag(friend);
                friendHolder.deleteText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        if (listener != null) {
                            listener.onFriendClicked((FriendListModel.UserFriendsRanking)view.getTag());
                        }

                    }
                });
                // The last row in the list has no divider below it.
                if (position == this.items.size() - 1) {
                    friendHolder.divider.setVisibility(View.GONE);
                }

            } else if (this.getItemViewType(position) == TYPE_TITLE) {
                FriendsListAdapter.TitleViewHolder titleHolder = (FriendsListAdapter.TitleViewHolder)holder;
                // Cleared first so that a recycled title row shows nothing if the object turns out
                // not to be a ModelDividerTitle.
                titleHolder.titleText.setText("");
                if (this.items != null && position < this.items.size()) {
                    Object object = this.items.get(position);
                    if (object instanceof ModelDividerTitle) {
                        titleHolder.titleText.setText(((ModelDividerTitle)object).getTitle());
                    }
                }

            }
        }
    }

    @Override
    public final int getItemCount() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public final int getItemViewType(int position) {
        // ModelHeader gives 0, a friend ranking entry 1, a ModelDividerTitle 2, and anything else
        // -1.
        if (this.items.get(position) instanceof ModelHeader) {
            return TYPE_HEADER;
        } else if (this.items.get(position) instanceof FriendListModel.UserFriendsRanking) {
            return TYPE_FRIEND;
        } else {
            return this.items.get(position) instanceof ModelDividerTitle ? TYPE_TITLE : -1;
        }
    }

    final class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        TitleViewHolder(View view) {
            super(view);
            this.titleText = view.findViewById(R.id.tv_title);
        }
    }

    final class FriendViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mainLayout;
        ImageView profileImage;
        ProgressBar progressBar;
        TextView nameText;
        TextView savingText;
        TextView deleteText;
        View divider;

        FriendViewHolder(View view) {
            super(view);
            this.mainLayout = view.findViewById(R.id.mainLayout);
            this.profileImage = view.findViewById(R.id.profileImageView);
            this.progressBar = view.findViewById(R.id.progressBar);
            this.nameText = view.findViewById(R.id.nameTv);
            this.savingText = view.findViewById(R.id.totalSavingTv);
            this.deleteText = view.findViewById(R.id.deleteTv);
            this.divider = view.findViewById(R.id.view_divider);
        }
    }

    /**
     * Holds the header's title and description views; onBindViewHolder never writes to them.
     */
    public final class ProfileViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView descriptionText;

        ProfileViewHolder(View view) {
            super(view);
            this.titleText = view.findViewById(R.id.tv_friend_title);
            this.descriptionText = view.findViewById(R.id.tv_friend_description);
        }
    }

    /**
     * Implemented by the caller to act on a tapped delete label; it is called only when a listener
     * was supplied.
     */
    public interface FriendClickListener {
        void onFriendClicked(FriendListModel.UserFriendsRanking friend);
    }
}
