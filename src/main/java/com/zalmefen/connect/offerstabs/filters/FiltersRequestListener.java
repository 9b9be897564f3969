/*
 * Receives the /filters server reply and passes it to FilterOptionsSaveCallback on a new
 * TaskThread, the same save step used for bundled data. On an error nothing is stored, so the
 * existing options stay and no reload follows.
 */
package com.zalmefen.connect.offerstabs.filters;

import com.android.volley.VolleyError;
import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.common.AppFlags;
import com.zalmefen.connect.models.ModelFiltersEndPointResult;
import com.zalmefen.connect.utils.TaskThread;
import com.zalmefen.fmlentertainer.AppClass;

final class FiltersRequestListener extends RequestListener {
    final OfferFiltersController controller;

    FiltersRequestListener(OfferFiltersController controller) {
        this.controller = controller;
    }

    @Override
    public void requestCompleted(Object resultObject) {
        // A non-200 code or missing data is handled by the save callback's own checks, not here.
        ModelFiltersEndPointResult filtersResult = (ModelFiltersEndPointResult) resultObject;
        new TaskThread(AppClass.getAppContext(), filtersResult, new FilterOptionsSaveCallback(controller)).start();
    }

    @Override
    public void requestEndedWithError(VolleyError error) {
        // the log message is built but never output
        new StringBuilder("Err:").append(error.getMessage()).append("-").append(error.getCause());
        AppFlags.isDebug.booleanValue();
    }
}
