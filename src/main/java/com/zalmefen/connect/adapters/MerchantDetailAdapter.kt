/*
 * Shows a merchant's detail screen as a single RecyclerView list built from a mixed list of model
 * objects. Each object's runtime class picks one of eleven view types, and each type has its own
 * holder and its own branch of onBindViewHolder. The holders attach the adapter's shared listener
 * fields when they are constructed, so clickListener, expandListener and checkedChangeListener
 * must be assigned before the first holders are created. Binding reads adapter-wide state
 * (merchant, outlet, loading, shareEnabled, attributesExpanded) rather than anything stored per
 * item. Header binding is posted to the UI thread, and applyPingIcon tints the ping icons and
 * loading bars with a colour taken from the merchant category.
 */
package com.zalmefen.connect.adapters

import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.drawable.StateListDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.zalmefen.connect.common.AppUtils
import com.zalmefen.connect.common.CirclePageIndicator
import com.zalmefen.connect.common.CommonUtils
import com.zalmefen.connect.common.UserPrefs
import com.zalmefen.connect.customlibs.itemdecoration.OffersItemDecoration
import com.zalmefen.connect.customlibs.recyclerviewpager.PullZoomRecyclerView
import com.zalmefen.connect.listeners.SelectionListener
import com.zalmefen.connect.models.DeliverySectionModel
import com.zalmefen.connect.models.ModelMerchant
import com.zalmefen.connect.models.ModelMerchantAdditionalInfo
import com.zalmefen.connect.models.ModelMerchantAttributesSeperator
import com.zalmefen.connect.models.ModelMerchantDetailItem
import com.zalmefen.connect.models.ModelOfferAdditionalDetailItem
import com.zalmefen.connect.models.ModelOfferTypeSperator
import com.zalmefen.connect.models.ModelOutletItem
import com.zalmefen.connect.models.ModelOutletTAInfo
import com.zalmefen.connect.models.ModelSectionAttributeItem
import com.zalmefen.connect.models.ModelSectionedOfferItem
import com.zalmefen.connect.models.ModelViewMoreAttrivutes
import com.zalmefen.connect.offerstabs.ActivityMerchentDetailContainer
import com.zalmefen.connect.offerstabs.filters.MerchantOfferActions
import com.zalmefen.connect.utils.NetworkUtils
import com.zalmefen.connect.utils.PayloadRunnable
import com.zalmefen.connect.utils.RecyclerItemClickListener
import com.zalmefen.connect.utils.SettingsPrefs
import com.zalmefen.fmlentertainer.R
import java.util.ArrayList
import java.util.Locale

/**
 * The constructor takes the hosting activity, the outlet that may already be known before the
 * merchant loads, and the pull-zoom list that the header pager is attached to. The item list
 * starts empty until replaceItems fills it. The adapter also implements the decoration's
 * ExpandListener, so the decoration can ask which view types span the full width.
 */
