/*
 * Renders the tiles of one home-screen section as header cards, each tile drawn as a promotion
 * banner, wallet card, savings summary or freemium welcome according to its identifier string.
 * getItemViewType maps that identifier to a view type, onCreateViewHolder inflates the matching
 * layout and holder, and onBindViewHolder checks the identifier again and casts the holder to fill
 * it from the tile and, for the upgrade button, from the shared home info. The section, activity,
 * showPromotion flag and optional VisibilityListener are adapter state shared by all holders. Taps
 * on the holders open upgrade or wallet dialogs, hide promotion text, or report show/hide events
 * to the listener.
 */
package com.zalmefen.connect.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.common.CommonUtils;
import com.zalmefen.connect.config.AppConfig;
import com.zalmefen.connect.dialogs.AlertMessageDialog;
import com.zalmefen.connect.dialogs.UpgradeDialog;
import com.zalmefen.connect.dialogs.WalletDialog;
import com.zalmefen.connect.listeners.VisibilityListener;
import com.zalmefen.connect.models.EnumHomeScreenConstants;
import com.zalmefen.connect.models.ModelHomeScreenInfo;
import com.zalmefen.connect.models.ModelHomeSectionItem;
import com.zalmefen.connect.models.ModelHomeSectionTileItem;
import com.zalmefen.connect.models.WalletOutlets;
import com.zalmefen.connect.utils.NetworkUtils;
import com.zalmefen.connect.wlutils.WhiteLabelConfig;
import com.zalmefen.fmlentertainer.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

/**
 * Adapter state is read on every bind, so changing showPromotion or the listener affects every
 * holder created from this adapter.
 */
