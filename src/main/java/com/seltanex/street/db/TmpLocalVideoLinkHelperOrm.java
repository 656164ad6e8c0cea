package com.seltanex.street.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.seltanex.street.db.models.TmpLocalVideoLinkDBClass;

/**
 * Owns localVideoLink.db, which holds only the TmpLocalVideoLinkDBClass table; DbHelperOrm creates
 * and closes one per operation.
 */
public class TmpLocalVideoLinkHelperOrm extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "localVideoLink.db";
	private static final int DATABASE_VERSION = 1;

	public TmpLocalVideoLinkHelperOrm(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * onCreate() is only called if the database doesn't exist yet.
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, TmpLocalVideoLinkDBClass.class);
		} catch (java.sql.SQLException e) {
		}
	}

	/**
	 * onUpgrade() is only called if the database is older than the version mentioned in the constructor.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVer, int newVer) {
		try {
			// Upgrade drops then recreates, so stored local video links are discarded on any
			// version change.
			TableUtils.dropTable(connectionSource, TmpLocalVideoLinkDBClass.class, true);
			onCreate(db, connectionSource);
		} catch (java.sql.SQLException e) {
		}
	}
}