class MerchantDetailAdapter(
    @JvmField var activity: AppCompatActivity,
    @JvmField var outlet: ModelOutletItem?, pullZoomRecyclerView: PullZoomRecyclerView
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), OffersItemDecoration.ExpandListener {
    /**
     * When this is null, the header and detail rows fall back to the fields of outlet.merchant.
     * Delivery header holders dereference it with !!, so it must be set before a
     * DeliverySectionModel row is created.
     */
    @JvmField var merchant: ModelMerchant? = null
    /**
     * Updated every time the posted header bind runs, so it holds the holder from the most recent
     * header bind, not necessarily the one on screen.
     */
    @JvmField var headerHolder: MerchantHeaderViewHolder? = null
    /**
     * Receives the header's hero pager (or the delivery pager) as its zoom view, together with the
     * container and its measured height, each time one of those headers is bound.
     */
    private val pullZoomView: PullZoomRecyclerView
    /**
     * While true, the header shows its progress bar and the "no offers" and "failed to load"
     * messages stay hidden.
     */
    @JvmField var loading = true
    /**
     * Written to the ride time text only when it is not empty, so an empty value leaves the
     * previous text in place.
     */
    @JvmField var subtitle: String = ""
    /**
     * Written to the ride price text on every header bind, including when it is empty.
     */
    @JvmField var caption: String = ""
    /**
     * Together with an offer's is_pingable, decides whether the share checkbox appears; when
     * false, the delivery ping icon is also deselected.
     */
    @JvmField var shareEnabled = false
    /**
     * Read once per holder, inside the holder's initialiser; changing it later does not reach
     * holders that already exist.
     */
    @JvmField var clickListener: View.OnClickListener? = null
    /**
     * Ratings block data for the detail row; the block shows only when location_id is present and
     * num_reviews is present and not "0".
     */
    private var outletInfo: ModelOutletTAInfo? = null
    /**
     * A single flag shared by every attributes row and view-more row. Both holder types flip it,
     * and binding passes it to the attribute grid as showAll.
     */
    private var attributesExpanded = false
    /**
     * Used in this adapter only to turn the outlet distance into display text.
     */
    private val distanceFormatter: MerchantOfferActions = MerchantOfferActions(activity, null)

    // Expand Listener Object
    @JvmField var expandListener: SelectionListener? = null
    /**
     * Attached to each offer's share checkbox at holder creation. Binding detaches it briefly
     * while setting the checked state so that setting it in code does not fire the listener.
     */
    @JvmField var checkedChangeListener: CompoundButton.OnCheckedChangeListener? = null
    /**
     * Its order is the display order; getItemViewType chooses a view type from the class of each
     * element.
     */
    private val items = arrayListOf<Any>()

    init {
        pullZoomView = pullZoomRecyclerView
    }

    /**
     * Replaces the whole list in place but does not notify the RecyclerView, so the caller has to
     * call a notify method afterwards for the change to appear.
     */
    fun replaceItems(offers: List<Any>) {
        items.clear()
        items.addAll(offers)
    }


    /**
     * Holder for the merchant header. Kotlin runs property initialisers and init blocks in the
     * order they are written, so the outlet-selection click is wired between the name and call
     * icons, and the hero adapter exists before the indicator is bound further down. It reads
     * merchant at construction, so a header created before the merchant loads starts with an empty
     * image list.
     */
    inner class MerchantHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val loadingBar: ProgressBar = itemView.findViewById(R.id.progressbar_loading)
        val errorText: TextView = itemView.findViewById(R.id.tv_error_laoding_offers)
        val shareIcon: ImageView = itemView.findViewById<ImageView>(R.id.iv_shareing_merchant).apply {
            setOnClickListener(clickListener)
        }
        val outletNameText: TextView = itemView.findViewById<TextView>(R.id.tv_outlet_name).apply {
            setOnClickListener(clickListener)
        }

        /**
         * Only the click is needed from this view, so no field keeps it.
         */
        init {
            itemView.findViewById<View>(R.id.tv_outlet_selection).setOnClickListener(clickListener)
        }

        val callIcon: ImageView = itemView.findViewById<ImageView>(R.id.iv_call_merchant).apply {
            setOnClickListener(clickListener)
        }
        val emailIcon: ImageView = itemView.findViewById<ImageView>(R.id.iv_email_merchant).apply {
            setOnClickListener(clickListener)
        }
        private val inviteIcon: ImageView = itemView.findViewById<ImageView>(R.id.iv_invite_merchant).apply {
            setOnClickListener(clickListener)
        }
        val mapIcon: ImageView = itemView.findViewById<ImageView>(R.id.iv_map).apply {
            setOnClickListener(clickListener)
        }
        private val websiteIcon: ImageView = itemView.findViewById<ImageView>(R.id.iv_website_merchant).apply {
            setOnClickListener(clickListener)
        }
        val deliveryOffersText: TextView = itemView.findViewById<TextView>(R.id.tv_delivery_offers).apply {
            setOnClickListener(clickListener)
        }
        val bookingIcon: ImageView = itemView.findViewById<ImageView>(R.id.iv_booking_merchant).apply {
            setOnClickListener(clickListener)
        }
        private val bookingLinkIcon: ImageView = itemView.findViewById<ImageView>(R.id.iv_booking_link_merchant).apply {
            setOnClickListener(clickListener)
        }
        val uberBookingContainer: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.ll_uber_booking).apply {
            setOnClickListener(clickListener)
        }
        @JvmField val uberTimeText: TextView = itemView.findViewById(R.id.tv_uber_time)
        @JvmField val uberPriceText: TextView = itemView.findViewById(R.id.tv_uber_price)
        val hotelRulesText: TextView = itemView.findViewById<TextView>(R.id.tv_hotal_rules).apply {
            setOnClickListener(clickListener)
        }
        val noDineInOffersText: TextView = itemView.findViewById(R.id.tv_no_dinein_offers)
        val heroPager: ViewPager = itemView.findViewById(R.id.pager_hero_images_merchant)
        val heroPagerContainer: RelativeLayout = itemView.findViewById(R.id.rl_hero_pager_container)
        /**
         * Given a value in the init block below; the bind step can later replace its imageUrls.
         */
        var heroAdapter: HeroImagePagerAdapter?

        init {
            // Tints the share icon and the loading spinner with the category colour as soon as the
            // views exist, before any bind.
            applyPingIcon(shareIcon, loadingBar)
            // The first image list puts the merchant photo first and the hero images after it. For
            // example, a photo plus two hero URLs gives three pages.
            val url: ArrayList<String> = arrayListOf()
            if (merchant?.photo_url != null) {
                url.add(merchant?.photo_url!!)
            }
            if (merchant?.hero_urls != null) {
                url.addAll(merchant?.hero_urls!!)
            }
            heroAdapter = HeroImagePagerAdapter(activity, url)
            // Skipped while merchant is null; the header bind assigns the merchant to the hero
            // adapter again later.
            if (merchant != null) {
                heroAdapter?.merchant = merchant
            }
            heroPager.adapter = heroAdapter
        }

        // The indicator is bound only after the pager has its adapter.
        val heroIndicator: CirclePageIndicator = itemView.findViewById<CirclePageIndicator>(R.id.indicator_hero_images).apply {
            setViewPager(heroPager)
        }
    }

    /**
     * Holder for the merchant detail block. Tapping the description text or the expand icon
     * switches the description between two lines and its full length.
     */
    inner class MerchantDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val merchantDetailText: TextView = itemView.findViewById<TextView>(R.id.tv_merchent_detail).apply {
            setOnClickListener(this@MerchantDetailViewHolder)
        }
        val expandIcon: View = itemView.findViewById<View>(R.id.iv_expend_detail).apply {
            setOnClickListener(this@MerchantDetailViewHolder)
        }
        val outletNameText: TextView = itemView.findViewById(R.id.tv_outlet_name)
        val humanLocationText: TextView = itemView.findViewById(R.id.tv_human_location)
        val locationTitle: TextView = itemView.findViewById(R.id.tv_location_title)
        val distanceTitle: TextView = itemView.findViewById(R.id.tv_distance_title)
        val distanceValue: TextView = itemView.findViewById(R.id.tv_distance_value)
        val cuisineTitle: TextView = itemView.findViewById(R.id.tv_cusine_title)
        val cuisineValue: TextView = itemView.findViewById(R.id.tv_cuisine_value)
        val areaOutletText: TextView = itemView.findViewById(R.id.textview_area_outlet)
        val areaTitle: TextView = itemView.findViewById(R.id.textview_area_title)
        val hotelTitle: TextView = itemView.findViewById(R.id.textview_hotal_title)
        val hotelOutletText: TextView = itemView.findViewById(R.id.textview_hotal_outlet)
        val mallTitle: TextView = itemView.findViewById(R.id.textview_mall_title)
        val mallOutletText: TextView = itemView.findViewById(R.id.textview_mall_outlet)
        val mapContainer: View = itemView.findViewById(R.id.map_container)
        val tripAdContainer: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.rl_container_trip_adv).apply {
            setOnClickListener(clickListener)
        }
        val tripAdRatingCount: TextView = itemView.findViewById(R.id.tv_trip_ad_rating_counts)
        val tripAdRatingImage: ImageView = itemView.findViewById(R.id.iv_trip_ad_rating)

        /**
         * Uses the number of lines currently laid out to decide the direction. Two lines means
         * collapsed, so it opens to 100 lines. Any other count collapses it back to two. Example:
         * an expanded description taking 6 lines shows lineCount 6, so it collapses. A description
         * that fits in exactly two lines keeps hitting the expand branch, and nothing visibly
         * changes.
         */
        override fun onClick(v: View) {
            if (v.id == R.id.iv_expend_detail || v.id == R.id.tv_merchent_detail) {
                if (merchantDetailText.lineCount == 2) {
                    merchantDetailText.maxLines = 100
                } else {
                    merchantDetailText.maxLines = 2
                }
            }
        }
    }

    /**
     * Holder for a product-type separator whose checkbox-style view expands or collapses the
     * offers under it. The selected state stands for expanded.
     */
    inner class OfferTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val titleText: TextView = itemView.findViewById(R.id.tv_title)
        val expandCheck: View = itemView.findViewById<View>(R.id.cb_expend_offers).apply {
            setOnClickListener(this@OfferTypeViewHolder)
        }
        val dividerView: View = itemView.findViewById(R.id.view_line)

        /**
         * Does nothing at all, not even toggling the selection, when no expandListener is set.
         * Otherwise it flips the selection, hides the divider while expanded, and reports the new
         * state with this row's adapter position.
         */
        override fun onClick(v: View) {
            if (expandListener != null) {
                expandCheck.isSelected = !expandCheck.isSelected
                dividerView.visibility = if (expandCheck.isSelected) View.GONE else View.VISIBLE
                expandListener!!.onChecked(expandCheck.isSelected, adapterPosition)
            }
        }
    }

    /**
     * Holder for the delivery header: a pager of delivery tutorial pages with its indicator, plus
     * call, ping, map and outlet-name controls that all share clickListener.
     */
    inner class DeliveryHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val loadingBar: ProgressBar = itemView.findViewById(R.id.progressbar_loading)
        private val dineInOffersText: TextView = itemView.findViewById<TextView>(R.id.tv_dine_in_offers).apply {
            setOnClickListener(clickListener)
        }
        val deliveryPager: ViewPager = itemView.findViewById(R.id.pager)
        val pagerContainer: RelativeLayout = itemView.findViewById(R.id.rl_pager_container)
        private val pageIndicator: CirclePageIndicator = itemView.findViewById(R.id.indicator)
        val callDeliveryIcon: ImageView = itemView.findViewById<ImageView>(R.id.iv_call_merchant_delivery).apply {
            setOnClickListener(clickListener)
        }
        val pingDeliveryIcon: ImageView = itemView.findViewById<ImageView>(R.id.iv_ping_merchant_delivery).apply {
            setOnClickListener(clickListener)
        }
        init {
            itemView.findViewById<View>(R.id.tv_outlet_selection).setOnClickListener(clickListener)
        }

        val mapDeliveryIcon: ImageView = itemView.findViewById<ImageView>(R.id.iv_map_delivery_view).apply {
            setOnClickListener(clickListener)
        }
        val outletNameDeliveryText: TextView = itemView.findViewById<TextView>(R.id.tv_outlet_name_delivery).apply {
            setOnClickListener(clickListener)
        }

        /**
         * Preconditions: the activity must be an ActivityMerchentDetailContainer, because its
         * fragment manager hosts the pager pages, and merchant must be non-null. If either fails,
         * the cast or !! throws while the holder is being created. The offscreen limit equals the
         * number of tutorial pages so that all of them stay loaded. With zero pages, ViewPager
         * raises the limit back to its minimum of 1.
         */
        init {
            val deliveryPagerAdapter = DeliveryPagerAdapter((activity as ActivityMerchentDetailContainer).supportFragmentManager, merchant!!.delivery_section)
            deliveryPager.adapter = deliveryPagerAdapter
            deliveryPager.offscreenPageLimit = merchant!!.delivery_section.delivery_tutorials_info.size
            pageIndicator.setViewPager(deliveryPager)
            applyPingIcon(pingDeliveryIcon, loadingBar)
        }
    }

    inner class DeliverySectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val sectionTitle: TextView = itemView.findViewById(R.id.tv_section_title)
    }

    /**
     * Holder for one delivery menu entry that the user can toggle as selected. Its selection is
     * stored both on the view and on the Menu model, so that rebinding the row shows the same
     * state again.
     */
    inner class DeliveryMenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val contentLayout: LinearLayout
        val categoryIcon: ImageView
        val titleText: TextView
        val priceText: TextView
        val descriptionText: TextView

        init {
            contentLayout = itemView.findViewById(R.id.mainContent)
            categoryIcon = itemView.findViewById(R.id.iv_category)
            titleText = itemView.findViewById(R.id.tv_title)
            priceText = itemView.findViewById(R.id.tv_price)
            descriptionText = itemView.findViewById(R.id.tv_description)
            // The tag holds the adapter position that onBindViewHolder stored on contentLayout;
            // the listener uses it to find the matching Menu in items. A tag that is not an Int is
            // caught by the outer catch, and an item that is not a Menu is caught by the inner
            // catches. In both cases the view's colours have usually changed already.
            contentLayout.setOnClickListener { view ->
                val tag = view.tag
                if (tag != null) {
                    try {
                        val adapterPos = tag as Int
                        // Deselecting switches the row to the white background, removes the icon
                        // tint and clears the model flag. Selecting does the opposite with the
                        // blue background. The bind step applies the same pairs of colours from
                        // is_selected.
                        if (view.isSelected) {
                            view.isSelected = false
                            view.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_white))
                            (view.findViewById<View>(R.id.iv_category) as ImageView)
                                    .clearColorFilter()

                            try {
                                (items[adapterPos] as DeliverySectionModel.Menu).setIs_selected(false)
                            } catch (e: ClassCastException) {
                                e.printStackTrace()
                            }

                        } else {
                            view.isSelected = true
                            view.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_blue))
                            (view.findViewById<View>(R.id.iv_category) as ImageView)
                                    .setColorFilter(-0x1)

                            try {

                                (items[adapterPos] as DeliverySectionModel.Menu).setIs_selected(true)

                            } catch (e: ClassCastException) {
                                e.printStackTrace()
                            }

                        }
                    } catch (e: ClassCastException) {
                        e.printStackTrace()
                    }

                }
            }
        }
    }

    /**
     * Holder for one offer row. It sets up two horizontal lists, one for attribute chips and one
     * for valid days, and attaches their adapters once here. Binding then only clears and refills
     * their data.
     */
    inner class OfferViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val offerItemView: View = itemView.findViewById(R.id.layout_offer_item_view)
        val offerNameText: TextView = itemView.findViewById(R.id.tv_offer_name)
        val offerCategoryIcon: ImageView = itemView.findViewById(R.id.iv_offer_catogory_icon)
        val shareCheckBox: AppCompatCheckBox = itemView.findViewById<AppCompatCheckBox>(R.id.cb_share_offer).apply {
            setOnCheckedChangeListener(checkedChangeListener)
        }
        val offerContainer: View = itemView.findViewById(R.id.ll_offer_container)
        val buyBackLayout: View = itemView.findViewById(R.id.rl_offer_buy_back)
        val lockedIcon: View = itemView.findViewById(R.id.iv_offer_locked)
        val smilesToBuyText: TextView = itemView.findViewById(R.id.tv_offer_smiles_to_buy)
        private val attributesList: RecyclerView = itemView.findViewById<RecyclerView>(R.id.rv_offers_attributes).apply {
            isNestedScrollingEnabled = true
            val mLayoutManager = LinearLayoutManager(itemView.context)
            mLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            layoutManager = mLayoutManager
        }
        val dayValidityList: RecyclerView = itemView.findViewById<RecyclerView>(R.id.rv_offers_day_validity).apply {
            isNestedScrollingEnabled = true
            val mLayoutManager = LinearLayoutManager(itemView.context)
            mLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            layoutManager = mLayoutManager
        }
        /**
         * apply runs after the adapter is built, so the attributes list gets this adapter as soon
         * as the property is initialised.
         */
        val attributesAdapter: OfferAttributesAdapter = OfferAttributesAdapter(activity).apply {
            attributesList.adapter = this
        }
        val dayValidityAdapter: OfferValidDaysAdapter = OfferValidDaysAdapter().apply {
            dayValidityList.adapter = this
        }
        val offerTagText: TextView = itemView.findViewById(R.id.tv_tag_title)
    }

    /**
     * Holder for the contact links block. Email, website and menu all go to clickListener, and
     * underlining marks them as links.
     */
    inner class AdditionalInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val emailText: TextView = itemView.findViewById<TextView>(R.id.tv_email).apply {
            setOnClickListener(clickListener)
        }
        val websiteText: TextView = itemView.findViewById<TextView>(R.id.tv_website).apply {
            setOnClickListener(clickListener)
        }
        val menuText: TextView = itemView.findViewById<TextView>(R.id.tv_menu).apply {
            setOnClickListener(clickListener)
        }

        init {
            // OR-ing the flag in keeps any paint flags the layout already set and adds underlining
            // on top.
            emailText.paintFlags = emailText.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            websiteText.paintFlags = websiteText.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            menuText.paintFlags = menuText.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }
    }

    inner class SeparatorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val separatorText: TextView = itemView.findViewById(R.id.tv_sperater)
    }

    /**
     * Holder for the attribute grid, five columns wide with nested scrolling turned off so the
     * outer list does the scrolling. A tap anywhere on an attribute toggles the shared
     * attributesExpanded flag.
     */
    inner class AttributesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val attributesList: RecyclerView
        val attributesAdapter: AttributeAdapter

        init {
            attributesList = itemView.findViewById(R.id.recycler_attributes)
            attributesList.isNestedScrollingEnabled = false
            val mLayoutManager = GridLayoutManager(activity, 5)
            mLayoutManager.orientation = LinearLayoutManager.VERTICAL
            attributesList.layoutManager = mLayoutManager
            attributesAdapter = AttributeAdapter(activity)
            attributesList.adapter = attributesAdapter
            // Reports adapterPosition + 1, the row just after this grid, together with the new
            // flag. Example: a grid at position 4 toggling to expanded calls onUnchecked(true, 5).
            attributesList.addOnItemTouchListener(RecyclerItemClickListener(activity, object : RecyclerItemClickListener.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    attributesExpanded = !attributesExpanded
                    if (expandListener != null) {
                        expandListener!!.onUnchecked(attributesExpanded, adapterPosition + 1)
                    }
                }
            }))
        }
    }

    /**
     * Holder for the "view more" control. It toggles the same attributesExpanded flag as the grid
     * and reports its own position.
     */
    inner class ViewMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val viewMoreButton: View = itemView.findViewById<View>(R.id.iv_view_more).apply {
            setOnClickListener(this@ViewMoreViewHolder)
        }

        override fun onClick(v: View) {
            attributesExpanded = !attributesExpanded
            expandListener?.onUnchecked(attributesExpanded, adapterPosition)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Checks the view types one after another. Any type that does not match, including
     * VIEW_TYPE_ITEM and the -1 returned for out-of-range positions, falls through to an offer
     * row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == VIEW_TYPE_HEADER) {
            return MerchantHeaderViewHolder(
                    LayoutInflater.from(parent.context)
                            .inflate(R.layout.header_merchent_offer_detail, parent,
                                    false)
            )
        }
        if (viewType == VIEW_TYPE_MERCHANT_DETAIL_ITEM) {
            return MerchantDetailViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                            R.layout.item_merchent_detail,
                            parent, false
                    )
            )
        }

        if (viewType == VIEW_TYPE_ATTRIBUTES_ITEM) {
            return AttributesViewHolder(
                    LayoutInflater.from(parent.context)
                            .inflate(R.layout.item_merchant_attributes_segment
                                    , parent, false)
            )
        }
        if (viewType == VIEW_TYPE_VIEW_MORE) {
            return ViewMoreViewHolder(
                    LayoutInflater.from(parent.context)
                            .inflate(R.layout.item_view_more_attributes
                                    , parent, false)
            )
        }
        if (viewType == VIEW_TYPE_OFFER_TYPE_SEPERATOR) {
            return OfferTypeViewHolder(
                    LayoutInflater.from(parent.context)
                            .inflate(
                                    R.layout.item_sperator_offers, parent,
                                    false
                            )
            )
        }
        if (viewType == VIEW_TYPE_ATTRIBUTES_SEPERATOR) {
            return SeparatorViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.item_sperator_white_start, parent,
                        false
                    )
            )
        }
        if (viewType == VIEW_TYPE_ADDITIONAL_INFO_SEGMENT) {
            return AdditionalInfoViewHolder(
                    LayoutInflater.from(parent.context)
                            .inflate(R.layout.item_merchant_aditional_info, parent, false)
            )
        }
        if (viewType == VIEW_TYPE_DELIVERY_HEADER) {
            return DeliveryHeaderViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                            R.layout.header_delivery_offer,
                            parent, false
                    )
            )
        }
        if (viewType == VIEW_MENU_SECTION) {
            return DeliverySectionViewHolder(
                    LayoutInflater.from(parent.context)
                            .inflate(
                                    R.layout.delivery_menu_section_layout,
                                    parent, false
                            )
            )
        }
        if (viewType == VIEW_MENU) {
            return DeliveryMenuViewHolder(
                    LayoutInflater.from(parent.context)
                            .inflate(
                                    R.layout.delivery_menu_detail_layout,
                                    parent, false
                            )
            )
        }
        return OfferViewHolder(
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_offer, parent, false)
        )
    }

    /**
     * Each branch resets the recycled holder's views and then fills them from the item or from
     * adapter state. Most branches catch and print any exception, so a failure part-way leaves the
     * row partly bound.
     */
    override fun onBindViewHolder(vh: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        if (viewType == VIEW_TYPE_HEADER) {
            // The header work is posted to the UI thread, and the holder travels as the runnable's
            // payload and is cast back inside. Running later means that measuredHeight, read at
            // the end for the pull-zoom header, reflects any layout finished by then. Any
            // exception is printed, and the rest of the header steps are skipped.
            vh.itemView.post(object : PayloadRunnable(vh) {
                override fun run() {
                    try {
                        val holder = payload as MerchantHeaderViewHolder
                        headerHolder = holder
                        headerHolder!!.errorText.apply {
                            visibility = View.GONE
                        }
                        headerHolder!!.outletNameText.apply {
                            isEnabled = false
                        }
                        headerHolder!!.heroIndicator.apply {
                            visibility = View.GONE
                        }
                        if (loading) {
                            headerHolder!!.loadingBar.apply {
                                visibility = View.VISIBLE
                            }
                        } else {
                            headerHolder!!.loadingBar.apply {
                                visibility = View.GONE
                            }
                        }

                        // A list holding only the header item, once loading has finished, means no
                        // offers came back. Example: items.size 1 and loading false shows the "no
                        // dine-in offers" text.
                        if (items.size == 1 && !loading) {
                            headerHolder!!.noDineInOffersText.apply {
                                visibility = View.VISIBLE
                            }
                        } else {
                            headerHolder!!.noDineInOffersText.apply {
                                visibility = View.GONE
                            }
                        }

                        // A missing network connection takes priority. Its message replaces the
                        // "failed to load" text, which appears only when the network is up,
                        // loading has finished, no merchant arrived and the header is the only
                        // item.
                        if (!NetworkUtils.isNetworkAvailable(activity)) {
                            headerHolder!!.errorText.apply {
                                text = activity.resources.
                                        getString(R.string.internet_connection_issue)
                            }
                            headerHolder!!.errorText.apply {
                                visibility = View.VISIBLE
                            }
                        } else {
                            if (merchant == null && !loading && items.size == 1) {
                                headerHolder!!.errorText.apply {
                                    text = activity.resources.
                                            getString(R.string.failed_to_load_merhent)
                                }
                                headerHolder!!.errorText.apply {
                                    visibility = View.VISIBLE
                                }
                            }
                        }
                        // Merchant not loaded yet but outlet known: the header shows what the
                        // outlet itself carries. For the "Travel" category it shows hotel rules
                        // and hides the ride booking box.
                        if (merchant == null && outlet != null) {
                            if (outlet!!.name != null && outlet!!.name != "") {
                                headerHolder!!.outletNameText.apply {
                                    text = (outlet!!.name)
                                }
                            } else {
                                if (merchant != null) {
                                    if (merchant?.outlets != null && merchant?.outlets!!.size > 0) {
                                        headerHolder!!.outletNameText.apply {
                                            text = (merchant?.outlets!![0].name)
                                        }
                                    }
                                }

                            }
                            if (outlet!!.merchant != null) {
                                if (outlet!!.merchant.category == "Travel")
                                    headerHolder!!.hotelRulesText.apply {
                                        visibility = View.VISIBLE
                                    }

                                if (outlet!!.merchant.category == "Travel")
                                    headerHolder!!.uberBookingContainer.apply {
                                        visibility = View.GONE
                                    }
                            }
                        } else {
                            // Merchant loaded: the outlet's own name comes first, and the first of
                            // the merchant's outlets is the fallback. The outlet selector is
                            // enabled only when there is more than one outlet. For example, with a
                            // single outlet it stays disabled even though its name is shown.
                            if (merchant != null) {
                                if (outlet != null && outlet!!.name != null && outlet!!.name != "") {
                                    headerHolder!!.outletNameText.apply {
                                        text = (outlet!!.name)
                                    }
                                } else {
                                    if (merchant!!.outlets != null && merchant!!.outlets.size > 0) {
                                        headerHolder!!.outletNameText.apply {
                                            text = (merchant!!.outlets[0].name)
                                        }
                                    }
                                }

                                if (merchant!!.outlets != null && merchant!!.outlets.size > 1) {
                                    headerHolder!!.outletNameText.apply {
                                        isEnabled = true
                                    }
                                } else {
                                    headerHolder!!.outletNameText.apply {
                                        isEnabled = false
                                    }
                                }

                                if (merchant!!.category != null) {
                                    if (merchant!!.category == "Travel") {
                                        headerHolder!!.uberBookingContainer.apply {
                                            visibility = View.GONE
                                        }
                                        headerHolder!!.hotelRulesText.apply {
                                            visibility = View.VISIBLE
                                        }
                                    }
                                }

                                // Each contact icon depends on the current outlet. Email must be
                                // non-empty. The telephone must not be null, empty or "0". A
                                // latitude of exactly 0.0 counts as having no map location.
                                if (outlet != null && outlet!!.email != null && outlet!!.email != "")
                                    headerHolder!!.emailIcon.apply {
                                        visibility = View.VISIBLE
                                    }
                                else
                                    headerHolder!!.emailIcon.apply {
                                        visibility = View.GONE
                                    }

                                if (outlet != null && outlet!!.telephone != null
                                        && outlet!!.telephone != "" && outlet!!.telephone
                                        != "0"
                                )
                                    headerHolder!!.callIcon.apply {
                                        visibility = View.VISIBLE
                                    }
                                else
                                    headerHolder!!.callIcon.apply {
                                        visibility = View.GONE
                                    }

                                if (outlet != null && outlet!!.lat != 0.0)
                                    headerHolder!!.mapIcon.apply {
                                        visibility = View.VISIBLE
                                    }
                                else
                                    headerHolder!!.mapIcon.apply {
                                        visibility = View.GONE
                                    }

                                // The share icon is hidden and then tinted again, so it keeps the
                                // current category colour for whenever other code shows it.
                                headerHolder!!.shareIcon.apply {
                                    visibility = View.GONE
                                }

                                applyPingIcon(headerHolder!!.shareIcon, headerHolder!!.loadingBar)
                            }
                        }

                        // A hero adapter holding at most one image gets its list rebuilt from the
                        // newest data. With a merchant it uses only hero_urls, without photo_url.
                        // Without one it uses the outlet merchant's photo. Keeping all pages
                        // offscreen makes the pager hold every image. Example: three hero URLs
                        // give count 3, the offscreen limit becomes 3 and the indicator becomes
                        // visible.
                        if (headerHolder!!.heroAdapter != null && headerHolder!!.heroAdapter!!.count <= 1) {
                            headerHolder!!.heroAdapter?.merchant = merchant

                            val url = ArrayList<String>()
                            if (merchant != null) {
                                if (merchant!!.hero_urls != null) {
                                    url.addAll(merchant!!.hero_urls)
                                }
                            } else if (outlet != null && outlet!!.merchant != null && outlet!!.merchant.photo_url != null) {
                                url.add(outlet!!.merchant.photo_url)
                            }
                            headerHolder!!.heroAdapter!!.imageUrls = url
                            headerHolder!!.heroAdapter!!.notifyDataSetChanged()
                            headerHolder!!.heroPager.offscreenPageLimit = headerHolder!!.heroAdapter!!.count
                        }
                        if (headerHolder!!.heroAdapter != null && headerHolder!!.heroAdapter!!.count > 1) {
                            headerHolder!!.heroIndicator.apply {
                                visibility = View.VISIBLE
                            }
                        } else
                            headerHolder!!.heroIndicator.apply {
                                visibility = View.GONE
                            }

                        if (subtitle != "") {
                            headerHolder!!.uberTimeText.apply {
                                text = subtitle
                            }
                        }
                        headerHolder!!.uberPriceText.apply {
                            text = caption
                        }
                        // The stored setting picks the ride box's visibility: 0 hides it and 1
                        // shows it. Other values keep whatever the earlier steps set. Because this
                        // runs after the Travel branches, a value of 1 shows the box for Travel
                        // merchants too.
                        if (SettingsPrefs.getInt("is_careen_enabled_for_location", 0) == 0) {
                            headerHolder!!.uberBookingContainer.apply {
                                visibility = View.GONE
                            }
                        } else if (SettingsPrefs.getInt("is_careen_enabled_for_location", 0) == 1) {
                            headerHolder!!.uberBookingContainer.apply {
                                visibility = View.VISIBLE
                            }
                        }
                        // has_delivery_offers is a string, so the link shows only for the exact
                        // text "true".
                        if (merchant != null && merchant!!.has_delivery_offers != null && merchant!!.has_delivery_offers == "true") {
                            headerHolder!!.deliveryOffersText.apply {
                                visibility = View.VISIBLE
                            }
                        } else {
                            headerHolder!!.deliveryOffersText.apply {
                                visibility = View.GONE
                            }
                        }

                        // Attaches the hero pager and its container to the pull-zoom list. The
                        // height passed is the container's measured height at that moment.
                        pullZoomView.setZoomView(headerHolder!!.heroPager)
                        pullZoomView.setHeaderContainer(headerHolder!!.heroPagerContainer)
                        pullZoomView.setHeaderHeight(headerHolder!!.heroPagerContainer.measuredHeight)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            })
            return
        }
        // The title and expanded state are cleared first and then taken from the separator model.
        // The divider shows only while the section is collapsed, the same rule the holder's click
        // handler uses.
        if (viewType == VIEW_TYPE_OFFER_TYPE_SEPERATOR) {
            val typeHolder = vh as OfferTypeViewHolder
            typeHolder.dividerView.apply {
                visibility = View.GONE
            }
            typeHolder.expandCheck.apply {
                isSelected = false
            }
            typeHolder.titleText.apply {
                text = ""
            }
            typeHolder.titleText.apply {
                text = (items[position] as ModelOfferTypeSperator).productTitle
            }
            typeHolder.expandCheck.apply {
                isSelected = (items[position] as ModelOfferTypeSperator).isExpended
            }
            typeHolder.dividerView.apply {
                visibility = if (!typeHolder.expandCheck.isSelected()) View.VISIBLE else View.GONE
            }
        }
        else if (getItemViewType(position) == VIEW_TYPE_DELIVERY_HEADER) {
            // The delivery header starts with the outlet selector disabled. The merchant-dependent
            // steps run only once merchant and its delivery_section exist, so before that only the
            // loading bar and map icon are updated.
            try {
                val holder = vh as DeliveryHeaderViewHolder
                holder.outletNameDeliveryText.setEnabled(false)
                if (loading) {
                    holder.loadingBar.setVisibility(View.VISIBLE)
                } else {
                    holder.loadingBar.setVisibility(View.GONE)
                }
                if (outlet != null && outlet!!.lat != 0.0) {
                    holder.mapDeliveryIcon.setVisibility(View.VISIBLE)
                } else {
                    holder.mapDeliveryIcon.setVisibility(View.GONE)
                }
                if (merchant != null && merchant!!.delivery_section != null) {
                    holder.callDeliveryIcon.setVisibility(View.VISIBLE)
                    holder.pingDeliveryIcon.setVisibility(View.GONE)

                    // A telephone counts as missing when it is null or when trimming characters up
                    // to the space character leaves nothing. Example: "  " hides the call icon.
                    if (outlet == null || outlet!!.delivery_telephone == null ||
                            outlet!!.delivery_telephone.trim { it <= ' ' } == "") {
                        holder.callDeliveryIcon.setVisibility(View.GONE)
                    }

                    if (!shareEnabled) {
                        holder.pingDeliveryIcon.setSelected(false)
                    }
                    // The ping icon needs both the merchant flag for shareable delivery offers and
                    // is_pingable. If either is false, it stays hidden.
                    if (merchant!!.isHasSharedAbleDeliverableOffers && merchant!!.is_pingable)
                        holder.pingDeliveryIcon.setVisibility(View.VISIBLE)
                    else
                        holder.pingDeliveryIcon.setVisibility(View.GONE)

                    pullZoomView.setZoomView(holder.deliveryPager)
                    pullZoomView.setHeaderContainer(holder.pagerContainer)
                    pullZoomView.setHeaderHeight(holder.pagerContainer.measuredHeight)

                    // The outlet name and selector follow the same rules as the dine-in header:
                    // the outlet's own name first, then the first outlet's name, with the selector
                    // enabled only for more than one outlet.
                    if (outlet != null && outlet!!.name != null && outlet!!.name != "") {
                        holder.outletNameDeliveryText.setText(outlet!!.name)
                    } else {
                        if (merchant!!.outlets != null && merchant!!.outlets.size > 0) {
                            holder.outletNameDeliveryText.setText(merchant!!.outlets[0].name)
                        }
                    }
                    if (merchant!!.outlets != null && merchant!!.outlets.size > 1) {
                        holder.outletNameDeliveryText.setEnabled(true)
                    } else {
                        holder.outletNameDeliveryText.setEnabled(false)
                    }

                    applyPingIcon(holder.pingDeliveryIcon, holder.loadingBar)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        else if (getItemViewType(position) == VIEW_MENU_SECTION) {
            try {
                val holder = vh as DeliverySectionViewHolder
                val section = items[position] as DeliverySectionModel.MenuSection
                holder.sectionTitle.setText(section.title)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else if (getItemViewType(position) == VIEW_MENU) {
            // The position is stored as the row's tag for the click handler in
            // DeliveryMenuViewHolder. The texts and icon are cleared first so a recycled row shows
            // nothing from its last item.
            try {
                val holder = vh as DeliveryMenuViewHolder
                holder.contentLayout.setTag(position)
                holder.categoryIcon.setImageDrawable(null)
                holder.titleText.setText("")
                holder.priceText.setText("")
                holder.descriptionText.setText("")

                val menu = items[position] as DeliverySectionModel.Menu

                holder.titleText.setText(menu.title)
                holder.priceText.setText(menu.price)
                holder.descriptionText.setText(menu.description)
                // Only deliverable entries load an image; the others keep the cleared icon.
                if (menu.is_deliverable())
                    AppUtils.displayImage(holder.categoryIcon, menu.img)

                // Applies the same selected/unselected colour pair that the click handler sets, so
                // the row matches the model's is_selected after it is recycled.
                if (menu.is_selected()) {
                    holder.contentLayout.setSelected(true)
                    holder.contentLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_blue))
                    holder.categoryIcon.setColorFilter(-0x1)

                } else {
                    holder.contentLayout.setSelected(false)
                    holder.contentLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_white))
                    holder.categoryIcon.clearColorFilter()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        else if (getItemViewType(position) == VIEW_TYPE_ATTRIBUTES_SEPERATOR) {
            // The text is cleared first and filled only when the item really is a
            // ModelMerchantAttributesSeperator.
            val separatorHolder = vh as SeparatorViewHolder
            separatorHolder.separatorText.apply {
                text = ""
            }
            if (items[position] is ModelMerchantAttributesSeperator) {
                separatorHolder.separatorText.apply {
                    text = ((items[position] as ModelMerchantAttributesSeperator).title)
                }
            }

        } else if (getItemViewType(position) == VIEW_TYPE_ATTRIBUTES_ITEM) {
            // The grid gets the whole attribute list again, with showAll set from the shared flag,
            // and then redraws completely. Toggling the flag changes the grid only after this row
            // is bound again.
            val attributesHolder = vh as AttributesViewHolder
            if (items[position] is ModelSectionAttributeItem) {
                attributesHolder.attributesAdapter.showAll = attributesExpanded
                attributesHolder.attributesAdapter.attributes =
                        (items[position] as ModelSectionAttributeItem).attributes
                attributesHolder.attributesAdapter.notifyDataSetChanged()
            }

        } else if (getItemViewType(position) == VIEW_TYPE_VIEW_MORE) {

        } else if (getItemViewType(position) == VIEW_TYPE_ADDITIONAL_INFO_SEGMENT) {
            // All three links are hidden first. Each one shows only when its value is non-empty.
            // The menu link shows menuTitle as its text but depends on menuUrl being present.
            val holder = vh as AdditionalInfoViewHolder
            holder.emailText.apply {
                visibility = View.GONE
            }
            holder.websiteText.apply {
                visibility = View.GONE
            }
            holder.menuText.visibility = View.GONE
            if (items[position] is ModelMerchantAdditionalInfo) {
                val info = items[position] as ModelMerchantAdditionalInfo
                if (info.email != null && !info.email.equals("", ignoreCase = true)) {
                    holder.emailText.apply {
                        text = (info.email)
                    }
                    holder.emailText.apply {
                        visibility = View.VISIBLE
                    }
                }
                if (info.website != null && !info.website.equals("", ignoreCase = true)) {
                    holder.websiteText.apply {
                        text = (info.website)
                    }
                    holder.websiteText.apply {
                        visibility = View.VISIBLE
                    }
                }
                if (info.menuUrl != null && !info.menuUrl.equals("", ignoreCase = true)) {
                    holder.menuText.apply {
                        text = (info.menuTitle)
                    }
                    holder.menuText.apply {
                        visibility = View.VISIBLE
                    }
                }
            }

        } else if (getItemViewType(position) == VIEW_TYPE_MERCHANT_DETAIL_ITEM) {
            // Every outlet-based field here is filled only when outlet is known. The description
            // at the end depends only on merchant.
            val detailViewHolder = vh as MerchantDetailViewHolder
            // Cuisine and distance are hidden first and shown again only when there is a value for
            // them.
            if (outlet != null) {
                detailViewHolder.cuisineTitle.apply {
                    visibility = View.GONE
                }
                detailViewHolder.cuisineValue.apply {
                    visibility = View.GONE
                }
                detailViewHolder.distanceValue.apply {
                    visibility = View.GONE
                }
                detailViewHolder.distanceTitle.apply {
                    visibility = View.GONE
                }

                if (outlet!!.name != null) {
                    detailViewHolder.outletNameText.apply {
                        text = (outlet!!.name)
                    }
                }

                // Area, hotel and mall each show a title and value as a pair, and only when the
                // value is non-empty.
                if (outlet!!.neighborhood != null && outlet!!.neighborhood != "") {
                    detailViewHolder.areaTitle.apply {
                        visibility = View.VISIBLE
                    }
                    detailViewHolder.areaOutletText.apply {
                        visibility = View.VISIBLE
                    }


                    detailViewHolder.areaOutletText.apply {
                        text = (outlet!!.neighborhood)
                    }
                } else {
                    detailViewHolder.areaTitle.apply {
                        visibility = View.GONE
                    }
                    detailViewHolder.areaOutletText.apply {
                        visibility = View.GONE
                    }

                }

                if (outlet!!.hotel != null && outlet!!.hotel != "") {

                    detailViewHolder.hotelTitle.apply {
                        visibility = View.VISIBLE
                    }
                    detailViewHolder.hotelOutletText.apply {
                        visibility = View.VISIBLE
                    }
                    detailViewHolder.hotelOutletText.apply {
                        text = (outlet!!.hotel)
                    }
                } else {
                    detailViewHolder.hotelOutletText.apply {
                        visibility = View.GONE
                    }
                    detailViewHolder.hotelTitle.apply {
                        visibility = View.GONE
                    }

                }

                if (outlet!!.mall != null && outlet!!.mall != "") {

                    detailViewHolder.mallTitle.apply {
                        visibility = View.VISIBLE
                    }
                    detailViewHolder.mallOutletText.apply {
                        visibility = View.VISIBLE
                    }

                    detailViewHolder.mallOutletText.apply {
                        text = (outlet!!.mall)
                    }
                } else {
                    detailViewHolder.mallTitle.apply {
                        visibility = View.GONE
                    }
                    detailViewHolder.mallOutletText.apply {
                        visibility = View.GONE
                    }

                }


                if (outlet!!.human_location != null && outlet!!.human_location != "") {
                    detailViewHolder.humanLocationText.apply {
                        text = (outlet!!.human_location)
                    }
                    detailViewHolder.locationTitle.apply {
                        visibility = View.VISIBLE
                    }
                }

                // The cuisine comes from the loaded merchant, or from outlet.merchant if the
                // merchant has not loaded. A value that trims to nothing counts as missing.
                var cuisine: String? = null

                if (merchant != null) {
                    if (merchant!!.cuisine != null)
                        cuisine = merchant!!.cuisine
                } else {
                    if (outlet != null && outlet!!.merchant != null
                            && outlet!!.merchant.cuisine != null)
                        cuisine = outlet!!.merchant.cuisine
                }

                if (cuisine != null && cuisine.trim { it <= ' ' } != "") {
                    detailViewHolder.cuisineValue.apply {
                        text = (cuisine)
                    }
                    detailViewHolder.cuisineTitle.apply {
                        text = (activity.resources.getString(R.string.cuisine_colon))
                    }
                    detailViewHolder.cuisineTitle.apply {
                        visibility = View.VISIBLE
                    }
                    detailViewHolder.cuisineValue.apply {
                        visibility = View.VISIBLE
                    }

                } else {

                    // With no cuisine, the same row shows digital_section instead. A category
                    // containing "Travel" labels it as a rating and any other category as a type.
                    // Example: category "Travel", cuisine blank and digital_section present gives
                    // the rating label followed by that value.
                    var category: String? = null

                    if (merchant != null) {
                        if (merchant!!.category != null && merchant!!.digital_section != null && merchant!!.digital_section != "") {
                            category = merchant!!.digital_section
                        }

                    } else
                        if (outlet != null && outlet!!.merchant != null && outlet!!.merchant.category != null &&
                                outlet!!.merchant.digital_section != null && outlet!!.merchant.digital_section != "")
                            category = outlet!!.merchant.digital_section

                    if (category != null && category != "") {
                        detailViewHolder.cuisineValue.apply {
                            text = (category)
                        }
                        detailViewHolder.cuisineValue.apply {
                            visibility = View.VISIBLE
                        }
                        var title: String? = null

                        if (merchant != null) {
                            if (merchant!!.category != null && merchant!!.category.contains("Travel"))
                                title = activity.resources.getString(R.string.rating_colon)
                            else
                                title = activity.resources.getString(R.string.type_colon)

                        } else if (outlet != null) {
                            if (outlet!!.merchant != null && outlet!!.merchant.category != null &&
                                    outlet!!.merchant.category.contains("Travel"))
                                title = activity.resources.getString(R.string.rating_colon)
                            else
                                title = activity.resources.getString(R.string.type_colon)
                        }
                        if (title != null) {
                            detailViewHolder.cuisineTitle.apply {
                                text = (title)
                            }
                            detailViewHolder.cuisineTitle.apply {
                                visibility = View.VISIBLE
                            }
                        }
                    }
                }
                // The title and value appear together, and only when the formatter returns
                // non-empty text.
                val distance = distanceFormatter.formatDistance(outlet!!.distance)
                if (distance != null && distance != "") {
                    detailViewHolder.distanceValue.apply {
                        text = (distance)
                    }
                    detailViewHolder.distanceValue.apply {
                        visibility = View.VISIBLE
                    }
                    detailViewHolder.distanceTitle.apply {
                        visibility = View.VISIBLE
                    }
                }
                // The review count appears in brackets, for example num_reviews "42" shows as
                // "(42)". The image URL is also kept as a tag on the image view, and loading
                // starts only when the URL is present.
                if (outletInfo != null && outletInfo!!.location_id != null && outletInfo!!.num_reviews != null &&
                        outletInfo!!.num_reviews != "0") {
                    detailViewHolder.tripAdContainer.apply {
                        visibility = View.VISIBLE
                    }
                    detailViewHolder.tripAdRatingCount.apply {
                        text = (
                                    String.format(Locale.ENGLISH, "(%s)", outletInfo!!.num_reviews))
                    }
                    detailViewHolder.tripAdRatingImage.setTag(R.id.attr_img, outletInfo!!.rating_image_url)
                    if (outletInfo!!.rating_image_url != null)
                        AppUtils.displayImage(detailViewHolder.tripAdRatingImage, outletInfo!!.rating_image_url)
                } else {
                    detailViewHolder.tripAdContainer.apply {
                        visibility = View.GONE
                    }
                    detailViewHolder.tripAdRatingCount.apply {
                        text = "(0)"
                    }
                }
            }
            // The description and its expand icon appear only for a non-empty description.
            // Collapsing and expanding are handled by MerchantDetailViewHolder.onClick.
            if (merchant != null && merchant!!.description != null && !merchant!!.description.equals("", ignoreCase = true)) {
                detailViewHolder.merchantDetailText.apply {
                    text = (merchant!!.description)
                }
                detailViewHolder.merchantDetailText.apply {
                    visibility = View.VISIBLE
                }
                detailViewHolder.expandIcon.apply {
                    visibility = View.VISIBLE
                }
            }
        } else if (getItemViewType(position) == VIEW_TYPE_ITEM) {
            // Recycled offer rows are reset first: name, full opacity, hidden checkbox and
            // buy-back, no icon or tint, empty chip and day lists, and no lock.
            try {
                val itemHolder = vh as OfferViewHolder
                itemHolder.offerNameText.apply {
                    text = ""
                }
                itemHolder.offerItemView.apply {
                    alpha = 1.0f
                }
                itemHolder.shareCheckBox.apply {
                    text = ""
                    visibility = View.GONE
                }
                itemHolder.buyBackLayout.apply {
                    visibility = View.GONE
                }
                itemHolder.offerCategoryIcon.apply {
                    setImageDrawable(null)
                }
                itemHolder.offerCategoryIcon.apply {
                    clearColorFilter()
                }
                itemHolder.attributesAdapter.items.clear()
                itemHolder.dayValidityAdapter.days.clear()
                itemHolder.lockedIcon.apply {
                    visibility = View.GONE
                }
                // Any item that reaches this branch must be a ModelSectionedOfferItem. Any other
                // class throws here, the catch at the end prints it, and the row stays in its
                // reset state.
                val offer = items[position] as ModelSectionedOfferItem
                if (offer.name != null)
                    itemHolder.offerNameText.apply {
                        text = (offer.name)
                    }
                if (offer != null) {

                    CommonUtils.displayImageArgb(itemHolder.offerCategoryIcon, offer.voucherTypeImage)
                    // The row is dimmed to 0.6 when redeemability is 1, when the offer is pinged,
                    // or when the offer's outlet_ids do not include this outlet's id as text. A
                    // redeemability of 0 without a ping also shows the lock icon.
                    if (offer.redeemability == 0) {
                        if (!offer.is_pinged) {
                            itemHolder.lockedIcon.apply {
                                visibility = View.VISIBLE
                            }
                            itemHolder.offerItemView.apply {
                                alpha = 0.6f
                            }
                        }
                    }
                    if ((offer.redeemability == 1) && !offer.is_pinged) {
                        itemHolder.offerItemView.apply {
                            alpha = 0.6f
                        }
                    }
                    if (offer.is_pinged) {
                        itemHolder.offerItemView.apply {
                            alpha = 0.6f
                        }
                    }
                    if ((offer.redeemability == 1)) {
                        itemHolder.offerItemView.apply {
                            alpha = 0.6f
                        }
                    }

                    if (offer.outlet_ids != null && outlet != null && !offer.outlet_ids.contains("" + outlet!!.id))
                        itemHolder.offerItemView.apply {
                            alpha = 0.6f
                        }
                }
                // For member type "2", a burn value is shown. An offer with redeemability 1 that
                // is not pinged, has a positive burn value and allows top-up shows the buy-back
                // box and returns to full opacity with no lock. Redeemability 2 with a positive
                // earn value and is_show_smiles is checked first and keeps the box hidden.
                if (UserPrefs.getMemberType(activity).equals("2", ignoreCase = true)) {
                    itemHolder.smilesToBuyText.apply {
                        text = (offer.smiles_burn_value.toString())
                    }

                    if (offer.redeemability == 2 && offer.smiles_earn_value > 0 && offer.is_show_smiles) {
                        itemHolder.buyBackLayout.apply {
                            visibility = View.GONE
                        }
                    } else
                        if ((offer.redeemability == 1) && !offer.is_pinged && offer.smiles_burn_value > 0 && offer.is_topup_offer_allowed) {
                            itemHolder.offerItemView.apply {
                                alpha = 1.0f
                            }
                            itemHolder.buyBackLayout.apply {
                                visibility = View.VISIBLE
                            }
                            itemHolder.lockedIcon.apply {
                                visibility = View.GONE
                            }
                        }
                }
                // An offer with redeemability 2 that is not listed for this outlet shows one
                // attribute chip with the "not valid at this location" text instead of its
                // additional details.
                if (offer.redeemability == 2 && offer.outlet_ids != null && outlet != null && !offer.outlet_ids.contains("" + outlet!!.id)) {
                    val detail = ModelOfferAdditionalDetailItem()
                    detail.title = (activity.resources.getString(R.string.no_valid_at_this_location))
                    detail.color = ("#ff0000")
                    itemHolder.attributesAdapter.offer = (offer)
                    itemHolder.attributesAdapter.items.add(detail)
                } else {
                    if (offer.additionalDetails != null) {
                        itemHolder.attributesAdapter.offer = (offer)
                        itemHolder.attributesAdapter.addItems(offer.additionalDetails)
                    }
                }
                itemHolder.attributesAdapter.notifyDataSetChanged()

                // The share checkbox appears only when sharing is on and the offer is pingable,
                // and in that case the buy-back box is hidden. This runs after the buy-back step,
                // so here the checkbox takes precedence.
                if (shareEnabled && offer.is_pingable) {
                    itemHolder.buyBackLayout.apply {
                        visibility = View.GONE
                    }
                    itemHolder.shareCheckBox.apply {
                        visibility = View.VISIBLE
                    }
                } else {
                    itemHolder.shareCheckBox.apply {
                        visibility = View.GONE
                    }

                }

                // The listener is detached, the checked state is set from isShareChecked (1 means
                // checked, and checked only while sharing is on), and the listener is attached
                // again. Without this, setting the state in code would report a change to
                // checkedChangeListener.
                if (shareEnabled && offer.isShareChecked == 1) {
                    itemHolder.shareCheckBox.apply {
                        setOnCheckedChangeListener(null)
                    }
                    itemHolder.shareCheckBox.apply {
                        isChecked = true
                    }
                    itemHolder.shareCheckBox.apply {
                        setOnCheckedChangeListener(checkedChangeListener)
                    }
                } else {
                    itemHolder.shareCheckBox.apply {
                        setOnCheckedChangeListener(null)
                    }
                    itemHolder.shareCheckBox.apply {
                        isChecked = false
                    }
                    itemHolder.shareCheckBox.apply {
                        setOnCheckedChangeListener(checkedChangeListener)
                    }
                }

                // The container holds a reference to the checkbox, and the checkbox holds the
                // offer id and row position, so listener code can find the offer from whichever
                // view it receives.
                itemHolder.offerContainer.setTag(R.id.offer_check_box_tag, itemHolder.shareCheckBox)
                itemHolder.shareCheckBox.setTag(R.id.tag_first_value, offer.offer_id)
                itemHolder.shareCheckBox.setTag(R.id.tag_second_value, position)
                // The valid-days strip shows only for live offers that carry day validity; the day
                // list was cleared during the reset above.
                if (offer != null && offer.isLiveOffer && offer.offerDayValidity != null) {
                    itemHolder.dayValidityAdapter.days.addAll(offer.offerDayValidity)
                    itemHolder.dayValidityAdapter.notifyDataSetChanged()
                    itemHolder.dayValidityList.apply {
                        visibility = View.VISIBLE
                    }
                } else {
                    itemHolder.dayValidityList.apply {
                        visibility = View.GONE
                    }
                }
                // A tag label is shown whenever tag info exists. Its title, text colour and
                // background are applied only when each value is non-empty, and colours are parsed
                // with parseColorOrZero.
                if (offer.offerTagInfo != null) {
                    itemHolder.offerTagText.apply {
                        visibility = View.VISIBLE
                    }
                    if (offer.offerTagInfo.tagTitle != null && !offer.offerTagInfo.tagTitle.isEmpty()) {
                        itemHolder.offerTagText.apply {
                            text = (offer.offerTagInfo.tagTitle)
                        }
                    }
                    if (offer.offerTagInfo.tagTitleColor != null && !offer.offerTagInfo.tagTitleColor.isEmpty()) {
                        itemHolder.offerTagText.apply {
                            setTextColor(CommonUtils.parseColorOrZero(offer.offerTagInfo.tagTitleColor))
                        }
                    }
                    if (offer.offerTagInfo.tagBgColor != null && !offer.offerTagInfo.tagBgColor.isEmpty()) {
                        itemHolder.offerTagText.apply {
                            setBackgroundColor(CommonUtils.parseColorOrZero(offer.offerTagInfo.tagBgColor))
                        }
                    }
                } else {
                    itemHolder.offerTagText.apply {
                        visibility = View.GONE
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Positions outside the list return -1, which onCreateViewHolder treats as an offer row. The
     * class checks run in order, and any class not listed here counts as an offer item.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position < 0 || position >= items.size) {
            -1
        } else when (items[position]) {
            is ModelMerchant -> {
                VIEW_TYPE_HEADER
            }
            is ModelMerchantDetailItem -> {
                VIEW_TYPE_MERCHANT_DETAIL_ITEM
            }
            is ModelOfferTypeSperator -> {
                VIEW_TYPE_OFFER_TYPE_SEPERATOR
            }
            is DeliverySectionModel -> {
                VIEW_TYPE_DELIVERY_HEADER
            }
            is ModelMerchantAttributesSeperator -> {
                VIEW_TYPE_ATTRIBUTES_SEPERATOR
            }
            is ModelSectionAttributeItem -> {
                VIEW_TYPE_ATTRIBUTES_ITEM
            }
            is DeliverySectionModel.MenuSection -> {
                VIEW_MENU_SECTION
            }
            is DeliverySectionModel.Menu -> {
                VIEW_MENU
            }
            is ModelViewMoreAttrivutes -> {
                VIEW_TYPE_VIEW_MORE
            }
            is ModelMerchantAdditionalInfo -> {
                VIEW_TYPE_ADDITIONAL_INFO_SEGMENT
            }
            else -> {
                VIEW_TYPE_ITEM
            }
        }
    }

    /**
     * Answers the item decoration: the offer-type separator, menu section titles and attribute
     * separators take the full row width, and every other type does not.
     */
    override fun isFullWidthType(viewtype: Int): Boolean {
        return when (viewtype) {
            VIEW_TYPE_OFFER_TYPE_SEPERATOR -> true
            VIEW_MENU_SECTION -> true
            VIEW_TYPE_ATTRIBUTES_SEPERATOR -> true
            else -> false
        }
    }

    /**
     * The values only need to differ from one another; nothing here depends on their order or on
     * gaps between them.
     */
    companion object {
        private val VIEW_TYPE_HEADER = 0
        private val VIEW_TYPE_ITEM = 3
        private val VIEW_TYPE_OFFER_TYPE_SEPERATOR = 1
        private val VIEW_TYPE_DELIVERY_HEADER = 10
        private val VIEW_MENU_SECTION = 9
        private val VIEW_MENU = 8
        private val VIEW_TYPE_MERCHANT_DETAIL_ITEM = 15
        private val VIEW_TYPE_ATTRIBUTES_SEPERATOR = 16
        private val VIEW_TYPE_ATTRIBUTES_ITEM = 17
        private val VIEW_TYPE_VIEW_MORE = 18
        private val VIEW_TYPE_ADDITIONAL_INFO_SEGMENT = 20
    }


    /**
     * The colour comes from the merchant's category, or from outlet.merchant's category if the
     * merchant has not loaded; with neither, parseColorOrDefault receives null. A
     * StateListDrawable uses the first state that matches, so the tinted selected state must be
     * added before the empty state, which matches anything. The loading bar is tinted with the
     * same colour, and any failure is printed and ignored.
     */
    private fun applyPingIcon(view: ImageView, loadingBar: ProgressBar) {
        try {
            var category: String? = null

            if (merchant != null && merchant!!.category != null)
                category = merchant!!.category
            else if (outlet != null && outlet!!.merchant != null && outlet!!.merchant.category != null)
                category = outlet!!.merchant.category

            val selectedColor = AppUtils.parseColorOrDefault(category)
            val selectedDrawable = ContextCompat.getDrawable(activity, R.drawable.ping_icon_selected)
            selectedDrawable!!.setColorFilter(selectedColor, PorterDuff.Mode.SRC_ATOP)
            val drawable = StateListDrawable()
            drawable.addState(intArrayOf(android.R.attr.state_selected), selectedDrawable)
            drawable.addState(IntArray(0), ContextCompat.getDrawable(activity, R.drawable.ping_icon_normal))
            view.setImageDrawable(drawable)
            loadingBar.indeterminateDrawable.setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
