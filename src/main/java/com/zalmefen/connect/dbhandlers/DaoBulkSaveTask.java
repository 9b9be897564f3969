package com.zalmefen.connect.dbhandlers;

import java.util.concurrent.Callable;

// Creates or updates every item of the saver through its DAO
final class DaoBulkSaveTask implements Callable {
    final DaoBulkSaver saver;

    DaoBulkSaveTask(DaoBulkSaver saver) {
        this.saver = saver;
    }

    @Override
    public final Object call() throws Exception {
        // Saves in list order; the first item that throws stops the loop, and later items are not
        // saved.
        for (Object item : saver.items) {
            saver.dao.createOrUpdate(item);
        }
        return null;
    }
}
