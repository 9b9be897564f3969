/*
 * Loads the filter definition, preferring a JSON file bundled with the app and falling back to the
 * /filters endpoint when that file yields no categories. onPrepare parses the bundled file into
 * filtersResult. onPostExecute then either queues a retrying request, whose listener saves the
 * reply, or hands the parsed result straight to FilterOptionsSaveCallback. Both paths end in the
 * same save step, which replaces the stored options.
 */
package com.zalmefen.connect.offerstabs.filters;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.zalmefen.connect.api.ApiRequests2;
import com.zalmefen.connect.api.ApiRequests;
import com.zalmefen.connect.common.ApiUrls;
import com.zalmefen.connect.common.AppFlags;
import com.zalmefen.connect.models.ModelFiltersEndPointResult;
import com.zalmefen.connect.utils.TaskCallback;
import com.zalmefen.connect.utils.TaskThread;
import com.zalmefen.connect.wlutils.FeatureFlags;
import com.zalmefen.fmlentertainer.AppClass;
import com.zalmefen.fmlentertainer.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public final class FiltersLoadTask extends TaskCallback {
    final OfferFiltersController controller;

    /**
     * Set only by onPrepare. It stays null when reading or parsing fails, and that sends
     * onPostExecute down the server path.
     */
    ModelFiltersEndPointResult filtersResult;

    public FiltersLoadTask(OfferFiltersController controller) {
        this.controller = controller;
    }

    @Override
    public void onPrepare(Context cx) {
        try {
            InputStream inputStream;
            // The feature flag chooses between two bundled variants of the filter file.
            if (FeatureFlags.nonMuslimFilters == true) {
                inputStream = cx.getResources().openRawResource(R.raw.filters_non_muslim);
            } else {
                inputStream = cx.getResources().openRawResource(R.raw.filters);
            }
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            StringBuilder jsonStringBuilder = new StringBuilder();
            try {
                // Lines are joined without separators. JSON does not depend on line breaks between
                // tokens, so parsing is unaffected.
                while ((line = br.readLine()) != null) {
                    jsonStringBuilder.append(line);
                }
            } finally {
                br.close();
            }
            Gson gson = new Gson();
            filtersResult = GsonInstrumentation.fromJson(gson, jsonStringBuilder.toString(), ModelFiltersEndPointResult.class);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // super runs after the parse attempt, whether or not it succeeded.
        super.onPrepare(cx);
    }

    @Override
    public void onPostExecute(Context cx, Object obj) {
        // A missing or empty category list counts as no bundled data, the same as a failed parse.
        if (filtersResult == null || filtersResult.getData() == null || filtersResult.getData().size() == 0) {
            // no bundled filters, fetch them from the server
            FiltersRequestListener requestListener = new FiltersRequestListener(controller);
            Uri.Builder builder = Uri.parse(ApiUrls.getBaseUrl() + "/filters").buildUpon();
            // Language parameters are added to the builder before the URL string is taken below.
            ApiRequests.addLanguageQueryParams(AppClass.getAppContext(), builder);
            // The reply is parsed as ModelFiltersEndPointResult, the type FiltersRequestListener
            // casts it to.
            ApiRequests2.enqueueRetryingJsonRequest(ModelFiltersEndPointResult.class, builder.toString(), new HashMap(), true, requestListener);
            // the log message is built but never output
            new StringBuilder("Url : ").append(builder.toString());
            AppFlags.isDebug.booleanValue();
        } else {
            // A fresh TaskThread with the application context runs the save, so it does not depend
            // on the screen's context.
            new TaskThread(AppClass.getAppContext(), filtersResult, new FilterOptionsSaveCallback(controller)).start();
        }
        super.onPostExecute(cx, obj);
    }
}
