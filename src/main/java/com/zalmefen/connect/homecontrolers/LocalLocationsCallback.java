/*
 * Reads the locations bundled as a raw JSON resource and parses them with Gson into the same
 * response type the server returns. onEnd then hands the parsed response to
 * RemoteLocationsCallback on a new TaskThread. Bundled data therefore goes through the same
 * grouping, database save, display and version storing as server data.
 */
package com.zalmefen.connect.homecontrolers;

import android.content.Context;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.zalmefen.connect.models.ModelLocationApiResponce;
import com.zalmefen.connect.utils.TaskCallback;
import com.zalmefen.connect.utils.TaskThread;
import com.zalmefen.fmlentertainer.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * @description callback classs used in local json parsing.
 */
final class LocalLocationsCallback extends TaskCallback {

    /**
     * Stays null when reading or parsing fails, and onEnd then starts nothing.
     */
    ModelLocationApiResponce response = null;

    /*
     * (non-Javadoc)
     *
     * @see com.zalmefen.connect.utils.TaskCallback#onStart(android.content.Context)
     */
    @Override
    public void onStart(Context context) {

        super.onStart(context);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.zalmefen.connect.utils.TaskCallback#doInBackground(android.content.Context, java.lang.Object)
     */
    @Override
    public void doInBackground(Context context, Object argument) {

        InputStream is = null;
        try {
            is = context.getResources().openRawResource(R.raw.locations);

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));

            StringBuilder sb = new StringBuilder();

            String line;
            // Lines are joined without their line breaks, which JSON does not need.
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }

            Gson gson = new Gson();
            response = GsonInstrumentation.fromJson(gson, sb.toString(), ModelLocationApiResponce.class);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // The stream is closed whether or not parsing succeeded.
            if (is != null) {
                try {
                    is.close();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        super.onPrepare(context);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.zalmefen.connect.utils.TaskCallback#onEnd(android.content.Context)
     */
    @Override
    public void onEnd(Context context) {

        if (response != null) {

            // The response becomes the argument object for RemoteLocationsCallback.doInBackground.
            TaskThread task = new TaskThread(controller.activity, response, new RemoteLocationsCallback(controller));

            task.start();
        }

        super.onEnd(controller.activity);
    }

    final LocationListController controller;

    LocalLocationsCallback(LocationListController controller) {
        this.controller = controller;
    }
}
