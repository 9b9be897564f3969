package com.zalmefen.connect.dbhandlers;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.List;

/**
 * Holds a DAO and the items it should create or update together; DaoBulkSaver_1 reads both fields.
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
}
