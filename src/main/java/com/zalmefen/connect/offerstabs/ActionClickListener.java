/*
 * Handles clicks from the merchant detail rows and picks one action from the clicked view's id.
 * The actions are the outlet picker, map, call, email or booking request, invite, website, booking
 * link, ride booking, share (ping) mode, the dine-in/delivery switch, reviews and the menu. The
 * listener holds only the OffersFragment and reads and writes that fragment's fields directly:
 * merchant, outlet, both row lists, adapter flags, share counts and dialogs. The fragment's
 * adapter and controller must therefore exist before a click arrives. Most branches also log an
 * analytics event with the merchant id and push a tag-manager screen event made from location,
 * category, merchant name and outlet name.
 */
package com.zalmefen.connect.offerstabs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.common.ApiUrls;
import com.zalmefen.connect.common.AppUtils;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.dialogs.AlertMessageDialog;
import com.zalmefen.connect.dialogs.BookingRequestDialog;
import com.zalmefen.connect.dialogs.CareemProductsDialog;
import com.zalmefen.connect.dialogs.InviteDialog;
import com.zalmefen.connect.dialogs.ShareDialog;
import com.zalmefen.connect.gamification.activity.RecentReviewsActivity;
import com.zalmefen.connect.gamification.controller.dialog.DialogManager;
import com.zalmefen.connect.gamification.controller.gtm.TagManagerHelper;
import com.zalmefen.connect.maps.ActivityOutletMap;
import com.zalmefen.connect.offerstabs.filters.CareemCarSelectedCallback;
import com.zalmefen.connect.offerstabs.filters.MerchantOfferActions;
import com.zalmefen.fmlentertainer.AppClass;
import com.zalmefen.fmlentertainer.R;

final class ActionClickListener implements View.OnClickListener {
    /**
     * Every branch reads and changes this fragment's state, so the listener only works while the
     * fragment is set up.
     */
    final OffersFragment fragment;

