/*
 * Fetches the current user's profile from the server and stores it in UserPrefs. run() posts a
 * start message, builds the URL from the saved user id plus language query parameters, and
 * enqueues a retrying JSON request. The reply goes to the Handler as message 1, and the Handler
 * saves a returned profile before calling onEnd. Because the Handler is created during
 * construction, saving and both callbacks run on the constructing thread's looper.
 */
package com.zalmefen.connect.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.zalmefen.connect.api.ApiRequests2;
import com.zalmefen.connect.api.ApiRequests;
import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.common.ApiUrls;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.models.ModelUserProfileResponce;
import com.zalmefen.fmlentertainer.AppClass;

import java.util.HashMap;

public final class UserProfileSyncThread extends Thread {
  private Context context;
  private TaskCallback listener;
  // A profile in msg.obj is saved first; otherwise message 0 signals start, any other the end
  Handler handler = new Handler(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
    
      // The profile and the end both come as message 1; only the first run() message is 0.
      if ((msg.obj != null) && (msg.obj instanceof ModelUserProfileResponce.ModelUserProfile)) {
        // Saved before onEnd so the callback already sees the new profile in UserPrefs.
        UserPrefs.saveUserProfile((ModelUserProfileResponce.ModelUserProfile)msg.obj, context);
        if (listener != null)
          listener.onEnd(context);
      } else
      if ((msg.what == 0) && (listener != null))
        listener.onStart(context);
      else
      if (listener != null)
        listener.onEnd(context);
      
      return true;
    }
  });
  
  public UserProfileSyncThread(Context context, TaskCallback callback) {
    this.context = context;
    this.listener = callback;
  }
  
  public void run() {
    handler.sendEmptyMessage(0);
    
    
    String user_id = UserPrefs.getUserId(AppClass.getAppContext());
    android.net.Uri.Builder builder = Uri.parse(ApiUrls.getBaseUrl()+"/get_users/"+user_id).buildUpon();
    ApiRequests.addLanguageQueryParams(AppClass.getAppContext(), builder);
    
    
    // No body parameters are sent; the class argument names the type that requestCompleted casts
    // its result to.
    ApiRequests2.enqueueRetryingJsonRequest(ModelUserProfileResponce.class, builder.toString(), new HashMap<String, String>(), true, new RequestListener() {
        @Override
        public void requestCompleted(Object obj) {
          // A null result, or a response whose getData() is null, still reaches onEnd through
          // message 1, but no profile is saved.
          if (obj != null) {
            ModelUserProfileResponce responce = (ModelUserProfileResponce)obj;
            if (handler != null) {
              Message message = new Message();
              message.what = 1;
              message.obj = responce.getData();
              handler.sendMessage(message);
              return;
            }
          } else
            if (handler != null)
              handler.sendEmptyMessage(1);
      }
    });
  }
}
