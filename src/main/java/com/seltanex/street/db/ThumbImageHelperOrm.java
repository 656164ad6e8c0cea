package com.seltanex.street.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.seltanex.street.db.models.ThumbImageDBClass;

/**
 * Owns thumbImage.db, which holds only the ThumbImageDBClass table; DbHelperOrm builds a new one
 * per call.
 */
public class ThumbImageHelperOrm extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "thumbImage.db";
	private static final int DATABASE_VERSION = 1;

	public ThumbImageHelperOrm(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * onCreate() is only called if the database doesn't exist yet.
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, ThumbImageDBClass.class);
		} catch (java.sql.SQLException e) {
		}
	}

	/**
	 * onUpgrade() is only called if the database is older than the version mentioned in the constructor.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVer, int newVer) {
		try {
			// Any version change drops and rebuilds the table, so every cached thumbnail row is
			// lost, not migrated.
			TableUtils.dropTable(connectionSource, ThumbImageDBClass.class, true);
			onCreate(db, connectionSource);
		} catch (java.sql.SQLException e) {
		}
	}
}
