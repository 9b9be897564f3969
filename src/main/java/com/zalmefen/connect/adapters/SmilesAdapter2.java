/*
 * Shows smile rewards in a RecyclerView and drives their purchase flow: each row displays a
 * reward's name, description and point cost, and a buy button when the reward allows it and the
 * user has a positive balance. Tapping buy opens a buyback dialog. Confirming sends a purchase
 * request, whose callbacks show a loading dialog, then a success, failure or error dialog. The
 * items and summary fields are set from outside, after construction. selectedItem and
 * progressDialog are shared by all rows and carry state from the buyback dialog into the
 * asynchronous request callbacks.
 */
package com.zalmefen.connect.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.smiles.ApiParams;
import com.app.model.smiles.Smile;
import com.app.model.smiles.SmilesData;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.api.ApiRequests;
import com.zalmefen.connect.api.ApiRequests2;
import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.common.AppFlags;
import com.zalmefen.connect.common.ApiUrls;
import com.zalmefen.connect.common.AppUtils;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.dialogs.CommonErrorDialog;
import com.zalmefen.connect.dialogs.LoadingDialog;
import com.zalmefen.connect.dialogs.SmilesBuybackDialog;
import com.zalmefen.connect.dialogs.SmilesSuccessDialog;
import com.zalmefen.connect.gamification.controller.gtm.TagManagerHelper;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.models.SmilesPurchaseResponse;
import com.zalmefen.connect.utils.NetworkUtils;
import com.zalmefen.fmlentertainer.AppClass;
import com.zalmefen.fmlentertainer.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class SmilesAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null counts as an empty list in getItemCount, and a null entry is bound as a blank row.
     */
    List<Smile> items;
    Context context;
    /**
     * Holds the user's current smile balance; when null the balance is treated as 0 and buy
     * buttons stay hidden.
     */
    SmilesData summary;
    /**
     * Reset on each buy tap and set in onBuy; the response handler reads it when the response
     * arrives and shows no success or failure dialog if it is null.
     */
    Smile selectedItem;
    /**
     * Created on the first request and reused for later purchases, so only one loading dialog
     * instance exists per adapter.
     */
    LoadingDialog progressDialog;

    SmilesAdapter2(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView1 = inflater.inflate(R.layout.item_profile_smiles_grid, parent, false);
        return new SmileViewHolder(itemView1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SmileViewHolder smileViewHolder = (SmileViewHolder) holder;

        // Holders are recycled, so every field is cleared first; otherwise a null item or a
        // zero-point reward would still show the previous row's text or buttons.
        smileViewHolder.heading.setText("");
        smileViewHolder.description.setText("");
        smileViewHolder.value.setText("");
        smileViewHolder.value.setVisibility(View.INVISIBLE);
        smileViewHolder.buyButton.setVisibility(View.INVISIBLE);

        if (items.get(position) != null) {
            final Smile smile = items.get(position);
            smileViewHolder.heading.setText(smile.rewardName);
            smileViewHolder.description.setText(smile.smileDesc);
            // A cost of 0 or less leaves the value view hidden.
            if (smile.smilePoints > 0) {
                smileViewHolder.value.setText(String.valueOf(smile.smilePoints));
                smileViewHolder.value.setVisibility(View.VISIBLE);
            }

            // The button shows only when all three conditions hold; for example showBuyButton 1
            // with a balance of 0 keeps it invisible.
            smileViewHolder.buyButton.setVisibility((smile.showBuyButton == 1) && (summary != null) && (summary.currentSmiles > 0) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    final class SmileViewHolder extends RecyclerView.ViewHolder {

        TextView heading;
        TextView value, description, buyButton;

        SmileViewHolder(View itemView) {
            super(itemView);
            heading = itemView.findViewById(R.id.tv_smile_heading_1);
            value = itemView.findViewById(R.id.tv_smile_value_1);
            description = itemView.findViewById(R.id.tv_smile_description_1);
            buyButton = itemView.findViewById(R.id.tv_buy_now_smiles_1);
            // The listener is attached once per holder, so the row is found at click time through
            // getAdapterPosition rather than from the position passed at bind time.
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedItem = null;
                    final int pos = getAdapterPosition();
                    // NO_POSITION is returned while the holder is not attached to a current item,
                    // and the size check guards against the list shrinking after layout.
                    if (pos != RecyclerView.NO_POSITION && items.size() > pos) {
                        final Smile smile = items.get(pos);
                        // A reward without apiparams cannot be purchased, so no dialog opens and
                        // no analytics event is logged.
                        if (smile.apiparams != null) {
                            AppFlags.DISABLE_WECHAT_PAY.booleanValue();
                            int smiles = 0;
                            if (summary != null)
                                smiles = summary.currentSmiles;
                            // The dialog receives the balance, the cost and the reward. Cancelling
                            // broadcasts a smile update so other screens can refresh.
                            SmilesBuybackDialog smilesBuybackDialog = new SmilesBuybackDialog(context, smiles, smile.smilePoints, smile, new SmilesBuybackDialog.BuybackListener() {
                                @Override
                                public void onCancel() {
                                    AppUtils.sendSmilesUpdateBroadcast(context);
                                }

                                @Override
                                public void onBuy(Smile updatedsmile) {
                                    // The purchase uses the points and apiparams of the reward
                                    // returned by the dialog, which may differ from the row's
                                    // original item.
                                    if (updatedsmile != null) {
                                        selectedItem = updatedsmile;
                                        String points = selectedItem.smilePoints + "";
                                        ApiParams apiParams = selectedItem.apiparams;
                                        RequestListener listener = new RequestListener() {
                                            @Override
                                            public void requestStarted() {
                                                if (progressDialog == null) {
                                                    progressDialog = new LoadingDialog(context);
                                                }
                                                progressDialog.show();
                                            }

                                            @Override
                                            public void requestCompleted(Object response) {
                                                // Any exception while handling the response, such as
                                                // a failed cast or a null response, drops to the
                                                // catch block, which shows an internet-connection
                                                // message when offline and a generic failure message
                                                // otherwise.
                                                try {
                                                    if (progressDialog != null)
                                                        progressDialog.dismiss();
                                                    SmilesPurchaseResponse smilesResponse = (SmilesPurchaseResponse) response;
                                                    // Success is checked at two levels: the outer
                                                    // response flag and the data's own flag. Both must
                                                    // be true for the success dialog.
                                                    if (smilesResponse.isSuccess()) {
                                                        SmilesPurchaseResponse.Data data = smilesResponse.getData();
                                                        if (data != null) {
                                                            if (data.isSuccess()) {
                                                                if (selectedItem != null) {
                                                                    int availablesmiles = 0;
                                                                    if (summary != null)
                                                                        availablesmiles = summary.currentSmiles;
                                                                    // The success dialog gets the balance held before
                                                                    // the purchase and the cost. Closing it broadcasts a
                                                                    // smile update, and a tag-manager screen event named
                                                                    // after the location and the reward is pushed.
                                                                    SmilesSuccessDialog smilesSuccessDialog = new SmilesSuccessDialog(true, context, availablesmiles, selectedItem.smilePoints, data, new SmilesSuccessDialog.SuccessListener() {
                                                                        @Override
                                                                        public void onClose() {
                                                                            AppUtils.sendSmilesUpdateBroadcast(context);
                                                                        }
                                                                    });
                                                                    smilesSuccessDialog.show();
                                                                    TagManagerHelper.pushScreenEvent(UserPrefs.getLocationName(AppClass.getAppContext()) + " - smiles", "burn_" + selectedItem.rewardName);
                                                                }
                                                            } else {
                                                                if (selectedItem != null) {
                                                                    int availablesmiles = 0;
                                                                    if (summary != null)
                                                                        availablesmiles = summary.currentSmiles;
                                                                    // The same dialog in failure mode, built from the
                                                                    // returned data; closing it does nothing further.
                                                                    SmilesSuccessDialog smilesSuccessDialog = new SmilesSuccessDialog(false, context, availablesmiles, selectedItem.smilePoints, data, new SmilesSuccessDialog.SuccessListener() {
                                                                        @Override
                                                                        public void onClose() {
                                                                        }
                                                                    });
                                                                    smilesSuccessDialog.show();
                                                                }
                                                            }
                                                        } else {
                                                            /*Show Error Message*/
                                                            String message;
                                                            message = context.getResources().getString(R.string.process_failed);
                                                            CommonErrorDialog commonErrorDialog = new CommonErrorDialog(context, message);
                                                            commonErrorDialog.show();
                                                        }
                                                    } else {
                                                        // When the outer flag is false, the server message
                                                        // is shown if present, otherwise the generic
                                                        // process-failed text.
                                                        if (smilesResponse.getMessage() != null) {
                                                            CommonErrorDialog commonErrorDialog = new CommonErrorDialog(context, smilesResponse.getMessage());
                                                            commonErrorDialog.show();
                                                        } else {
                                                            String message = context.getResources().getString(R.string.process_failed);
                                                            CommonErrorDialog commonErrorDialog = new CommonErrorDialog(context, message);
                                                            commonErrorDialog.show();
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    if (context != null) {
                                                        boolean isNetworkConnected = NetworkUtils.isNetworkAvailable(context);
                                                        if (!isNetworkConnected) {
                                                            String message = context.getResources().getString(R.string.internet_connection_issue);
                                                            CommonErrorDialog commonErrorDialog = new CommonErrorDialog(context, message);
                                                            commonErrorDialog.show();
                                                        } else {
                                                            String message = context.getResources().getString(R.string.process_failed);
                                                            CommonErrorDialog commonErrorDialog = new CommonErrorDialog(context, message);
                                                            commonErrorDialog.show();
                                                        }
                                                    }
                                                }
                                            }

                                            @Override
                                            public void requestEndedWithErrorResponce(ModelErrorResponce error) {
                                                if (progressDialog != null)
                                                    progressDialog.dismiss();
                                                try {
                                                    boolean success = error.getSuccess();
                                                    // An error response whose success flag is true shows
                                                    // nothing.
                                                    if (!success) {
                                                        CommonErrorDialog commonErrorDialog = new CommonErrorDialog(context, error.getMessage());
                                                        commonErrorDialog.show();
                                                    }
                                                } catch (Exception e) {
                                                    if (context != null) {
                                                        boolean isNetworkConnected = NetworkUtils.isNetworkAvailable(context);
                                                        if (!isNetworkConnected) {
                                                            String message = context.getResources().getString(R.string.internet_connection_issue);
                                                            CommonErrorDialog commonErrorDialog = new CommonErrorDialog(context, message);
                                                            commonErrorDialog.show();
                                                        } else {
                                                            String message = context.getResources().getString(R.string.process_failed);
                                                            CommonErrorDialog commonErrorDialog = new CommonErrorDialog(context, message);
                                                            commonErrorDialog.show();
                                                        }
                                                    }
                                                }
                                            }
                                        };
                                        // Default fields go in first, so any purchase field below
                                        // with the same key replaces them.
                                        Map<String, String> params = new HashMap<>();
                                        ApiRequests.addDefaultFields(context, params);
                                        params.put("points", points);
                                        // Concatenating with an empty string turns the action and
                                        // group ids into string parameter values.
                                        params.put("app_action_id", "" + apiParams.appActionId);
                                        params.put("app_action_name", apiParams.appActionName);
                                        params.put("type", apiParams.type);
                                        params.put("vip_group_id", "" + apiParams.vipGroupId);
                                        new StringBuilder("Url : ").append(ApiUrls.getSmilesPurchaseUrl()).append(" Params:")
                                                .append(params.toString());
                                        AppFlags.DISABLE_WECHAT_PAY.booleanValue();
                                        // The request runs asynchronously, and the listener above
                                        // handles the loading dialog and the result dialogs.
                                        ApiRequests2.enqueueJsonRequest(SmilesPurchaseResponse.class, ApiUrls.getSmilesPurchaseUrl(),
                                                params, true, listener);
                                    }
                                }
                            });
                            smilesBuybackDialog.show();
                        }

                        // Logged on every tap that opens the buyback dialog, before the user
                        // decides to buy or cancel.
                        if (smile != null && smile.apiparams != null) {
                            AnalyticsEventJsonHandler.logEvent(context, "My Profile", "click_buy_smile_product",
                                    "{\"smile_product_code\":\"" + smile.apiparams.appActionId + "\"}", false);
                        }
                    }
                }
            });
        }
    }
}
