/*
 * Keeps one process-wide helper for the offline cache database, which holds tables for Baby and
 * SystemNotificationDTO. The getters create the DAOs on first use and cache them in fields, and
 * close clears those fields so the next getter call fetches new DAOs.
 * resetOfflineDataCacheHelperOrm swaps in a new singleton and passes its DAOs to the two adapter
 * singletons.
 */
package com.seltanex.street.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.seltanex.street.db.adapter.BabyOfflineDBA;
import com.seltanex.street.db.adapter.SystemNotificationDBA;
import com.seltanex.street.db.models.SystemNotificationDTO;
import com.seltanex.street.models.Baby;

import java.sql.SQLException;

import me.garvanor.foundation.helper.LogHelper;

public class OfflineDataCacheHelperOrm extends OrmLiteSqliteOpenHelper {
	public static final String DATABASE_NAME = "OfflineDataCache.db";
	private static final int DATABASE_VERSION = 1;

	private static OfflineDataCacheHelperOrm instance;
	/**
	 * Only the first call's context is kept; later calls return the existing helper and ignore
	 * their argument.
	 */
	public static OfflineDataCacheHelperOrm getInstance(Context context){
		if(instance == null)
			instance = new OfflineDataCacheHelperOrm(context);
		return instance;
	}

	/**
	 * The DAOs come from the new singleton, so later adapter queries go through it.
	 */
	public void resetOfflineDataCacheHelperOrm(Context context) throws SQLException {
		instance = new OfflineDataCacheHelperOrm(context);
		babyDao = instance.getDao(Baby.class);	
		systemNotificationDao = instance.getDao(SystemNotificationDTO.class);
		BabyOfflineDBA.getInstance(context).setBabyDAO(babyDao);
		SystemNotificationDBA.getInstance(context).setSystemNotificationDAO(systemNotificationDao);
	}
	
	private OfflineDataCacheHelperOrm(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	private Dao<Baby, Long> babyDao = null;
	private Dao<SystemNotificationDTO, Long> systemNotificationDao = null;
	
	/**
	 * onCreate() is only called if the database doesn't exist yet.
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			// IfNotExists keeps an existing table as it is rather than failing creation.
			TableUtils.createTableIfNotExists(connectionSource, Baby.class);
			TableUtils.createTableIfNotExists(connectionSource, SystemNotificationDTO.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * onUpgrade() is only called if the database is older than the version mentioned in the constructor.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldDBVersionCode, int newDBVersionCode) {
		// Upgrades only log, so raising DATABASE_VERSION leaves both table schemas unchanged.
		LogHelper.i("OfflineDataCacheHelperOrm", "updat："+oldDBVersionCode + " to:"+newDBVersionCode);
	}

	/**
	 * Drops both tables, skipping a missing one, without recreating them; onCreate runs only when
	 * the database file is new.
	 */
	public void dropAllTable() throws Exception{
		TableUtils.dropTable(this.getConnectionSource(), Baby.class, true);
		TableUtils.dropTable(this.getConnectionSource(), SystemNotificationDTO.class, true);
	}
	
	@Override
	public void close() {
		super.close();
		babyDao = null;	
		systemNotificationDao = null;
	}

	public Dao<Baby, Long> getBabyDao() throws SQLException {
		if (babyDao == null) {
			babyDao = getDao(Baby.class);
		}
		return babyDao;
	}
	
	public Dao<SystemNotificationDTO, Long> getSystemNotificationDao() throws SQLException {
		if (systemNotificationDao == null) {
			systemNotificationDao = getDao(SystemNotificationDTO.class);
		}
		return systemNotificationDao;
	}
	
}
