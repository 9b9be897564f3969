package com.zalmefen.connect.dbhandlers;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Holds a DAO and the items it should create or update together; DaoBulkSaveTask reads both fields.
 */
public final class DaoBulkSaver {
    final RuntimeExceptionDao<Object, Integer> dao;
    final List<Object> items;
    @SuppressWarnings({"UnusedDeclaration", "FieldCanBeLocal"})
    private final Class<?> itemClass;

    public DaoBulkSaver(RuntimeExceptionDao<Object, Integer> dao, List<Object> items, Class<?> itemClass) {
        this.dao = dao;
        this.items = items;
        this.itemClass = itemClass;
    }

    /**
     * Batch task for callBatchTasks: creates or updates the saver's items in list order.
     */
    static final class SaveTask implements Callable<Object> {
        private final DaoBulkSaver saver;

        SaveTask(DaoBulkSaver saver) {
            this.saver = saver;
        }

        @Override
        public Object call() throws Exception {
            for (Object item : saver.items) {
                saver.dao.createOrUpdate(item);
            }
            return null;
        }
    }
}
