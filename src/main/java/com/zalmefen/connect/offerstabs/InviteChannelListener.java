/*
 * Records which channel the user picked in the invite dialog. Each callback pushes a tag-manager
 * event named for its channel. When the fragment has an outlet, it also logs a click_invite
 * analytics event whose JSON carries the merchant id, the outlet id and the channel name in
 * network_type. The fragment is reached through the ActionClickListener that created this
 * listener, so its current outlet is read when the callback fires, not when the dialog opened.
 */
package com.zalmefen.connect.offerstabs;

import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.dialogs.InviteDialog;
import com.zalmefen.connect.gamification.controller.gtm.TagManagerHelper;

final class InviteChannelListener implements InviteDialog.InviteListener {
    final ActionClickListener actionListener;

    InviteChannelListener(ActionClickListener eventListener) {
        this.actionListener = eventListener;
    }

    @Override
    public final void onMessengerInvite() {
        TagManagerHelper.pushScreenEvent("invite", "messenger_invite");
        // Without an outlet the analytics event is skipped because its JSON needs the outlet id.
        // The tag event above has already been pushed.
        if (actionListener.fragment.outlet != null) {
            AnalyticsEventJsonHandler.logEvent(actionListener.fragment.getActivity(), "Merchant Detail", "click_invite", "{\"merchant_id\":\"" + actionListener.fragment.merchantId + "\",\"outlet_id\":\"" + actionListener.fragment.outlet.getId() + "\",\"network_type\":\"Messenger\"}", false, actionListener.fragment.category, actionListener.fragment.categoriesAnalytics);
        }
    }

    @Override
    public final void onSmsInvite() {
        TagManagerHelper.pushScreenEvent("invite", "sms_invite");
        if (actionListener.fragment.outlet != null) {
            AnalyticsEventJsonHandler.logEvent(actionListener.fragment.getActivity(), "Merchant Detail", "click_invite", "{\"merchant_id\":\"" + actionListener.fragment.merchantId + "\",\"outlet_id\":\"" + actionListener.fragment.outlet.getId() + "\",\"network_type\":\"SMS\"}", false, actionListener.fragment.category, actionListener.fragment.categoriesAnalytics);
        }
    }

    @Override
    public final void onWhatsappInvite() {
        TagManagerHelper.pushScreenEvent("invite", "whatsapp_invite");
        if (actionListener.fragment.outlet != null) {
            AnalyticsEventJsonHandler.logEvent(actionListener.fragment.getActivity(), "Merchant Detail", "click_invite", "{\"merchant_id\":\"" + actionListener.fragment.merchantId + "\",\"outlet_id\":\"" + actionListener.fragment.outlet.getId() + "\",\"network_type\":\"Whatsapp\"}", false, actionListener.fragment.category, actionListener.fragment.categoriesAnalytics);
        }
    }
}
