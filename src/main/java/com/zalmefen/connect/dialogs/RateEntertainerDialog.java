/*
 * Asks the user to rate the app and records the answer in preferences. "No thanks" and "rate" both
 * store is_user_rated as "true"; "remind later" stores the current time in milliseconds as
 * last_date_time. "Rate" also opens the store page for this app's package. showRateDialog keeps
 * the last dialog it built in a static field, which isNotShowing checks.
 */
package com.zalmefen.connect.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.fmlentertainer.R;

import java.util.Calendar;

public  final class RateEntertainerDialog extends Dialog implements View.OnClickListener {
    private TextView noThanksView;
    private TextView rateView;
    private TextView remindLaterView;
    /**
     * Last dialog built by showRateDialog, replaced on each call and null until the first call.
     */
    private static RateEntertainerDialog rateEntertainer;

    public RateEntertainerDialog(Context context) {
        super(context, R.style.dialog_style_simple);
        setContentView(R.layout.layout_dialog_rate_entertainer);
        noThanksView = (TextView) findViewById(R.id.textview_no_thnaks);
        noThanksView.setOnClickListener(this);
        rateView = (TextView) findViewById(R.id.textview_rate_entertainer);
        rateView.setOnClickListener(this);
        remindLaterView = (TextView) findViewById(R.id.textview_rate_remind_latter);
        remindLaterView.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        if (view == noThanksView) {
            AppPrefs.putString(getContext(), "is_user_rated", "true");
            AnalyticsEventJsonHandler.logEvent(getContext(), "Rate Card", "click_no_thanks", true);
            cancel();
        } else if (view == rateView) {
            AppPrefs.putString(getContext(), "is_user_rated", "true");
            try {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getContext().getApplicationContext().getPackageName()));
                getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            AnalyticsEventJsonHandler.logEvent(getContext(), "Rate Card", "click_rate_entertainer", true);
            cancel();
        } else if (view == remindLaterView) {
            AppPrefs.putString(getContext(), "last_date_time", "" + Calendar.getInstance().getTimeInMillis());
            AnalyticsEventJsonHandler.logEvent(getContext(), "Rate Card", "click_remind_me_later", true);
            cancel();
        }
    }

    /**
     * A BadTokenException from show(), as when the context's window is gone, is only logged. The
     * static field still holds the unshown dialog.
     */
    public static void showRateDialog(Context context){
        try {
            rateEntertainer = new RateEntertainerDialog(context);
            rateEntertainer.show();
        }catch (WindowManager.BadTokenException e){
            e.printStackTrace();
        }
    }
    /**
     * True when no dialog has been built yet or the last one is not on screen.
     */
    public static boolean isNotShowing(){
        boolean result = false;
        if(rateEntertainer == null || !rateEntertainer.isShowing()){
            result = true;
        }return  result;
    }
}
