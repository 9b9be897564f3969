/*
 * Copies the selection flags of every option it is given into selection records keyed by uid and
 * category, writes them in one batch, then reloads the controller's options. The Done button
 * starts it on a TaskThread with the adapter's full item list, so unselected options are written
 * as well.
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
final class SaveSelectionsCallback extends TaskCallback {
    final OfferFiltersController controller;

    SaveSelectionsCallback(OfferFiltersController controller) {
        this.controller = controller;
    }

    @Override
    public void doInBackground(Context cx, Object obj) {
        try {
            // The cast matches what the Done handler passes. A failure here or in the loop is
            // printed, and nothing is written.
            List<ModelFilterOptionsItem> items = (List<ModelFilterOptionsItem>) obj;
            List<Object> selectionItems = new ArrayList<>();

            for (ModelFilterOptionsItem item : items) {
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
     * Done collapses the panel, whose reload may read the table before this write; reloading now
     * shows the stored selection.
     */
    @Override
    public void onEnd(Context cx) {
        controller.loadFilterOptions();
    }
}
