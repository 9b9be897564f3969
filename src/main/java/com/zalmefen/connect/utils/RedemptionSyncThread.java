/*
 * Uploads redemptions kept in the local database to the sync endpoint and removes the ones the
 * server confirms. run() loads all ModelRedeemptionValues rows, flattens them into indexed form
 * fields and enqueues a retrying POST. When the reply arrives, the callback deletes the rows whose
 * redemption codes the server returned and sends a local broadcast so receivers can refresh. The
 * Handler is built while the object is constructed, so start and end notifications run on the
 * constructing thread's looper rather than on this thread. run() posts the end message right after
 * enqueueing, before the server has replied.
 */
package com.zalmefen.connect.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.zalmefen.connect.api.ApiRequests2;
import com.zalmefen.connect.api.ApiRequests;
import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.common.ApiUrls;
import com.zalmefen.connect.common.AppFlags;
import com.zalmefen.connect.dbhandlers.EntertainerDatabaseHandler;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.models.ModelRedeemptionValues;
import com.zalmefen.fmlentertainer.AppClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RedemptionSyncThread extends Thread {
  private TaskCallback listener;
  // Message 0 signals the start of the sync, any other message its end
  private Handler handler = new Handler(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      if (msg.what == 0 && listener != null)
        listener.onStart(context);
      else
      if (listener != null)
        listener.onEnd(context);

      return true;
    }
  });
  Context context;
  /**
   * Set only when the query returns a non-empty list whose first element is a
   * ModelRedeemptionValues; otherwise it stays null and no request is sent.
   */
  private List<ModelRedeemptionValues> redemptions;
  
  public RedemptionSyncThread(Context context) {
    this.context = context;
    this.listener = null;
  }

  public void run() {
    handler.sendEmptyMessage(0);
    
    EntertainerDatabaseHandler.init(AppClass.getAppContext());
    List<?> redemptions_models = EntertainerDatabaseHandler.queryAll(ModelRedeemptionValues.class);
    
    // Only the first element's type is checked before the unchecked cast, and the list is then
    // fetched again by a second queryAll call.
    if (redemptions_models != null && redemptions_models.size() > 0 && redemptions_models.get(0) instanceof ModelRedeemptionValues)
      this.redemptions = (List<ModelRedeemptionValues>) EntertainerDatabaseHandler.queryAll(ModelRedeemptionValues.class);
    
    if (redemptions != null && redemptions.size() > 0) {
      List<ModelRedeemptionValues> redemptions = this.redemptions;
      String language  = AppPrefs.getLanguage(AppClass.getAppContext());
      // The language goes into the query string here and also into the form body as
      // device_language.
      String url = ApiUrls.getBaseUrl()+"/redemptions/sync?language="+language;
      Map<String, String> url_params = new HashMap<String, String>();
      ApiRequests.addLanguageFields(AppClass.getAppContext(), url_params);
      
      // Each record adds twelve keys suffixed with its index, so two records give offer_id[0],
      // offer_id[1] and so on, 24 entries in all, before the device fields are put after the loop.
      for (int i=0; i < redemptions.size(); i++) {        
        String REQUEST_PARAM_KEY = "offer_id["+i+"]";
        String REQUEST_PARAM_VALUE = redemptions.get(i).getOffer_id();
        url_params.put(REQUEST_PARAM_KEY, REQUEST_PARAM_VALUE);
        
        REQUEST_PARAM_KEY = "outlet_id["+i+"]";
        REQUEST_PARAM_VALUE = redemptions.get(i).getOutlet_id();
        url_params.put(REQUEST_PARAM_KEY, REQUEST_PARAM_VALUE);
        
        REQUEST_PARAM_KEY = "merchant_id["+i+"]";
        REQUEST_PARAM_VALUE = redemptions.get(i).getMerchant_id();
        url_params.put(REQUEST_PARAM_KEY, REQUEST_PARAM_VALUE);
        
        REQUEST_PARAM_KEY = "quantity["+i+"]";
        REQUEST_PARAM_VALUE = redemptions.get(i).getQuantity();
        url_params.put(REQUEST_PARAM_KEY, REQUEST_PARAM_VALUE);
        
        REQUEST_PARAM_KEY = "is_shared["+i+"]";
        REQUEST_PARAM_VALUE = redemptions.get(i).getIsshared();
        url_params.put(REQUEST_PARAM_KEY, REQUEST_PARAM_VALUE);
        
        REQUEST_PARAM_KEY = "longitude["+i+"]";
        // Missing coordinates are sent as empty strings; every other value is put exactly as its
        // getter returns it.
        REQUEST_PARAM_VALUE = redemptions.get(i).getLng() != null ? redemptions.get(i).getLng() : "";
        url_params.put(REQUEST_PARAM_KEY, REQUEST_PARAM_VALUE);
        
        REQUEST_PARAM_KEY = "latitude["+i+"]";
        REQUEST_PARAM_VALUE = redemptions.get(i).getLat() != null ? redemptions.get(i).getLat() : "";
        url_params.put(REQUEST_PARAM_KEY, REQUEST_PARAM_VALUE);
        
        REQUEST_PARAM_KEY = "redemption_code["+i+"]";
        REQUEST_PARAM_VALUE = redemptions.get(i).getRedeemption_ref_no();
        url_params.put(REQUEST_PARAM_KEY, REQUEST_PARAM_VALUE);
        
        REQUEST_PARAM_KEY = "transaction_id["+i+"]";
        REQUEST_PARAM_VALUE = redemptions.get(i).getTransaction_id();
        url_params.put(REQUEST_PARAM_KEY, REQUEST_PARAM_VALUE);
        
        REQUEST_PARAM_KEY = "product_id["+i+"]";
        REQUEST_PARAM_VALUE = redemptions.get(i).getProduct_id();
        url_params.put(REQUEST_PARAM_KEY, REQUEST_PARAM_VALUE);
        
        REQUEST_PARAM_KEY = "time_zone["+i+"]";
        REQUEST_PARAM_VALUE = redemptions.get(i).getTime_zone();
        url_params.put(REQUEST_PARAM_KEY, REQUEST_PARAM_VALUE);
        
        REQUEST_PARAM_KEY = "redemption_time["+i+"]";
        REQUEST_PARAM_VALUE = redemptions.get(i).getRedemption_time();
        url_params.put(REQUEST_PARAM_KEY, REQUEST_PARAM_VALUE);
      }
      url_params.put("device_model", ApiRequests.getDeviceModel());
      url_params.put("device_language", language);      

      // The request is only queued here; the listener methods below run when it finishes, after
      // run() has already posted the end message.
      ApiRequests2.enqueueQueuedRetryingRequest(Request.Method.POST, url, url_params, true, new RequestListener() {         
        
        @Override
        public void requestEndedWithError(VolleyError error) {
        }
        
        @Override
        public void requestEndedWithErrorResponce(ModelErrorResponce responce) {
          "hitRedeemtionSyncApi".concat(String.valueOf(responce));
          super.requestEndedWithErrorResponce(responce);
        }
        
        @Override
        public void requestCompleted(String responce) {
          try{
            final JSONObject jsonobj = new JSONObject(responce);
            
            // Only a success value whose text is "true" leads to deletion and the broadcast; any
            // other value leaves the rows in place and sends nothing.
            if (jsonobj.getString("success").equals("true")) {

              EntertainerDatabaseHandler.init(AppClass.getAppContext());
              
              List<String> ids_to_delete = new ArrayList<String>();
              
              JSONObject data = jsonobj.getJSONObject("data");
              // The codes may arrive as an array or as an object keyed by index; any other type
              // leaves the delete list empty, so nothing is removed.
              Object red_codes = data.get("redemption_codes");
              
              if (red_codes instanceof JSONArray) {
                JSONArray red_array = (JSONArray) red_codes;
                for (int i=0; i < red_array.length(); i++)          
                  ids_to_delete.add(red_array.getString(i));
                
              } else
              if (red_codes instanceof JSONObject) {
                // Codes keyed by consecutive indices "0", "1", ...; stops at the first missing index
                JSONObject red_obj = (JSONObject) red_codes;
                
                // count stays one ahead of i and grows with each key found: with keys "0", "1" and
                // "2" it reaches 4, the loop stops at i = 3, and three codes are collected; with
                // only "0" and "2", just the first is.
                int count = 1;
                for (int i=0; i < count; i++) {
                  if (red_obj.has(String.valueOf(i))) {
                    count++;
                    ids_to_delete.add(red_obj.getString(String.valueOf(i)));              
                  }
                }
              }           
              
              // Rows are matched on the reference-number column against the returned codes;
              // redemptions the server did not return stay stored and are uploaded again on the
              // next sync.
              EntertainerDatabaseHandler.deleteByStringList(ModelRedeemptionValues.class, ModelRedeemptionValues.getRefNoColumnName(), ids_to_delete);
              
              Intent intent = new Intent("com.zalmefen.fml.merchent.update");
              LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
              
              return;
            } 
          } catch (Exception e) {
            // A JSON or database failure still sends the update broadcast, so receivers refresh
            // even though nothing may have been deleted.
            try{
              Intent intent = new Intent("com.zalmefen.fml.merchent.update");
              LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            } catch (Exception e2) {
              e2.printStackTrace();
            }            
            e.printStackTrace();
          }
        }
      });
      StringBuilder request = new StringBuilder()
      .append("Url : ").append(url)
      .append(" Params:").append(url_params.toString());
      if (AppFlags.DEBUG.booleanValue())
        request.toString();
      
    }
    
    // Also reached when there is nothing to sync, so every start message is followed by an end
    // message.
    handler.sendEmptyMessage(1);
  }
}
