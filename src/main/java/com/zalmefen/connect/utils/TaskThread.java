/*
 * Runs a TaskCallback's prepare and work steps on its own thread and reports start, end and custom
 * messages through a Handler bound to the Looper of the thread that constructed it.
 */
package com.zalmefen.connect.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;


public final class TaskThread extends Thread {
    private Context context;
    private TaskCallback callback;
    private Object payload;
    /**
     * A field initializer, so the constructing thread must have a Looper or construction throws.
     */
    private Handler handler = new Handler(new TaskMessageCallback());

    public TaskThread(Context context, TaskCallback taskCallback) {
        this.context = context;
        this.callback = taskCallback;
    }

    public TaskThread(Context context, Object data, TaskCallback taskCallback) {
        this(context, taskCallback);
        this.payload = data;
    }

    @Override
    public final void run() {
        // onStart is only posted here, so it may run before, during or after onPrepare on the
        // worker.
        handler.sendEmptyMessage(0);
        callback.onPrepare(context);
        callback.doInBackground(context, payload);
        // Passing the handler lets doWork post codes other than 0 and 1, which are routed to
        // onHandleMessage.
        callback.doWork(context, payload, handler);
        // If any step above throws, this message is never sent and onEnd and onPostExecute do not
        // run.
        handler.sendEmptyMessage(1);
    }

    final class TaskMessageCallback implements Handler.Callback {
        @Override
        public final boolean handleMessage(Message message) {
            if (message.what == 0) {
                new StringBuilder("=").append(message.what);

                callback.onStart(context);
            } else if (message.what == 1) {

                new StringBuilder("=").append(message.what);

                callback.onEnd(context);
                // onEnd always runs just before onPostExecute, both on the handler's thread.
                callback.onPostExecute(context, payload);
            } else {
                callback.onHandleMessage(context, message);
            }
            return true;
        }
    }
}
