/*
 * Opens the multi-upload process database at version 5 with a table mapped from
 * MultiUploadProcessCache. Upgrading from version 4 first adds an audios TEXT column to the
 * MultiUploadProcessCacheFile table; then every upgrade drops and recreates the
 * MultiUploadProcessCache table.
 */
package com.seltanex.street.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.seltanex.street.db.models.MultiUploadProcessCache;

public class MultiUploadProcessHelperOrm extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "MultiUploadProcessCache.db";
	private static final int DATABASE_VERSION = 5;

	public MultiUploadProcessHelperOrm(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * onCreate() is only called if the database doesn't exist yet.
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, MultiUploadProcessCache.class);
		} catch (java.sql.SQLException e) {
		}
	}

	/**
	 * onUpgrade() is only called if the database is older than the version mentioned in the constructor.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldDBVersionCode, int newDBVersionCode) {
		try {
			// Case 4 has no break and runs on into default: old version 4 gets the ALTER then the
			// rebuild, while old version 3 gets only the rebuild. A failing ALTER throws Android's
			// unchecked SQLException, which the java.sql catch here does not catch.
			switch (oldDBVersionCode) {
			case 4:
				//给MultiUploadProcessCacheFile表增加一个配音字段audios
				db.execSQL("ALTER TABLE 'MultiUploadProcessCacheFile' ADD 'audios' TEXT;");
			default:
				break;
			}
			TableUtils.dropTable(connectionSource, MultiUploadProcessCache.class, true);
			onCreate(db, connectionSource);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}
}
