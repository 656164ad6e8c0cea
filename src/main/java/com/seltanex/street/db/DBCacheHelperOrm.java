package com.seltanex.street.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.seltanex.street.db.models.KeyValueCache;

/**
 * Owns the KeyValueCache.db file, which holds only the KeyValueCache table.
 */
public class DBCacheHelperOrm extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "KeyValueCache.db";
	/**
	 * Raising this makes existing installs run onUpgrade, which discards every cached entry.
	 */
	private static final int DATABASE_VERSION = 2;

	public DBCacheHelperOrm(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * onCreate() is only called if the database doesn't exist yet.
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, KeyValueCache.class);
		} catch (java.sql.SQLException e) {
		}
	}

	/**
	 * onUpgrade() is only called if the database is older than the version mentioned in the constructor.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVer, int newVer) {
		// Drop then recreate: stored rows are not migrated, so the cache is empty after any
		// version change.
		try {
			TableUtils.dropTable(connectionSource, KeyValueCache.class, true);
			onCreate(db, connectionSource);
		} catch (java.sql.SQLException e) {
		}
	}
}
