package com.seltanex.street.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.seltanex.street.db.models.VideoUploadStatusFile;

/**
 * Owns localeTmpImage.db, which holds only the VideoUploadStatusFile table. Renaming DATABASE_NAME
 * would start an empty file and leave the old one behind.
 */
public class VideoUploadStatusHelperOrm  extends OrmLiteSqliteOpenHelper{
	
	
	private static final String DATABASE_NAME = "localeTmpImage.db";
	private static final int DATABASE_VERSION = 1;
	
	public VideoUploadStatusHelperOrm(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	
	/**
	 * onCreate() is only called if the database doesn't exist yet.
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, VideoUploadStatusFile.class);
		} catch (java.sql.SQLException e) {
		}
	}
	
	/**
	 * onUpgrade() is only called if the database is older than the version mentioned in the constructor.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVer, int newVer) {
		try {
			// Drop then recreate, so every stored upload status is discarded when the version
			// rises.
			TableUtils.dropTable(connectionSource, VideoUploadStatusFile.class, true);
			onCreate(db, connectionSource);
		} catch (java.sql.SQLException e) {
		}
	}
}
