/*
 * Stores analytics session and event records in a local SQLite database through OrmLite. A single
 * process-wide helper is created lazily by getInstance. The static helpers for adding, updating,
 * querying, counting and deleting rows all use that helper. If they run before getInstance,
 * dbHandler is null, and each helper catches the resulting exception and returns false, null or 0,
 * or does nothing. The helpers share one cached DAO that is rebuilt whenever the requested model
 * class changes, so alternating between sessions and events fetches a DAO on every switch.
 */
package com.zalmefen.connect.analyticshandlers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.zalmefen.connect.models.AnalyticsEventDataModel;
import com.zalmefen.connect.models.AnalyticsSessionDataModel;
import com.zalmefen.fmlentertainer.R;

import java.sql.SQLException;
import java.util.List;

public class AnalyticsDatabaseHandler extends OrmLiteSqliteOpenHelper {
    private static AnalyticsDatabaseHandler dbHandler;
    private static final int DATABASE_VERSION = 1;
    /**
     * The one DAO cache shared by both model classes; it holds only the DAO for the class used
     * most recently, and close() clears it.
     */
    private static RuntimeExceptionDao<?, ?> analyticsRuntimeDao = null;

    /**
     * Creates the helper only when none exists; later calls keep the first instance.
     */
    static void intialiseDBOBject(Context context) {
        if (dbHandler == null) {
            dbHandler = new AnalyticsDatabaseHandler(context);
        }

    }

    private AnalyticsDatabaseHandler(Context context) {
        // Passes R.raw.analytics_database_configs as OrmLite's table configuration file; raising
        // DATABASE_VERSION makes onUpgrade run on existing databases.
        super(context, "fml_Analytics.db", null, DATABASE_VERSION, R.raw.analytics_database_configs);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            // If the session table fails, the event table is not attempted; the error is only
            // printed.
            TableUtils.createTable(connectionSource, AnalyticsSessionDataModel.class);
            TableUtils.createTable(connectionSource, AnalyticsEventDataModel.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // Drops both tables, ignoring errors for missing ones, and recreates them, so a
            // version change discards every stored session and event.
            TableUtils.dropTable(connectionSource, AnalyticsSessionDataModel.class, true);
            TableUtils.dropTable(connectionSource, AnalyticsEventDataModel.class, true);
            this.onCreate(db, connectionSource);
        } catch (SQLException e) {
            // Unlike in onCreate, a failure here is rethrown as a RuntimeException.
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the cached DAO when it serves the same class and otherwise fetches a new one and
     * replaces the cache; for example, the sequence session, event, session fetches a DAO three
     * times.
     */
    private RuntimeExceptionDao<?, ?> getAnalyticsDataDao(Class<?> analyticsDataModel) {
        if (analyticsRuntimeDao == null) {
            analyticsRuntimeDao = this.getRuntimeExceptionDao(analyticsDataModel);
        } else if (!analyticsDataModel.equals(analyticsRuntimeDao.getDataClass())) {
            analyticsRuntimeDao = this.getRuntimeExceptionDao(analyticsDataModel);
        }

        return analyticsRuntimeDao;
    }

    /**
     * Null before any helper has run and after close(); otherwise it is the DAO for whichever
     * model class was used last, so callers must check its data class.
     */
    public static RuntimeExceptionDao<?, ?> getInitialsedAnalyticsDataDao() {
        return analyticsRuntimeDao;
    }

    @Override
    public void close() {
        super.close();
        // Clearing the cache makes the next helper call fetch a fresh DAO.
        analyticsRuntimeDao = null;
    }

    /**
     * Lazily creates the shared helper; the Context passed on later calls is ignored.
     */
    public static AnalyticsDatabaseHandler getInstance(Context context) {
        if (dbHandler == null) {
            intialiseDBOBject(context);
        }

        return dbHandler;
    }

    static boolean addAnalyticObject(Object analyticsDataModel, Class<?> dataModelClass) {
        boolean entryStatus = false;
        try {
            // The raw cast allows an Object argument; a row count of 0, or any exception, such as
            // a null dbHandler or a model of a different class, gives false with nothing logged.
            int count = ((RuntimeExceptionDao) dbHandler.getAnalyticsDataDao(dataModelClass)).create(analyticsDataModel);
            if (count != 0) {
                entryStatus = true;
            }
        } catch (Exception e) {
        }
        return entryStatus;
    }

    static boolean updateAnalyticObject(Object analyticsDataModel, Class<?> dataModelClass) {
        boolean entryStatus = false;
        try {
            // OrmLite updates by id, so a model whose id matches no row updates 0 rows and returns
            // false.
            int count = ((RuntimeExceptionDao) dbHandler.getAnalyticsDataDao(dataModelClass)).update(analyticsDataModel);
            if (count != 0) {
                entryStatus = true;
            }
        } catch (Exception e) {
        }
        return entryStatus;
    }


    static Object getLastAddedObject(Class<?> dataModelClass, String column) {
        try {
            QueryBuilder<?, ?> queryBuilder = dbHandler.getAnalyticsDataDao(dataModelClass).queryBuilder();
            // Sorting on column in descending order and keeping one row returns the row with the
            // largest value in that column; for example, ids 3, 7 and 5 yield the row with id 7.
            queryBuilder.limit((long) 1).orderBy(column, false);
            List<?> list = queryBuilder.query();
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    static long getEventsEntriesCounts(Class<?> dataModelClass) {
        try {
            // Counts every row in the class's table; a failure also returns 0, which a caller
            // cannot tell apart from an empty table.
            return dbHandler.getAnalyticsDataDao(dataModelClass).countOf();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;

    }

    static Object getFirstAddedObject(Class<?> dataModelClass) {
        try {
            QueryBuilder<?, ?> queryBuilder = dbHandler.getAnalyticsDataDao(dataModelClass).queryBuilder();
            // The query sets no ordering, so the row returned is whichever row the database yields
            // first.
            queryBuilder.limit((long) 1);
            List<?> list = queryBuilder.query();
            if (list != null && list.size() > 0) {
                return list.get(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns every row whose column equals value; an empty list means no match, while null means
     * the query failed.
     */
    public static List<?> getObjectsByID(Class<?> dataModelClass, String column, int value) {
        try {
            QueryBuilder<?, ?> queryBuilder = dbHandler.getAnalyticsDataDao(dataModelClass).queryBuilder();
            queryBuilder.where().eq(column, value);
            return queryBuilder.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Deletes every row whose column equals value; failures are only printed, so the caller cannot
     * tell whether anything was removed.
     */
    static void removeItems(Class<?> dataModelClass, String column, int value) {
        try {
            DeleteBuilder<?, ?> deletebuilder = dbHandler.getAnalyticsDataDao(dataModelClass).deleteBuilder();
            deletebuilder.where().eq(column, value);
            deletebuilder.delete();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
