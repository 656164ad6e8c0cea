package com.seltanex.street.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.seltanex.street.db.models.MultiUploadProcessForQiniuCache;

/**
 * Owns MultiUploadProcessForQiniuCache.db, a separate file from MultiUploadProcessCache.db,
 * holding only the MultiUploadProcessForQiniuCache table.
 */
public class MultiUploadProcessForQiniuHelperOrm extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "MultiUploadProcessForQiniuCache.db";
	private static final int DATABASE_VERSION = 1;

	public MultiUploadProcessForQiniuHelperOrm(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * onCreate() is only called if the database doesn't exist yet.
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, MultiUploadProcessForQiniuCache.class);
		} catch (java.sql.SQLException e) {
		}
	}

	/**
	 * onUpgrade() is only called if the database is older than the version mentioned in the constructor.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVer, int newVer) {
		try {
			// Upgrading drops and recreates the table, so saved upload progress is lost rather
			// than migrated.
			TableUtils.dropTable(connectionSource, MultiUploadProcessForQiniuCache.class, true);
			onCreate(db, connectionSource);
		} catch (java.sql.SQLException e) {
		}
	}
}
