package com.zalmefen.connect.dbhandlers;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.List;

/**
 * Holds a DAO and the items to insert through it in one batch.
 */
public final class BatchInsertTask {

    /**
     * Package-private fields, read directly by the handler's batch callable.
     */
    final RuntimeExceptionDao<Object, Integer> dao;

    final List<Object> items;

    public BatchInsertTask(RuntimeExceptionDao<Object, Integer> dao, List<Object> items) {
        super();
        this.dao = dao;
        this.items = items;
    }



}
