/*
 * Builds and opens a plain SQLite database whose schema is chosen by the type code passed to the
 * constructor. Only the diary-draft type has a schema, and its table is dropped and rebuilt both
 * on first creation and on any version change, so an upgrade discards every stored draft.
 */
package com.seltanex.street.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	private int dbType;
	
	public static final String BOOLEAN_YES = "Y";
	public static final String BOOLEAN_NO = "N";
	
	/**
	 * 缓存待提交的日记草稿
	 */
	public static final String DB_NAME_DIARY_DRAFT = "diaryDraftDB.db";
	public static final int DB_DIARY_DRAFT_VERSION = 2;
	public static final int DB_TYPE_DIARY_DRAFT = 2;
	
	public DBHelper(Context context, String name, int version, int db_type) {
		super(context, name, null, version);

		dbType = db_type;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A type code with no case here falls through the switch, so the database is left with no
		// tables.
		switch(dbType){
		case DB_TYPE_DIARY_DRAFT:
			initDiaryDraftDB(db);
			break;
		}
	}

	private void initDiaryDraftDB(SQLiteDatabase db) {
		// Dropping first lets onUpgrade reuse this routine on a database that already has the
		// table. The uploaded, private and share-to columns are NOT NULL, so every insert must
		// supply them.
		db.execSQL("DROP TABLE IF EXISTS " + Keys.KEY_DIARY_DRAFT_QUEUE);
		//根据宝宝ID缓存草稿
		db.execSQL("CREATE TABLE [" + Keys.KEY_DIARY_DRAFT_QUEUE
				+ "] (" 
				+ "[" + Keys.KEY_DIARY_DRAFT_ID + "] INTEGER PRIMARY KEY AUTOINCREMENT," 
				+ "[" + Keys.KEY_DIARY_DRAFT_DATE + "] INTEGER," + "[" + Keys.KEY_DIARY_DRAFT_BABY_ID + "] INTEGER,"
				+ "[" + Keys.KEY_DIARY_DRAFT_CONTENT + "] TEXT,"
				+ "[" + Keys.KEY_DIARY_DRAFT_UPLOADED + "] CHAR(1) NOT NULL," 
				+ "[" + Keys.KEY_DIARY_DRAFT_IS_PRIVATE + "] CHAR(1) NOT NULL," 
				+ "[" + Keys.KEY_DIARY_DRAFT_SHARE_TO + "] VARCHAR(70) NOT NULL,"
				+ "[" + Keys.KEY_DIARY_DRAFT_USERID + "] INTEGER"
				+ ");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

}
