/*
 * Resets every filter option it is handed to unselected, stores that state as selection records
 * and then asks the controller to reload. The Clear button in OfferFiltersController starts it on
 * a TaskThread and passes the adapter's full item list, which arrives here as obj.
 */
package com.zalmefen.connect.offerstabs.filters;

import android.content.Context;

import com.zalmefen.connect.dbhandlers.EntertainerDatabaseHandler;
import com.zalmefen.connect.models.ModelFilterOptionsItem;
import com.zalmefen.connect.models.ModelFilterSelectionItem;
import com.zalmefen.connect.utils.TaskCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The controller is held only so onEnd can ask it to rebuild the list from the updated table.
 */
final class ClearSelectionsCallback extends TaskCallback {
    final OfferFiltersController controller;

    ClearSelectionsCallback(OfferFiltersController controller) {
        this.controller = controller;
    }

    @Override
    public void doInBackground(Context cx, Object obj) {
        try {
            // The cast matches what the Clear handler passes. A failure here or in the loop below
            // is printed, and nothing is written.
            List<ModelFilterOptionsItem> items = (List<ModelFilterOptionsItem>) obj;
            List<Object> selectionItems = new ArrayList<>();

            for (ModelFilterOptionsItem item : items) {
                // The copy below reads these flags back, so each stored record carries yes, no and
                // option all as false.
                item.setIsOptionSelected(false);
                item.setIsYesSelected(false);
                item.setIsNoSelected(false);
                ModelFilterSelectionItem it = new ModelFilterSelectionItem();
                it.setUid(item.getUid());
                it.setIsNoSelected(item.isNoSelected());
                it.setIsYesSelected(item.isYesSelected());
                it.setIsOptionSelected(item.isOptionSelected());
                it.setCategory_name(item.getCategory_name());
                selectionItems.add(it);
            }

            // The write happens once, after every copy is built, so a failure while copying leaves
            // the selection table untouched.
            EntertainerDatabaseHandler.init(cx);
            EntertainerDatabaseHandler.saveAllOrUpdateBatch(selectionItems, ModelFilterSelectionItem.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clear collapses the panel, whose reload may read the table before this write; reloading now
     * shows the cleared options.
     */
    @Override
    public void onEnd(Context cx) {
        controller.loadFilterOptions();
    }
}
