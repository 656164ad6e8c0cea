/*
 * Opens a version-1 SQLite database holding one table mapped from FacePictureFile, created the
 * first time the file is opened. Any version rise drops that table and rebuilds it through
 * onCreate, so stored rows are lost rather than migrated.
 */
package com.seltanex.street.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.seltanex.street.db.models.FacePictureFile;

public class FaceScannerHelperOrm extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "TimeHutFaceScanner.db";
	private static final int DATABASE_VERSION = 1;

	public FaceScannerHelperOrm(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, FacePictureFile.class);
		} catch (java.sql.SQLException e) {
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVer, int newVer) {
		try {
			// The true flag ignores errors, so the drop goes ahead even when the table is absent.
			TableUtils.dropTable(connectionSource, FacePictureFile.class, true);
			onCreate(db, connectionSource);
		} catch (java.sql.SQLException e) {
		}
	}
}