public final class HomeSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

	ModelHomeSectionItem section;
	Activity activity;
	/**
	 * Picks the static background when there is no top image: 1 or 2 selects the tall asset; 0,
	 * the starting value, or anything else selects the small one.
	 */
	int bannerPosition = 0;
	/**
	 * Null by default; both uses, the header arrow tap and the wallet redeem callback, check for
	 * null first, so they do nothing until a listener is assigned.
	 */
	VisibilityListener listener;
	/**
	 * Shared by all tiles: once a tile's close icon sets it to false, later binds of promotion or
	 * wallet tiles leave their message text hidden.
	 */
	boolean showPromotion = true;
	private ModelHomeScreenInfo.ModelHomeInfoData homeInfo;

	/**
	 * Package-private, so only classes in this package build it; the section, activity and home
	 * info are stored by reference, not copied.
	 */
	HomeSectionAdapter(Activity activity, ModelHomeSectionItem section, ModelHomeScreenInfo.ModelHomeInfoData homeInfoData){

		this.section = section;
		this.activity = activity;
		this.homeInfo = homeInfoData;
	}

	/**
	 * The identifier-to-type mapping in getItemViewType and the identifier checks in
	 * onBindViewHolder must stay in step, because binding casts the holder to the class created
	 * here.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType){

		if (viewType == EnumHomeScreenConstants.MESSAGING.toInteger()){

			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_home_header_promotion, parent, false);
			PromotionViewHolder promoVH = new PromotionViewHolder(v);
			return promoVH;
		}

		else if (viewType == EnumHomeScreenConstants.WALLET.toInteger()){

			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallet_home_header, parent, false);
			WalletViewHolder walletVH = new WalletViewHolder(view);
			return walletVH;
		}

        else if (viewType == EnumHomeScreenConstants.FREEMIUM.toInteger()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_home_header_freemium, parent, false);
            FreemiumViewHolder freemiumVH = new FreemiumViewHolder(view);
            return freemiumVH;

        }else if (viewType == EnumHomeScreenConstants.SAVINGS.toInteger()) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_home_header_savings, parent, false);
			SavingsViewHolder savingsVH = new SavingsViewHolder(view);
			return savingsVH;
		}


		// An unrecognised type gets a blank view; onBindViewHolder matches no identifier for such
		// a tile and binds nothing.
		return new RecyclerView.ViewHolder(new View(activity)){};
	}

	/**
	 * Binding assumes the section and its tile list are non-null; getItemCount returns 0
	 * otherwise, so this is never reached in that case.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position){

		if (section.getTiles().get(position).getIdentifier().equals(EnumHomeScreenConstants.MESSAGING.toString())){

			PromotionViewHolder promotionViewHolder = (PromotionViewHolder) holder;

			ImageView imageView = promotionViewHolder.promotionImage;

			ModelHomeSectionTileItem promotion = section.getTiles().get(position);
			try{

				// Source order for the banner: the tile's own top image, then a static asset when
				// the white-label flag is set, otherwise a day or night background chosen by the
				// user's location.
				String imageUrl = "";
				if (!TextUtils.isEmpty(promotion.getMainTopImage())){

					imageUrl = promotion.getMainTopImage();
				} else{

					if (WhiteLabelConfig.staticHomeBackground){
						if (bannerPosition > 0 && bannerPosition < 3){


							imageUrl = "assets://home_bg_tall.png";
						} else{

							imageUrl = "assets://home_bg_small.png";
						}
					} else {
						Calendar c = Calendar.getInstance();
						int hour = c.get(Calendar.HOUR_OF_DAY);
						// Day covers hours 7 to 18: at 06:59 the hour is 6, so the night image is
						// used, and at 19:00 the night image is used again.
						if (hour > 6 && hour < 19) {
							imageUrl = String.format("assets://backgrounds/loc_day_%s.jpg", UserPrefs.getLocation(activity));
						} else {
							imageUrl = String.format("assets://backgrounds/loc_night_%s.jpg", UserPrefs.getLocation(activity));
						}
					}
				}

				if (imageUrl != null && !imageUrl.equals("")){

					// Options keep the image unscaled and full color, cache it in memory and on
					// disk, and show default_bg if loading fails.
					ImageLoader imageLoader = ImageLoader.getInstance();
					DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
					builder.delayBeforeLoading(0);
					builder.showImageOnFail(R.drawable.default_bg);
					builder = builder.cacheOnDisk(true);
					builder.cacheInMemory(true);
					builder.imageScaleType(ImageScaleType.NONE);
					builder = builder.bitmapConfig(Bitmap.Config.ARGB_8888);
					builder.considerExifParams(true);
					// A zero-length fade makes the bitmap appear at once instead of animating in.
					builder.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(0));
					DisplayImageOptions options = builder.build();

					imageLoader.displayImage(imageUrl, imageView, options);
				}
			} catch (Exception backgroundImageException){


				// Any failure while picking or loading the background is only logged, so the
				// message text and upgrade button below are still bound.
				backgroundImageException.printStackTrace();
			}

            // Message text shows only when the white-label option allows it, the tile has at least
            // one message and no close tap has cleared showPromotion.
            if (WhiteLabelConfig.showHomeMessages && section.getTiles().get(position).getMessages()!=null &&section.getTiles().get(position).getMessages().size() > 0 && showPromotion) {

                ModelHomeSectionTileItem promotionSectionItem = section.getTiles().get(position);
                Random random = new Random();
                // nextInt(size) returns an index from 0 to size-1; with three messages it picks
                // index 0, 1 or 2, and every rebind, such as scrolling back, may pick a different
                // one.
                promotionViewHolder.promotionText.setText(promotionSectionItem.getMessages().get(random.nextInt(section.getTiles().get(position).getMessages().size())));

                promotionViewHolder.promotionText.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(promotionSectionItem.getMainTopTextColor())) {
                    promotionViewHolder.promotionText.setTextColor(CommonUtils.parseColorOrDefault(promotionSectionItem.getMainTopTextColor(), Color.BLACK));
                }

                if (!TextUtils.isEmpty(promotionSectionItem.getMainTopColor())) {
                    promotionViewHolder.promotionContainer.setBackgroundColor(CommonUtils.parseColorOrDefault(promotionSectionItem.getMainTopColor(), 0x99FFFFFF));
                }
            } else {

                promotionViewHolder.promotionText.setVisibility(View.GONE);
            }


            // The upgrade button is driven by the shared home info, not by the tile; each style
            // value is applied only when non-empty, otherwise the button keeps what it already
            // had.
            if (homeInfo != null && homeInfo.getShowUpgradeButton()) {
                promotionViewHolder.upgradeButton.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(homeInfo.getUpgradeButtonBackgroundColor())) {
                    promotionViewHolder.upgradeButton.setBackgroundColor(CommonUtils.parseColorOrZero(this.homeInfo.getUpgradeButtonBackgroundColor()));
                }
                if (!TextUtils.isEmpty(this.homeInfo.getUpgradeBtnTitle())) {
                    promotionViewHolder.upgradeButton.setText(this.homeInfo.getUpgradeBtnTitle());
                }
                if (!TextUtils.isEmpty(this.homeInfo.getUpgradeButtonTitleColor())) {
                    promotionViewHolder.upgradeButton.setTextColor(CommonUtils.parseColorOrZero(this.homeInfo.getUpgradeButtonTitleColor()));
                }
            } else {
                promotionViewHolder.upgradeButton.setVisibility(View.GONE);
            }

        }

		else if (section.getTiles().get(position).getIdentifier().equals(EnumHomeScreenConstants.WALLET.toString())){

			WalletViewHolder walletVH = (WalletViewHolder) holder;

			// Reset first so a recycled wallet holder does not keep a message from an earlier
			// bind; it is made visible again only when the message conditions below hold.
			walletVH.walletPromotionText.setVisibility(View.GONE);

			ModelHomeSectionTileItem walletItem = section.getTiles().get(position);

			// With an empty balance the amount view is left untouched, so it keeps any text from
			// the layout or an earlier bind.
			if (!TextUtils.isEmpty(walletItem.getWalletBalance())){

				walletVH.walletAmount.setText(String.format(Locale.getDefault(), activity.getResources().getString(R.string.wallet_amount), walletItem.getWalletCurrency(), walletItem.getWalletBalance()));
			}

			walletVH.walletBalance.setText(walletItem.getWalletTitle());

			if (!TextUtils.isEmpty(walletItem.getRedeemBtnTitle())){

				walletVH.redeemButton.setText(walletItem.getRedeemBtnTitle());
			}

			if (!TextUtils.isEmpty(walletItem.getRedeemBtnBg())){

				// The parsed color is handed to CommonUtils.tintDrawable together with the
				// button's current background drawable, rather than set with setBackgroundColor as
				// the upgrade button does.
				int bg = CommonUtils.parseColorOrZero(walletItem.getRedeemBtnBg());
				CommonUtils.tintDrawable(walletVH.redeemButton.getBackground(), bg);
			}

			if (!TextUtils.isEmpty(walletItem.getRedeemBtnTxtColor())){

				walletVH.redeemButton.setTextColor(CommonUtils.parseColorOrZero(walletItem.getRedeemBtnTxtColor()));
			}

			CommonUtils.displayImageRgb565(walletVH.walletBackground, walletItem.getWalletBgImg());

			// Same rule as the promotion tile: option enabled, messages present and showPromotion
			// still true; here the color is applied to the text view itself because the wallet
			// layout has no promotion container.
			if(WhiteLabelConfig.showHomeMessages){
                if (section.getTiles().get(position).getMessages() != null && section.getTiles().get(position).getMessages().size() > 0 && showPromotion) {

                    ModelHomeSectionTileItem promotionSectionItem = section.getTiles().get(position);
                    Random random = new Random();
                    walletVH.walletPromotionText.setText(promotionSectionItem.getMessages().get(random.nextInt(section.getTiles().get(position).getMessages().size())));

                    walletVH.walletPromotionText.setVisibility(View.VISIBLE);

                    if (!TextUtils.isEmpty(walletItem.getMainTopTextColor())) {
                        walletVH.walletPromotionText.setTextColor(CommonUtils.parseColorOrDefault(walletItem.getMainTopTextColor(), Color.BLACK));
                    }

                    if (!TextUtils.isEmpty(walletItem.getMainTopColor())) {
                        walletVH.walletPromotionText.setBackgroundColor(CommonUtils.parseColorOrDefault(walletItem.getMainTopColor(), 0x99FFFFFF));
                    }
                }
            }
		} else if (section.getTiles().get(position).getIdentifier().equals(EnumHomeScreenConstants.SAVINGS.toString())) {
			SavingsViewHolder savingsViewHolder = (SavingsViewHolder) holder;
			if (section.getTiles().get(position).getSavings() != null) {
				// English symbols fix the grouping separator to a comma whatever the device
				// locale, so 1234567 prints as 1,234,567; the pattern has no fraction digits, so
				// decimals are dropped.
				DecimalFormatSymbols format = new DecimalFormatSymbols(Locale.ENGLISH);
				DecimalFormat formatter = new DecimalFormat("###,###,###,###", format);
				savingsViewHolder.savingsThisYear.setText(formatter.format(section.getTiles().get(position).getSavings().getSavings_this_year()));
				// A non-empty label from the tile wins; otherwise the title comes from the
				// saved_amount_home string filled with the user's stored currency.
				if(section.getTiles().get(position).getSavings().getSavings_this_year_label() != null && !section.getTiles().get(position).getSavings().getSavings_this_year_label().equals("")){
					savingsViewHolder.savingsTitle.setText(section.getTiles().get(position).getSavings().getSavings_this_year_label());
				}else{
					savingsViewHolder.savingsTitle.setText(String.format(Locale.getDefault(), activity.getResources().getString(R.string.saved_amount_home),UserPrefs.getCurrency(activity)));
				}

				savingsViewHolder.smilesEarned.setText(formatter.format(section.getTiles().get(position).getSavings().getSmiles_earned()));
				savingsViewHolder.totalOffers.setText(formatter.format(section.getTiles().get(position).getSavings().getOffers_used()));
			}
		}else if (section.getTiles().get(position).getIdentifier().equals(EnumHomeScreenConstants.FREEMIUM.toString())) {
            // Both text views are made visible before binding so a recycled holder that hid one
            // for an earlier tile shows it again when this tile has text.
            FreemiumViewHolder freemiumViewHolder = (FreemiumViewHolder) holder;
            freemiumViewHolder.foregroundText.setVisibility(View.VISIBLE);
            freemiumViewHolder.foregroundTextAdditional.setVisibility(View.VISIBLE);
            if (section.getTiles().get(position) != null) {
                ModelHomeSectionTileItem freemiumItem = section.getTiles().get(position);
                // With a null welcome title the view keeps whatever text it already had.
                if (freemiumItem.getWelcomeTitle() != null) {
                    freemiumViewHolder.welcomeText.setText(freemiumItem.getWelcomeTitle());
                }
                if (freemiumItem.getForegroundText() != null && freemiumItem.getForegroundText().length() > 0) {
                    freemiumViewHolder.foregroundText.setText(freemiumItem.getForegroundText());
                } else {
                    freemiumViewHolder.foregroundText.setVisibility(View.GONE);
                }
                if (freemiumItem.getForegroundTextAdditional() != null && freemiumItem.getForegroundTextAdditional().length() > 0) {
                    freemiumViewHolder.foregroundTextAdditional.setText(freemiumItem.getForegroundTextAdditional());
                } else {
                    freemiumViewHolder.foregroundTextAdditional.setVisibility(View.GONE);
                }
                // Cleared before loading so a recycled holder shows no stale image, and stays
                // empty when the tile has no image path.
                freemiumViewHolder.headerImage.setImageDrawable(null);
                if (freemiumItem.getImage() != null && freemiumItem.getImage().length() > 0) {
                    CommonUtils.displayImageArgb(freemiumViewHolder.headerImage, freemiumItem.getImage());
                }
            }

        }
	}

	@Override
	public int getItemViewType( int position){

		// Chosen by the identifier alone, as binding dispatches on it, whatever the balance.
		if (section != null && section.getTiles() != null && section.getTiles().get(position).getIdentifier().equals(EnumHomeScreenConstants.WALLET.toString())){

			return EnumHomeScreenConstants.WALLET.toInteger();
		}

		else if (section != null && section.getTiles() != null && section.getTiles().get(position).getIdentifier().equals(EnumHomeScreenConstants.MESSAGING.toString())) {

			return EnumHomeScreenConstants.MESSAGING.toInteger();
		} else if (section != null && section.getTiles() != null && section.getTiles().get(position).getIdentifier().equals(EnumHomeScreenConstants.SAVINGS.toString())) {

			return EnumHomeScreenConstants.SAVINGS.toInteger();
		} else if(section != null && section.getTiles() != null && section.getTiles().get(position).getIdentifier().equals(EnumHomeScreenConstants.FREEMIUM.toString())) {

            return EnumHomeScreenConstants.FREEMIUM.toInteger();
        }

		// Returned when the section, its tile list, or an identifier match is missing, which leads
		// onCreateViewHolder to the blank fallback holder.
		return 0;
	}

	@Override
	public int getItemCount(){

		// Returning 0 for a null section or tile list keeps RecyclerView from calling the bind and
		// type methods that read the list.
		return section != null && section.getTiles() != null ? section.getTiles().size() : 0;
	}

	/*
	  CLASS FOR HEADER MESSAGE PROMOTION VIEWHOLDER
	 */

	public final class PromotionViewHolder extends RecyclerView.ViewHolder{

		ImageView promotionImage;
		TextView promotionText;
		RelativeLayout promotionContainer;
		Button upgradeButton;

		/**
		 * Returns the enclosing adapter, used to reach its activity when building the upgrade
		 * dialog.
		 */
		HomeSectionAdapter outerAdapter(){

			return HomeSectionAdapter.this;
		}

		/**
		 * White-label flags are read here, once per holder, so changing them later affects only
		 * newly created holders.
		 */
		PromotionViewHolder(View itemView){

			super(itemView);

			promotionImage = (ImageView) itemView.findViewById(R.id.iv_home_header_promotion);
			promotionText = (TextView) itemView.findViewById(R.id.tv_promotion_text);
			promotionContainer = (RelativeLayout) itemView.findViewById(R.id.rl_promotion);
			upgradeButton = (Button) itemView.findViewById(R.id.btn_upgrade);

			itemView.findViewById(R.id.iv_remove_promotion_home).setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v){

					// The tapped tile is rebound at once; other tiles pick up the flag on their
					// next bind.
					showPromotion = false;
					// getAdapterPosition may be NO_POSITION if the holder is being removed; the
					// flag is set either way.
					notifyItemChanged(getAdapterPosition());
				}
			});

			if (WhiteLabelConfig.showWhiteLabelLogo){

				itemView.findViewById(R.id.iv_wl_logo).setVisibility(View.VISIBLE);
			}

			if (WhiteLabelConfig.showHeaderNextArrow){



				// The container's existing layout params are changed in place; because the view is
				// still being created, the next layout pass applies the bottom alignment.
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) promotionContainer.getLayoutParams();
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

				View arrow = itemView.findViewById(R.id.iv_next_arrow_header_home);
				arrow.setVisibility(View.VISIBLE);
				arrow.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View view){

						if (listener != null){

							listener.onShow();
						}
					}
				});
			}

			upgradeButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){

					// Without a connection an alert is shown and no upgrade dialog opens.
					if (!NetworkUtils.isNetworkAvailable(activity)){


						AlertMessageDialog myAlert = new AlertMessageDialog(activity, activity.getResources().getString(R.string.connection_down));
						myAlert.show();
					} else {

						String url = AppConfig.getUpgradeUrl();
						// An empty upgrade URL makes the tap do nothing.
						if (!TextUtils.isEmpty(url)){

							UpgradeDialog dialog = new UpgradeDialog(outerAdapter().activity);
							dialog.setUrl(url);
							// The open listener is an anonymous instance that overrides nothing.
							dialog.openListener = new UpgradeDialog.OnOpenListener(){
							};
							dialog.show();
						}
					}
				}
			});
		}
	}

	/*
	  CLASS FOR WALLET VIEWHOLDER
	 */

	public final class WalletViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, WalletDialog.OnRedeemListener{
		private Button redeemButton;
		private ConstraintLayout walletContainer;
		private TextView walletAmount;
		private ImageView walletBackground;
		private TextView walletBalance;
		private TextView walletPromotionText;

		/**
		 * The holder itself handles the redeem click and, as the WalletDialog redeem listener, the
		 * callback after a redemption.
		 */
		WalletViewHolder(View view){
			super(view);
			redeemButton = (Button) view.findViewById(R.id.btnRedemption);
			redeemButton.setOnClickListener(this);
			walletAmount = (TextView) view.findViewById(R.id.tvWalletAmount);
			walletBackground = (ImageView) view.findViewById(R.id.ivBg);
			walletBalance = (TextView) view.findViewById(R.id.tvWalletBalance);
			walletPromotionText = (TextView) view.findViewById(R.id.tv_promotion_text);
			walletContainer = (ConstraintLayout) view.findViewById(com.google.android.material.R.id.container);
		}

		@Override
		public void onClick(View v){

			switch (v.getId()){
				case R.id.btnRedemption:
					int position = getAdapterPosition();
					// NO_POSITION means the holder is not bound to a current adapter item, for
					// example during removal; reading the tile list with it would fail, so the tap
					// is ignored.
					if(position == RecyclerView.NO_POSITION){
						return;
					}
					ModelHomeSectionTileItem walletItem = section.getTiles().get(position);
					String currencyCode = walletItem.getWalletCurrency();
					String walletAmount = walletItem.getWalletBalance();
					ArrayList<WalletOutlets> outlets = walletItem.getOutlets();
					// The dialog receives the tile's balance, currency code and outlets at tap
					// time, so it reflects the current tile data rather than what was bound
					// earlier.
					WalletDialog dailog = WalletDialog.Companion.newInstance(walletAmount, currencyCode, outlets, this);
					// Showing the dialog needs the support FragmentManager; from any other
					// Activity type the tap opens nothing.
					if(activity instanceof AppCompatActivity){
						dailog.show(((AppCompatActivity) activity).getSupportFragmentManager(), "walletDailog");
					}
					break;
			}
		}

		@Override
		public void onRedeemed() {
			if(listener != null){
				listener.onHide();
			}
		}
	}

	public final class SavingsViewHolder extends RecyclerView.ViewHolder {
		TextView savingsThisYear;
		TextView savingsTitle;
		TextView totalOffers;
		TextView smilesEarned;

		SavingsViewHolder(View view) {
			super(view);
			savingsThisYear = (TextView) view.findViewById(R.id.tv_saving_this_year);
			savingsTitle = (TextView) view.findViewById(R.id.tv_saving_this_year_title);
			totalOffers = (TextView) view.findViewById(R.id.tv_total_offers);
			smilesEarned = (TextView) view.findViewById(R.id.tv_smiles_earned);
			// Hidden for every savings holder at creation, and no bind step makes it visible
			// again.
			View smileContainer = view.findViewById(R.id.ll_smile_container);
			smileContainer.setVisibility(View.GONE);
		}
	}

	public final class FreemiumViewHolder extends RecyclerView.ViewHolder {

		TextView welcomeText;
		TextView foregroundText;
		TextView foregroundTextAdditional;
		ImageView headerImage;

		/**
		 * Only looks up the views; all visibility and content are set in onBindViewHolder.
		 */
		FreemiumViewHolder(View view) {
			super(view);
			welcomeText = (TextView)view.findViewById(R.id.tv_welcome_message);
			foregroundText = (TextView)view.findViewById(R.id.tv_foreground_text);
			foregroundTextAdditional = (TextView)view.findViewById(R.id.tv_foreground_text_addional);
			headerImage = (ImageView) view.findViewById(R.id.iv_home_header_freemium);
		}
	}

}
