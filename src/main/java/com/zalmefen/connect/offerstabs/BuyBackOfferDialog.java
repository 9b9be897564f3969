/*
 * A dialog that offers to buy an offer with smiles. It shows the merchant's balance, the offer
 * name, the smiles required and the merchant name. The buy button sends a purchase request, and a
 * loading dialog is shown while it runs. If the reply's data reports success, the completion
 * listener is called and this dialog closes; otherwise a CommonErrorDialog shows the server
 * message. The close icon only cancels.
 */
package com.zalmefen.connect.offerstabs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zalmefen.connect.api.ApiRequests;
import com.zalmefen.connect.api.ApiRequests2;
import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.common.ApiUrls;
import com.zalmefen.connect.dialogs.CommonErrorDialog;
import com.zalmefen.connect.dialogs.LoadingDialog;
import com.zalmefen.connect.models.ModelBuyBackOfferResponse;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.models.ModelSectionedOfferItem;
import com.zalmefen.fmlentertainer.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class BuyBackOfferDialog extends Dialog implements View.OnClickListener {
    /**
     * This must be non-null, because it is called without a check after a successful purchase.
     */
    BuyBackOfferDialog.BuyBackCompleteListener listener;
    ModelSectionedOfferItem offerItem;
    ModelMerchant merchant;

    public BuyBackOfferDialog(Context context, ModelSectionedOfferItem offerItem, ModelMerchant merchant, BuyBackOfferDialog.BuyBackCompleteListener listener) {
        super(context, R.style.dialog_style_simple);
        this.setContentView(R.layout.dialog_earn_back_offer);
        this.offerItem = offerItem;


        this.merchant = merchant;
        this.listener = listener;


        TextView totalSmilesView = (TextView)this.findViewById(R.id.tv_total_smiles);
        TextView smilesRequiredView = (TextView)this.findViewById(R.id.tv_smiles_required);
        TextView merchantNameView = (TextView)this.findViewById(R.id.tv_merchent_name);
        TextView offerNameView = (TextView)this.findViewById(R.id.tv_offer_name);
        this.findViewById(R.id.btn_buy_offer_by_smiles).setOnClickListener(this);
        this.findViewById(R.id.iv_close_buy_back).setOnClickListener(this);
        if (offerItem != null) {


            // A non-null offerItem needs a non-null merchant too, since the merchant's balance is
            // read here. For example, a balance of 40 shows as 40 followed by the smiles label.
            totalSmilesView.setText(String.format(Locale.getDefault(),
                    "%d %s", merchant.getSmiles_total_balance(), getContext().getResources().getString(R.string.smiles)));

            offerNameView.setText(offerItem.getName());

            // The burn value is turned into text and passed as the argument of the
            // user_smiles_to_buy format string.
            smilesRequiredView.setText(String.format(Locale.getDefault(), getContext().getResources().getString(R.string.user_smiles_to_buy), ""+offerItem.getSmiles_burn_value()));
        }

        if (merchant != null && merchant.getName() != null) {


            merchantNameView.setText(merchant.getName());


        }


    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.btn_buy_offer_by_smiles) {
            Context context = this.getContext();
            ModelSectionedOfferItem item = this.offerItem;
            ModelMerchant selectedMerchant = this.merchant;
            RequestListener requestListener = new RequestListener() {
                // Created on the first requestStarted call. Each buy click builds a new listener,
                // so each click has its own loading dialog.
                LoadingDialog loadingDialog;

                @Override
                public final void requestStarted() {
                    if (this.loadingDialog == null) {
                        this.loadingDialog = new LoadingDialog(BuyBackOfferDialog.this.getContext());
                    }

                    this.loadingDialog.show();
                }

                @Override
                public final void requestCompleted(Object result) {
                    if(result!=null && result instanceof ModelBuyBackOfferResponse){
                        ModelBuyBackOfferResponse modelBuyBackOfferResponse = (ModelBuyBackOfferResponse)result;
                        if(modelBuyBackOfferResponse.getData().isSuccess()){

                            // The completion listener runs before this dialog is cancelled.
                            listener.onBuyBackCompleted(offerItem,merchant);
                            BuyBackOfferDialog.this.cancel();
                        }else{
                            new CommonErrorDialog(BuyBackOfferDialog.this.getContext(), modelBuyBackOfferResponse.getMessage()).show();

                        }
                    }


                    // This runs for every completed reply, successful or not, so the loading
                    // dialog always closes.
                    if (this.loadingDialog != null) {
                        this.loadingDialog.cancel();
                    }

                }

                @Override
                public final void requestEndedWithError(VolleyError error) {
                    // On a network error only the loading dialog closes. No message is shown, and
                    // this dialog stays open so the user can try again.
                    if (this.loadingDialog != null) {
                        this.loadingDialog.cancel();
                    }

                }
            };

            try{
                Map params;
                // Default fields go in first, so the offer-specific keys added after them win on
                // any key clash.
                ApiRequests.addDefaultFields(context, params = new HashMap());
                params.put("offer_id",String.valueOf(item.getOffer_id()));

                if(selectedMerchant!=null){
                    params.put("merchant_id",String.valueOf( selectedMerchant.getId()));
                }

                // product_id is sent only when the id is positive. For example, an id of 0 or a
                // missing section sends no product_id key.
                if(item.getSectionDetail()!=null && item.getSectionDetail().getProduct_id()>0){
                    params.put("product_id",String.valueOf(item.getSectionDetail().getProduct_id()));
                }

                params.put("points",String.valueOf(item.getSmiles_burn_value()));
                params.put("app_action_id",String.valueOf(item.getOffer_pay_back_app_action_id()));

                // Posts the parameters to the smiles purchase URL, expecting a
                // ModelBuyBackOfferResponse to be handed to requestListener.
                ApiRequests2.enqueueRetryingJsonRequest(ModelBuyBackOfferResponse.class, ApiUrls.getSmilesPurchaseUrl(), params, true, requestListener);

            }catch(Exception e){
                // If building the request fails, the exception is only printed; no request is sent
                // and the user sees nothing.
                e.printStackTrace();
            }
        } else {
            if (view.getId() == R.id.iv_close_buy_back) {
                this.cancel();
            }

        }
    }

    /**
     * The caller implements this to react to a completed purchase, receiving the same offer and
     * merchant the dialog showed.
     */
    public interface BuyBackCompleteListener {
        void onBuyBackCompleted(ModelSectionedOfferItem offerItem,ModelMerchant merchant);
    }
}