    ActionClickListener(OffersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Three outlet-name views lead to the same picker; when merchant is not loaded yet,
        // showOutletPicker shows a loading toast instead.
        if (v.getId() == R.id.tv_outlet_name) {
            fragment.showOutletPicker();
        } else if (v.getId() == R.id.tv_outlet_name_delivery) {
            fragment.showOutletPicker();
        } else if (v.getId() == R.id.tv_outlet_selection) {
            fragment.showOutletPicker();
        } else if (v.getId() == R.id.iv_map || v.getId() == R.id.iv_map_delivery_view) {
            if (fragment.outlet != null) {
                ActivityOutletMap.a(fragment.getActivity(), fragment.outlet, fragment.merchant);
            }
            if (fragment.merchant != null) {
                // The JSON payload is built by string concatenation around the merchant id.
                AnalyticsEventJsonHandler.logEvent(fragment.getActivity(), "Merchant Detail", "click_location_icon", "{\"merchant_id\":\"" + fragment.merchant.getId() + "\"}", true);
            }

        } else if (v.getId() == R.id.iv_call_merchant) {
            // Assumes outlet is set; its telephone number is handed to the controller's call
            // dialog.
            fragment.controller.showCallDialog(fragment.outlet.getTelephone());
            // This logEvent overload takes no JSON payload, only the category fields.
            AnalyticsEventJsonHandler.logEvent(fragment.getActivity(), "Merchant Detail", "click_call", false, fragment.category, fragment.categoriesAnalytics);
        } else if (v.getId() == R.id.tv_hotal_rules) {
            try {
                // Shows the hotel rules page in a ShareDialog that closes when the user touches
                // outside it.
                ShareDialog dialog = new ShareDialog(fragment.getActivity());
                dialog.setCanceledOnTouchOutside(true);
                dialog.setTitle(fragment.getResources().getString(R.string.hotal_rules_of_use));
                dialog.setUrl(ApiUrls.getHotelRulesUrl());
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.iv_email_merchant) {
            try {
                // For "Travel", this icon opens a booking request (login required) instead of
                // email. A null category opens email.
                if (fragment.merchant != null && "Travel".equals(fragment.merchant.getCategory())) {
                    // A null stored user id means nobody is logged in, so the booking dialog is
                    // not shown and the user goes to the landing screen.
                    if (UserPrefs.getUserId(fragment.getActivity()) != null) {
                        fragment.bookingDialog = new BookingRequestDialog(fragment.getActivity(), fragment.outlet, fragment.merchant);
                        fragment.bookingDialog.show();
                    } else {
                        AppUtils.navigateToLanding(fragment.getActivity());
                    }
                } else {
                    // Any other category gets an email intent addressed to the outlet's email with
                    // an empty subject and body. The message/rfc822 type makes the system offer
                    // email-capable apps.
                    Intent emailIntent1 = new Intent(Intent.ACTION_SEND);
                    emailIntent1.setType("message/rfc822");
                    emailIntent1.putExtra(Intent.EXTRA_SUBJECT, "");
                    emailIntent1.putExtra(Intent.EXTRA_TEXT, "");
                    emailIntent1.putExtra(Intent.EXTRA_EMAIL, new String[]{fragment.outlet.getEmail()});
                    // If no app can take the intent, startActivity throws and the catch below
                    // skips the click_email event.
                    fragment.getActivity().startActivity(emailIntent1);
                    AnalyticsEventJsonHandler.logEvent(fragment.getActivity(), "Merchant Detail", "click_email", String.format("{\"merchant_id\":\"%s\"}", fragment.merchantId), false, fragment.category, fragment.categoriesAnalytics);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This sits outside the try, so the screen event is pushed even when the email or
            // booking step failed.
            if (fragment.merchant != null && fragment.outlet != null) {
                TagManagerHelper.pushScreenEvent(
                        UserPrefs.getLocationName(AppClass.getAppContext()) + " - "
                                + fragment.merchant.getCategory() + " - " + fragment.merchant.getName() + " - " + fragment.outlet.getName(),
                        "email");
            }

        } else if (v.getId() == R.id.iv_invite_merchant) {
            try {
                // The logo prefers the small logo URL and falls back to the full logo; with
                // neither, it stays an empty string.
                String logoUrl = "";
                if (fragment.merchant != null && fragment.merchant.getLogo_small_url() != null) {
                    logoUrl = fragment.merchant.getLogo_small_url();
                } else if (fragment.merchant != null && fragment.merchant.getLogo_url() != null) {
                    logoUrl = fragment.merchant.getLogo_url();
                }
                // offerName and photoUrl default to empty strings when merchant or the value is
                // missing, so the dialog never receives null for them.
                String offerName = "";
                if (fragment.merchant != null && fragment.merchant.getName() != null) {
                    offerName = fragment.merchant.getName();
                }
                String photoUrl = "";
                if (fragment.merchant != null && fragment.merchant.getPhoto_url() != null) {
                    photoUrl = fragment.merchant.getPhoto_url();
                }
                String shareUrl = "";
                // The share URL is built from the merchant id and stays empty when merchant is
                // null.
                if (fragment.merchant != null)
                    shareUrl = String.format("https://www.app.example/outlets/detail?m=%s", fragment.merchant.getId());
                // The invite message comes from a resource string with the merchant name filled
                // in.
                fragment.inviteDialog = new InviteDialog(fragment.getActivity(), fragment, String.format(fragment.getString(R.string.invite_msg_from_outlet), offerName),
                        photoUrl, logoUrl,
                        shareUrl);
                // The channel listener reaches the fragment through this listener, so it logs the
                // fragment's outlet as it is when the channel is picked.
                fragment.inviteDialog.listener = new InviteChannelListener(this);
                fragment.inviteDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Like the email branch, the tag event goes out even when the invite dialog failed to
            // open.
            if (fragment.merchant != null && fragment.outlet != null) {
                TagManagerHelper.pushScreenEvent(
                        UserPrefs.getLocationName(AppClass.getAppContext()) + " - "
                                + fragment.merchant.getCategory() + " - " + fragment.merchant.getName() + " - " + fragment.outlet.getName(),
                        "invite");
            }
        } else if (v.getId() == R.id.iv_website_merchant) {
            try {
                // A null merchant throws here and lands in the catch, so no dialog opens and no
                // event is logged.
                if (fragment.merchant.getWebsite() != null && !fragment.merchant.getWebsite().equals("")) {
                    ShareDialog sharingDialog = new ShareDialog(fragment.getActivity());
                    sharingDialog.setTitle(fragment.merchant.getName());
                    if (fragment.merchant.getWebsite().contains("http")) {
                        sharingDialog.setUrl(fragment.merchant.getWebsite());
                    } else {
                        sharingDialog.setUrl("http://" + fragment.merchant.getWebsite());
                    }
                    sharingDialog.show();
                    AnalyticsEventJsonHandler.logEvent(fragment.getActivity(), "Merchant Detail", "click_website", String.format("{\"merchant_id\":\"%s\"}", fragment.merchantId), false, fragment.category, fragment.categoriesAnalytics);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.iv_booking_merchant) {
            try {
                // The booking dialog opens only when booking_request is the string "1". Both
                // events below are logged either way, and the second one reads outlet.getId().
                if (fragment.merchant.getBooking_request() != null && fragment.merchant.getBooking_request().equals("1")) {
                    BookingRequestDialog dialog = new BookingRequestDialog(fragment.getActivity(), fragment.outlet, fragment.merchant);
                    dialog.show();
                }
                AnalyticsEventJsonHandler.logEvent(fragment.getActivity(), "Merchant Detail", "booking_click", String.format("{\"merchant_id\":\"%s\"}", fragment.merchantId), false, fragment.category, fragment.categoriesAnalytics);
                AnalyticsEventJsonHandler.logEvent(fragment.getActivity(), "Merchant Detail", "click_hotel_booking_submit", String.format("{\"merchant_id\":\"%s\",\"outlet_id\":\"%s\"}", fragment.merchantId, fragment.outlet.getId()), false, fragment.category, fragment.categoriesAnalytics);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.iv_booking_link_merchant) {
            try {
                // The same http rule as the website branch applies; the title is set only when the
                // merchant has a name.
                if (fragment.merchant.getBooking_link() != null) {
                    ShareDialog sharingDialog;
                    sharingDialog = new ShareDialog(fragment.getActivity());
                    if (fragment.merchant.getName() != null) {
                        sharingDialog.setTitle(fragment.merchant.getName());
                    }
                    if (fragment.merchant.getBooking_link().contains("http")) {
                        sharingDialog.setUrl(fragment.merchant.getBooking_link());
                    } else {
                        sharingDialog.setUrl("http://" + fragment.merchant.getBooking_link());
                    }
                    sharingDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Logged outside the try, so the event is recorded even when there is no booking link
            // or the dialog failed.
            AnalyticsEventJsonHandler.logEvent(fragment.getActivity(), "Merchant Detail", "new_booking_click", String.format("{\"merchant_id\":\"%s\"}", fragment.merchantId), false, fragment.category, fragment.categoriesAnalytics);
        } else if (v.getId() == R.id.ll_uber_booking) {
            try {
                // The ride choice runs only with location enabled. It works from the ride times
                // and error the controller fetched earlier for this outlet.
                if (fragment.controller.isLocationEnabled()) {
                    Double fromLatitude = fragment.outlet.getLat();
                    Double fromLongitude = fragment.outlet.getLng();
                    String name = fragment.outlet.getName();

                    MerchantOfferActions controller = fragment.controller;
                    Double latitude = fromLatitude;
                    Double longitude = fromLongitude;
                    Activity activity = fragment.getActivity();
                    // The order of checks matters. No times and no error means the data is still
                    // loading. An error means no cars. After that, the size of the times list
                    // decides: 0 shows no cars, 1 opens the ride directly with that product, and
                    // more than 1 opens a products dialog whose selection callback goes back to
                    // the controller.
                    if (controller.careemTime == null && controller.errorResponse == null) {
                        AlertMessageDialog d = new AlertMessageDialog(activity, controller.activity.getResources().getString(R.string.wait_for_loading));
                        d.show();
                    } else if (controller.errorResponse != null) {
                        AlertMessageDialog d = new AlertMessageDialog(activity, controller.activity.getResources().getString(R.string.all_cars_are_full));
                        d.show();
                    } else if (controller.careemTime != null && controller.careemTime.getTimes().size() == 0) {
                        AlertMessageDialog d = new AlertMessageDialog(activity, controller.activity.getResources().getString(R.string.all_cars_are_full));
                        d.show();
                    } else if (controller.careemTime != null && controller.careemTime.getTimes().size() == 1) {
                        controller.openCareemApp(controller.careemTime.getTimes().get(0), latitude, longitude, name);
                    } else if (controller.careemTime != null && controller.careemTime.getTimes().size() > 1) {
                        CareemProductsDialog d1 = new CareemProductsDialog(activity, controller.careemTime, latitude, longitude, name, new CareemCarSelectedCallback(controller));
                        d1.show();
                    }
                }
                DialogManager.getInstance();
                Activity activity1 = fragment.getActivity();
                long placeId = fragment.outlet.getId();
                long merchantId = fragment.merchantId;
                // Both events are logged whether or not location was enabled. They read merchant
                // and outlet without null checks, so a failure here ends in the catch.
                AnalyticsEventJsonHandler.logEvent(fragment.getActivity(), "Merchant Detail", "careem", String.format("{\"merchant_id\":\"%s\"}", merchantId), false, fragment.category, fragment.categoriesAnalytics);
                TagManagerHelper.pushScreenEvent(
                        UserPrefs.getLocationName(AppClass.getAppContext()) + " - "
                                + fragment.merchant.getCategory() + " - " + fragment.merchant.getName() + " - " + fragment.outlet.getName(),
                        "careem");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.iv_ping_merchant_delivery) {
            // Share mode needs a logged-in user; without a stored user id the user goes to the
            // landing screen.
            if (UserPrefs.getUserId(fragment.getActivity()) != null) {
                // A visible action button means share mode is already on, so the adapter's
                // shareEnabled is set to the opposite state before toggleShare runs.
                if (fragment.host.getActionButton() != null && fragment.host.getActionButton().getVisibility() == View.VISIBLE) {
                    fragment.adapter.shareEnabled = false;
                } else {
                    fragment.adapter.shareEnabled = true;
                }

                // Earlier share selections are dropped on every toggle, so the counts start again
                // from zero.
                if (fragment.offerShareCounts != null) {
                    fragment.offerShareCounts.clear();
                }
                fragment.controller.toggleShare(fragment.host.getActionButton(), v, fragment.deliveryItems, fragment.merchant);
                // Refreshes the rows after the header at index 0 so that their checkboxes redraw
                // for the new share state.
                fragment.adapter.notifyItemRangeChanged(1, fragment.deliveryItems.size() - 1);
                AnalyticsEventJsonHandler.logEvent(fragment.getActivity(), "Merchant Detail", "click_delivery_ping", String.format("{\"merchant_id\":\"%s\"}", fragment.merchantId), true, fragment.category, fragment.categoriesAnalytics);
                if (fragment.merchant != null && fragment.outlet != null) {
                    TagManagerHelper.pushScreenEvent(
                            UserPrefs.getLocationName(AppClass.getAppContext()) + " - "
                                    + fragment.merchant.getCategory() + " - " + fragment.merchant.getName() + " - " + fragment.outlet.getName() + "delivery",
                            "ping_start");
                }
            } else {
                AppUtils.navigateToLanding(fragment.getActivity());
            }
        } else if (v.getId() == R.id.iv_shareing_merchant) {
            // The same toggle as the delivery branch, applied to the dine-in offer list.
            if (UserPrefs.getUserId(fragment.getActivity()) != null) {
                if (fragment.host.getActionButton() != null && fragment.host.getActionButton().getVisibility() == View.VISIBLE) {
                    fragment.adapter.shareEnabled = false;
                } else {
                    fragment.adapter.shareEnabled = true;
                }

                if (fragment.offerShareCounts != null) {
                    fragment.offerShareCounts.clear();
                }
                fragment.controller.toggleShare(fragment.host.getActionButton(), v, fragment.offerItems, fragment.merchant);
                fragment.adapter.notifyItemRangeChanged(1, fragment.offerItems.size());
                AnalyticsEventJsonHandler.logEvent(fragment.getActivity(), "Merchant Detail", "click_ping_offers", String.format("{\"merchant_id\":\"%s\"}", fragment.merchantId), true, fragment.category, fragment.categoriesAnalytics);
                if (fragment.merchant != null && fragment.outlet != null) {
                    TagManagerHelper.pushScreenEvent(
                            UserPrefs.getLocationName(AppClass.getAppContext()) + " - "
                                    + fragment.merchant.getCategory() + " - " + fragment.merchant.getName() + " - " + fragment.outlet.getName(),
                            "ping_start");
                }
            } else {
                AppUtils.navigateToLanding(fragment.getActivity());
            }
        } else if (v.getId() == R.id.tv_delivery_offers) {
            // Switching to delivery turns share mode off, applies hideShareButton to both lists
            // and clears the counts, so no selection carries over between lists. Then the adapter
            // is given deliveryItems.
            fragment.deliveryMode = true;
            fragment.adapter.shareEnabled = false;
            MerchantOfferActions.hideShareButton(fragment.host.getActionButton(), fragment.offerItems);
            MerchantOfferActions.hideShareButton(fragment.host.getActionButton(), fragment.deliveryItems);
            if (fragment.offerShareCounts != null) {
                fragment.offerShareCounts.clear();
            }
            fragment.adapter.replaceItems(fragment.deliveryItems);
            fragment.adapter.notifyDataSetChanged();
            AnalyticsEventJsonHandler.logEvent(fragment.getActivity(), "Merchant Detail", "click_view_delivery_offer", String.format("{\"merchant_id\":\"%s\"}", fragment.merchantId), false);
            if (fragment.merchant != null && fragment.outlet != null) {
                TagManagerHelper.pushScreenEvent(
                        UserPrefs.getLocationName(AppClass.getAppContext()) + " - "
                                + fragment.merchant.getCategory() + " - " + fragment.merchant.getName() + " - " + fragment.outlet.getName() + "delivery",
                        "view_delivery");
            }
        } else if (v.getId() == R.id.tv_dine_in_offers) {
            // Mirrors the delivery switch: share state is reset in the same way and the adapter
            // goes back to offerItems.
            fragment.deliveryMode = false;
            fragment.adapter.shareEnabled = false;
            MerchantOfferActions.hideShareButton(fragment.host.getActionButton(), fragment.offerItems);
            MerchantOfferActions.hideShareButton(fragment.host.getActionButton(), fragment.deliveryItems);
            if (fragment.offerShareCounts != null) {
                fragment.offerShareCounts.clear();
            }
            fragment.adapter.replaceItems(fragment.offerItems);
            fragment.adapter.notifyDataSetChanged();
            AnalyticsEventJsonHandler.logEvent(fragment.getActivity(), "Merchant Detail", "click_view_dinein_offer", String.format("{\"merchant_id\":\"%s\"}", fragment.merchantId), false);
            if (fragment.merchant != null && fragment.outlet != null) {
                TagManagerHelper.pushScreenEvent(
                        UserPrefs.getLocationName(AppClass.getAppContext()) + " - "
                                + fragment.merchant.getCategory() + " - " + fragment.merchant.getName() + " - " + fragment.outlet.getName() + "delivery",
                        "view_dine_in");
            }
        } else if (v.getId() == R.id.iv_call_merchant_delivery) {
            // The call dialog opens only for a non-blank delivery number; for example, "  " trims
            // to empty and opens nothing. The event below is logged either way. outlet must be set
            // before this check.
            if (fragment.outlet.getDelivery_telephone() != null && !fragment.outlet.getDelivery_telephone().trim().equals("")) {
                fragment.controller.showCallDialog(fragment.outlet.getDelivery_telephone());
            }

            AnalyticsEventJsonHandler.logEvent(fragment.getActivity(), "Merchant Detail", "click_delivery_call", String.format("{\"merchant_id\":\"%s\"}", fragment.merchantId), false);
            if (fragment.merchant != null && fragment.outlet != null) {
                TagManagerHelper.pushScreenEvent(
                        UserPrefs.getLocationName(AppClass.getAppContext()) + " - "
                                + fragment.merchant.getCategory() + " - " + fragment.merchant.getName() + " - " + fragment.outlet.getName() + "delivery",
                        "order_delivery");
            }
        } else if (v.getId() == R.id.rl_container_trip_adv) {
            if (fragment.outlet != null) {
                // Opens the reviews screen with the outlet's review id as the "id" extra and no
                // transition animation.
                Intent intent = new Intent(fragment.getActivity(), RecentReviewsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("id", fragment.outlet.getTripadvisor_id());
                fragment.getActivity().startActivity(intent);
                if (fragment.merchant != null) {
                    AnalyticsEventJsonHandler
                            .logEvent(fragment.getActivity(), "Merchant Detail", "click_read_reviews",
                                    String.format("{\"merchant_id\":\"%s\"}", fragment.merchant.getId()), true,
                                    fragment.category, fragment.categoriesAnalytics);
                    // The tag label depends on has_delivery_offers being exactly the string
                    // "true".
                    if (fragment.merchant.getHas_delivery_offers() != null && fragment.merchant.getHas_delivery_offers().equals("true")) {
                        TagManagerHelper.pushScreenEvent(
                                UserPrefs.getLocationName(AppClass.getAppContext()) + " - "
                                        + fragment.merchant.getCategory() + " - " + fragment.merchant.getName() + " - " + fragment.outlet.getName() + "- delivery + details",
                                "details_read_reviews");

                    } else {
                        TagManagerHelper.pushScreenEvent(
                                UserPrefs.getLocationName(AppClass.getAppContext()) + " - "
                                        + fragment.merchant.getCategory() + " - " + fragment.merchant.getName() + " - " + fragment.outlet.getName() + " - details",
                                "details_read_reviews");

                    }
                }

            }
        } else if (v.getId() == R.id.tv_email) {
            try {

                Intent emailIntent;
                emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");
                // Travel merchants get a subject from a resource string; other categories and a
                // null category get an empty subject.
                if (fragment.merchant != null && fragment.merchant.getCategory() != null && fragment.merchant.getCategory().equals("Travel")) {
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, fragment.getActivity().getResources().getString(R.string.travel_inquery));
                } else {
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                }
                emailIntent.putExtra(Intent.EXTRA_TEXT, "");

                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{fragment.outlet.getEmail()});
                fragment.getActivity().startActivity(emailIntent);
                if (fragment.merchant != null) {
                    AnalyticsEventJsonHandler.logEvent(fragment.getActivity(), "Merchant Detail",
                            "click_email", String.format("{\"merchant_id\":\"%s\"}", fragment.merchant.getId()), false,
                            fragment.category, fragment.categoriesAnalytics);
                }
            } catch (ActivityNotFoundException exception) {
                exception.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (v.getId() == R.id.tv_website) {
            // Uses the same URL rule as the website icon, but a null merchant is checked first, so
            // no exception path is needed.
            if (fragment.merchant != null && fragment.merchant.getWebsite() != null && !fragment.merchant.getWebsite().equals("")) {
                ShareDialog sharingDialog1;
                sharingDialog1 = new ShareDialog(fragment.getActivity());
                sharingDialog1.setTitle(fragment.merchant.getName());
                if (fragment.merchant.getWebsite().contains("http")) {
                    sharingDialog1.setUrl(fragment.merchant.getWebsite());
                } else {
                    sharingDialog1.setUrl("http://" + fragment.merchant.getWebsite());
                }
                sharingDialog1.show();
                if (fragment.merchant != null) {
                    AnalyticsEventJsonHandler.logEvent(fragment.getActivity(), "Merchant Detail",
                            "click_website", String.format("{\"merchant_id\":\"%s\"}", fragment.merchant.getId()), false,
                            fragment.category, fragment.categoriesAnalytics);
                }

            }

        } else if (v.getId() == R.id.tv_menu) {
            try {
                // The menu opens only for a non-empty PDF URL. equalsIgnoreCase against "" behaves
                // the same as equals here.
                if (fragment.merchant != null && fragment.merchant.getPdf_url() != null
                        && !fragment.merchant.getPdf_url().equalsIgnoreCase("")) {
                    ShareDialog sharingDialog2 = null;
                    sharingDialog2 = new ShareDialog(fragment.getActivity());
                    if (fragment.merchant.getName() != null) {
                        sharingDialog2.setTitle(fragment.merchant.getName());
                    }
                    // The PDF is shown through an embedded document viewer URL with the PDF URL
                    // appended, its own & escaped so that its parameters stay with it.
                    sharingDialog2.setUrl("http://docs.google.com/gview?embedded=true&url=" +
                            fragment.merchant.getPdf_url().replace("&", "%26"));
                    sharingDialog2.show();

                    // The tag label depends on has_delivery_offers, as in the reviews branch.
                    if (fragment.merchant != null && fragment.outlet != null) {
                        if (fragment.merchant.getHas_delivery_offers() != null && fragment.merchant.getHas_delivery_offers().equals("true")) {
                            TagManagerHelper.pushScreenEvent(
                                    UserPrefs.getLocationName(AppClass.getAppContext()) + " - "
                                            + fragment.merchant.getCategory() + " - " + fragment.merchant.getName() + " - " + fragment.outlet.getName() + " - - delivery + details",
                                    "details_menu");

                        } else {
                            TagManagerHelper.pushScreenEvent(
                                    UserPrefs.getLocationName(AppClass.getAppContext()) + " - "
                                            + fragment.merchant.getCategory() + " - " + fragment.merchant.getName() + " - " + fragment.outlet.getName() + "- details",
                                    "details_menu");

                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
