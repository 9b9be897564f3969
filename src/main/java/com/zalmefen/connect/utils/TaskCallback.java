/*
 * No-op hooks that subclasses override as needed; TaskThread calls onPrepare, doInBackground and
 * doWork on its worker, and onStart, onEnd, onPostExecute and onHandleMessage through its handler.
 */
package com.zalmefen.connect.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class TaskCallback {
    public void onStart(Context context) {
    }

    public void onEnd(Context context) {
    }

    public void onPrepare(Context context) {
    }

    public void doInBackground(Context context, Object data) {
    }

    public void doWork(Context context, Object data, Handler handler) {
    }

    public void onPostExecute(Context context, Object data) {
    }

    public void onHandleMessage(Context context, Message msg) {
    }
}
