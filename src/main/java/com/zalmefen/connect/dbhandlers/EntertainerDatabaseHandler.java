/*
 * Keeps one ORMLite SQLite helper for the app and offers static save, query and delete helpers
 * over the model tables. init must run before any static helper, because every helper calls into
 * the single instance without a null check. onCreate creates ten tables if they are absent.
 * onUpgrade switches on the stored old version and runs the migration steps from that version up
 * to 10, then calls onCreate so any table still missing is created. Every helper gets its DAO
 * through getCachedDao, which keeps one DAO in a static slot and swaps it when a different class
 * is asked for. Most helpers catch exceptions and print them, so failures show up as a null list,
 * a false result or no effect.
 */
package com.zalmefen.connect.dbhandlers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.zalmefen.connect.models.CountryItemModel;
import com.zalmefen.connect.models.ModelCheersRule;
import com.zalmefen.connect.models.ModelDeliveryRule;
import com.zalmefen.connect.models.ModelFavouriteInfo;
import com.zalmefen.connect.models.ModelFilterOptionsItem;
import com.zalmefen.connect.models.ModelFilterSelectionItem;
import com.zalmefen.connect.models.ModelLocationItem;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.models.ModelOutletAttributes;
import com.zalmefen.connect.models.ModelRedeemptionValues;
import com.zalmefen.fmlentertainer.R;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class EntertainerDatabaseHandler extends OrmLiteSqliteOpenHelper {

	/**
	 * Set once by init and read by every static helper and migration step. If init has not run,
	 * those calls throw NullPointerException.
	 */
	private static EntertainerDatabaseHandler instance;
	/**
	 * Holds the DAO of the class asked for most recently. getCachedDao replaces it and close()
	 * clears it.
	 */
	private static RuntimeExceptionDao<?, ?> cachedDao;

	/**
	 * Only the first call builds the helper; later calls, even with another Context, are ignored.
	 */
	public static void init(Context context) {
		if (instance == null) {
			instance = new EntertainerDatabaseHandler(context);
		}
	}

	private EntertainerDatabaseHandler(Context context) {
		// The arguments are the database file name, a null cursor factory, schema version 10 and
		// the raw ORMLite table config. Raising the version makes the platform call onUpgrade with
		// the stored old version.
		super(context, "fml_App_Database.db", null,
				10,
				R.raw.entertainer_ormlite_config);

	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		// createTableIfNotExists makes this safe to rerun, which onUpgrade relies on. All ten
		// calls share one try, so a failure on one table skips the tables after it.
		try {
			TableUtils.createTableIfNotExists(connectionSource, ModelFilterOptionsItem.class);
			TableUtils.createTableIfNotExists(connectionSource, ModelLocationItem.class);
			TableUtils.createTableIfNotExists(connectionSource, ModelMerchant.class);
			TableUtils.createTableIfNotExists(connectionSource, ModelFavouriteInfo.class);
			TableUtils.createTableIfNotExists(connectionSource, ModelRedeemptionValues.class);
			TableUtils.createTableIfNotExists(connectionSource, CountryItemModel.class);
			TableUtils.createTableIfNotExists(connectionSource, ModelFilterSelectionItem.class);
			TableUtils.createTableIfNotExists(connectionSource, ModelCheersRule.class);// v7
			TableUtils.createTableIfNotExists(connectionSource, ModelDeliveryRule.class);//v8
			TableUtils.createTableIfNotExists(connectionSource, ModelOutletAttributes.class);//v9

		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// Each case lists the whole chain from its version up to 10 and ends in break rather than
		// falling through. For example, oldVersion 7 runs createDeliveryRuleTable,
		// addOutletAttributes and recreateCheersAndDeliveryTables. Cases 5 and 6 are identical. An
		// old version outside 2 to 9 matches no case and only gets the final create pass.
		switch (oldVersion) {
			case 2:
				try {
					// This raw ALTER throws if merchant_pin already exists; the error is printed
					// and the steps below still run. It also leaves the ModelMerchant DAO in the
					// cached slot.
					instance.getCachedDao(ModelMerchant.class)
							.executeRaw("ALTER TABLE `ModelMerchant` ADD COLUMN merchant_pin STRING;");
				}catch (Exception ex){
					ex.printStackTrace();
				}
				try{
					TableUtils.dropTable(connectionSource, ModelLocationItem.class, true);
					TableUtils.createTableIfNotExists(connectionSource, ModelLocationItem.class);
				}catch(Exception ex){
					ex.printStackTrace();
				}
				try{
					TableUtils.createTableIfNotExists(this.connectionSource, ModelRedeemptionValues.class);
				}catch(SQLException ex){
					ex.printStackTrace();
				}
				// From here, case 2 runs the same chain as case 3, so the location table is
				// dropped and rebuilt again further down. Each rebuild leaves it empty.
				recreateRedemptionTable(connectionSource);
				recreateLocationTable(connectionSource);
				createFilterSelectionTable(connectionSource);
				rebuildLocationAndCheersRule(connectionSource);
				createDeliveryRuleTable(connectionSource);
				addOutletAttributes(connectionSource);
				recreateCheersAndDeliveryTables(connectionSource);
				break;
			case 3:
				recreateRedemptionTable(connectionSource);
				recreateLocationTable(connectionSource);
				createFilterSelectionTable(connectionSource);
				rebuildLocationAndCheersRule(connectionSource);
				createDeliveryRuleTable(connectionSource);
				addOutletAttributes(connectionSource);
				recreateCheersAndDeliveryTables(connectionSource);
				break;
			case 4:
				recreateLocationTable(connectionSource);
				createFilterSelectionTable(connectionSource);
				rebuildLocationAndCheersRule(connectionSource);
				createDeliveryRuleTable(connectionSource);
				addOutletAttributes(connectionSource);
				recreateCheersAndDeliveryTables(connectionSource);
				break;
			case 5:
				createFilterSelectionTable(connectionSource);
				rebuildLocationAndCheersRule(connectionSource);
				createDeliveryRuleTable(connectionSource);
				addOutletAttributes(connectionSource);
				recreateCheersAndDeliveryTables(connectionSource);
				break;
			case 6:
				createFilterSelectionTable(connectionSource);
				rebuildLocationAndCheersRule(connectionSource);
				createDeliveryRuleTable(connectionSource);
				addOutletAttributes(connectionSource);
				recreateCheersAndDeliveryTables(connectionSource);
				break;
			case 7:
				createDeliveryRuleTable(connectionSource);
				addOutletAttributes(connectionSource);
				recreateCheersAndDeliveryTables(connectionSource);
				break;
			case 8:
				addOutletAttributes(connectionSource);
				recreateCheersAndDeliveryTables(connectionSource);
				break;
			case 9:
				recreateCheersAndDeliveryTables(connectionSource);
				break;
		}
		// After any migration path, this pass creates every table the path did not touch.
		// ModelFavouriteInfo is also in onCreate, so calling it first here changes nothing if it
		// already exists.
		try {
			TableUtils.createTableIfNotExists(connectionSource, ModelFavouriteInfo.class);
			onCreate(database, connectionSource);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The two steps have separate try blocks, so a failed table creation does not skip the column
	 * add. The ALTER gives no column type, which SQLite accepts. Running it a second time throws
	 * on the duplicate column, and that error is printed.
	 */
	private static void addOutletAttributes(ConnectionSource connectionSource) {
		try {
			TableUtils.createTableIfNotExists(connectionSource, ModelOutletAttributes.class);
		}catch (Exception ex){
			ex.printStackTrace();
		}
		try {
			instance.getCachedDao(ModelMerchant.class)
					.executeRaw("ALTER TABLE `ModelMerchant` ADD COLUMN attributes;");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private static void createDeliveryRuleTable(ConnectionSource connectionSource){
		try {
			TableUtils.createTableIfNotExists(connectionSource, ModelDeliveryRule.class);//v8
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * The location table is dropped, which discards its rows. The cheers rule table is only
	 * created if absent, so its rows survive this step.
	 */
	private static void rebuildLocationAndCheersRule(ConnectionSource connectionSource){
		try {
			TableUtils.dropTable(connectionSource, ModelLocationItem.class, true);
			TableUtils.createTableIfNotExists(connectionSource,	ModelLocationItem.class);
		}catch (Exception ex){
			ex.printStackTrace();
		}
		try {
			TableUtils.createTableIfNotExists(connectionSource, ModelCheersRule.class);// v7
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
	}

	private static void createFilterSelectionTable(ConnectionSource connectionSource){
		try {
			TableUtils.createTableIfNotExists(connectionSource,
					ModelFilterSelectionItem.class);
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Dropping with ignoreErrors true means a missing table does not stop the recreate. The
	 * rebuilt table is empty.
	 */
	private static void recreateLocationTable(ConnectionSource connectionSource){
		try {
			TableUtils.dropTable(connectionSource,
					ModelLocationItem.class, true);
			TableUtils.createTableIfNotExists(connectionSource,
					ModelLocationItem.class);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}

	private static void recreateRedemptionTable(ConnectionSource connectionSource){
		try {
			TableUtils.dropTable(connectionSource,
					ModelRedeemptionValues.class, true);
			TableUtils
					.createTableIfNotExists(connectionSource,
							ModelRedeemptionValues.class);

		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Every case from 2 to 9 ends here, so both rule tables are always dropped and rebuilt empty
	 * on any upgrade that matches a case. Separate try blocks keep a failure on one table from
	 * skipping the other.
	 */
	private static void recreateCheersAndDeliveryTables(ConnectionSource connectionSource){
		try{
			TableUtils.dropTable(connectionSource, ModelCheersRule.class, true);
			TableUtils.createTableIfNotExists(connectionSource,	ModelCheersRule.class);
		}catch (Exception ex){
			ex.printStackTrace();
		}
		try{
			TableUtils.dropTable(connectionSource,
					ModelDeliveryRule.class, true);

			TableUtils
					.createTableIfNotExists(connectionSource,
							ModelDeliveryRule.class);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * One static slot holds one DAO at a time, shared by every helper method. close() empties it.
	 * The slot is read once: another thread may swap it for another class's DAO in between.
	 */
	@SuppressWarnings("unchecked")
	private RuntimeExceptionDao<?, ?> getCachedDao(Class<?> clazz) {
		RuntimeExceptionDao<?, ?> dao = cachedDao;
		// The match is by data class. For example, a ModelMerchant call followed by a
		// ModelLocationItem call replaces the slot, and a second ModelLocationItem call then
		// reuses it.
		if (dao == null || !clazz.equals(dao.getDataClass())) {
			dao = getRuntimeExceptionDao(clazz);
			cachedDao = dao;
		}
		return dao;
	}

	@Override
	public void close() {
		// Clearing the slot after the connection closes forces the next helper call to fetch a DAO
		// again instead of reusing one tied to the closed source.
		super.close();
		cachedDao = null;
	}

	@SuppressWarnings("unchecked")
	public static void saveOrUpdate(Class<?> classType, Object object) {
		try {
			RuntimeExceptionDao dao = (RuntimeExceptionDao) instance.getCachedDao(classType);
			dao.createOrUpdate(object);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@SuppressWarnings("unchecked")
	public static void saveAllOrUpdateBatch(List<Object> list, Class<?> classType) {
		// The DAO lookup runs outside the try, so an exception from it reaches the caller. Only
		// the batch run itself is caught.
		DaoBulkSaver daoBulkSaver = new DaoBulkSaver((RuntimeExceptionDao) instance.getCachedDao(classType), list, classType);
		try {
			daoBulkSaver.dao.callBatchTasks(new DaoBulkSaver.SaveTask(daoBulkSaver));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	@SuppressWarnings("unchecked")
	public static void insertAllIfAbsent(List<Object> list, Class<?> classType){

		// As in the batch save, the lookup is outside the try. Inside one batch, createIfNotExists
		// leaves any item whose id already exists unchanged and inserts the rest.
		BatchInsertTask batchInsertTask = new BatchInsertTask((RuntimeExceptionDao)instance.getCachedDao(classType), list);

		try {
			batchInsertTask.dao.callBatchTasks(new Callable() {
				@Override
				public Object call() throws Exception {
					for(Object item : batchInsertTask.items){
						batchInsertTask.dao.createIfNotExists(item);
					}
					return null;
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@SuppressWarnings("unchecked")
	public static boolean updateRecord(Object object, Class<?> classType) {
		int result = 0;
		try {
			RuntimeExceptionDao dao = (RuntimeExceptionDao) instance.getCachedDao(classType);
			result = dao.update(object);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result != 0;
	}

	@SuppressWarnings("unchecked")
	public static <T> List<T> queryByIntField(Class<T> className, String columnName, int id) {
		List<?> list = null;
		try {
			QueryBuilder<?, ?> queryBuilder = instance.getCachedDao(className).queryBuilder();
			queryBuilder.where().eq(columnName, id);
			list = queryBuilder.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (List<T>) list;
	}
	public static <T> List<T> queryByLongField(Class<T> className, String columnName, long id) {
		List<?> list = null;
		try {
			QueryBuilder<?, ?> queryBuilder = instance.getCachedDao(className).queryBuilder();
			queryBuilder.where().eq(columnName, id);
			list = queryBuilder.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (List<T>) list;
	}

	@SuppressWarnings("unchecked")
	public static <T> List<T> queryByLongList(Class<T> clazz, String columnName, List<Long> idList) {
		List<?> list = null;
		try {
			QueryBuilder<?, ?> queryBuilder = instance.getCachedDao(clazz).queryBuilder();
			queryBuilder.where().in(columnName, idList);
			list = queryBuilder.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (List<T>) list;
	}

	@SuppressWarnings("unchecked")
	public static <T> List<T> queryByStringField(Class<T> className, String columnName, String idValue) {
		List<?> list = null;
		try {
			QueryBuilder<?, ?> queryBuilder = instance.getCachedDao(className).queryBuilder();
			queryBuilder.where().eq(columnName, idValue);
			list = queryBuilder.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (List<T>) list;
	}

	@SuppressWarnings("unchecked")
	public static <T> List<T> queryAll(Class<T> className) {
		List<?> list = null;
		try {
			list = instance.getCachedDao(className).queryBuilder().query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (List<T>) list;
	}

	@SuppressWarnings("unchecked")
	public static void deleteByStringList(Class<?> clazz, String columnName, List<String> idList) {
		try {
			DeleteBuilder<?, ?> deleteBuilder = instance.getCachedDao(clazz).deleteBuilder();
			deleteBuilder.where().in(columnName, idList);
			deleteBuilder.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	public static void deleteByTwoLongFields(Class<?> className, String columnOne, long valueOne, String columnTwo, long valueTwo) {
		try {
			DeleteBuilder<?, ?> deleteBuilder = instance.getCachedDao(className).deleteBuilder();
			deleteBuilder.where().eq(columnOne, valueOne).and().eq(columnTwo, valueTwo);
			deleteBuilder.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	public static <T> List<T> queryByTwoLongFields(Class<T> className, String columnOne, long valueOne, String columnTwo, long valueTwo) {
		List<?> list = null;
		try {
			QueryBuilder<?, ?> queryBuilder = instance.getCachedDao(className).queryBuilder();
			queryBuilder.where().eq(columnOne, valueOne).and().eq(columnTwo, valueTwo);
			list = queryBuilder.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (List<T>) list;
	}

	@SuppressWarnings("unchecked")
	public static <T> List<T> queryByLongAndString(Class<T> className, String columnOne, long valueOne, String columnTwo, String valueTwo) {
		List<?> list = null;
		try {
			QueryBuilder<?, ?> queryBuilder = instance.getCachedDao(className).queryBuilder();
			queryBuilder.where().eq(columnOne, valueOne).and().eq(columnTwo, valueTwo);
			list = queryBuilder.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (List<T>) list;
	}



	@SuppressWarnings("unchecked")
	public static void deleteItems(Class<?> className, List<Object> idList){
		try {
			((RuntimeExceptionDao) instance.getCachedDao(className)).delete(idList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	public static void deleteRecord(Class<?> className, Object object) {
		try {
			RuntimeExceptionDao dao = (RuntimeExceptionDao) instance.getCachedDao(className);
			dao.delete(object);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	public static void clearTable(Class<?> className) {
		try {
			List allDataList = instance.getCachedDao(className).queryForAll();
			instance.getCachedDao(className).delete(allDataList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
