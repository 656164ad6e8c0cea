/*
 * Runs generic ORMLite create, query, update and delete calls against one of several SQLite
 * helpers, picked by the type code given at construction. Each public method builds a fresh helper
 * through initHelper, gets a DAO for the entity class, runs one operation, then closes the helper
 * in finally, so no connection is held between calls. A SQLException is logged and becomes a
 * fallback result: -1 for counts, false for exists, an empty list for queries.
 */
package com.seltanex.street.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.garvanor.foundation.helper.LogHelper;

public class DbHelperOrm<T> {

	public static final int HELPER_TYPE_FACE_SCANNER = 1;
	public static final int HELPER_TYPE_KEY_VALUE_CACHE = 2;
	public static final int HELPER_TYPE_THUMB_IAMGE = 3;
	public static final int HELPER_TYPE_VIDEO_LOCAL_LINK = 4;
	public static final int HELPER_TYPE_VIDEO_UPLOAD_STATUS = 5;
	public static final int HELPER_TYPE_MULTI_UPLOAD_PROCESS = 6;
	public static final int HELPER_TYPE_MULTI_UPLOAD_PROCESS_FOR_QINIU = 7;

	private static final String TAG = "DbHelperOrm";

	private Context mContext;
	private OrmLiteSqliteOpenHelper db;
	private int helperType;

	public DbHelperOrm(Context context, int type) {
		this.mContext = context;
		this.helperType = type;
	}

	/**
	 * Replaces db with a new helper on every call. An unknown type code leaves db as it was, null
	 * on the first call, and the next getDao then throws a NullPointerException that no catch here
	 * handles.
	 */
	private void initHelper() {
		switch (helperType) {
		case HELPER_TYPE_FACE_SCANNER:
			db = new FaceScannerHelperOrm(mContext);
			break;
		case HELPER_TYPE_KEY_VALUE_CACHE:
			db = new DBCacheHelperOrm(mContext);
			break;
		case HELPER_TYPE_THUMB_IAMGE:
			db = new ThumbImageHelperOrm(mContext);
			break;
		case HELPER_TYPE_VIDEO_LOCAL_LINK:
			db = new TmpLocalVideoLinkHelperOrm(mContext);
			break;
		case HELPER_TYPE_VIDEO_UPLOAD_STATUS:
			db = new VideoUploadStatusHelperOrm(mContext);
			break;
		case HELPER_TYPE_MULTI_UPLOAD_PROCESS:
			db = new MultiUploadProcessHelperOrm(mContext);
			break;
		case HELPER_TYPE_MULTI_UPLOAD_PROCESS_FOR_QINIU:
			db = new MultiUploadProcessForQiniuHelperOrm(mContext);
			break;
		}
	}

	public int create(T po) {
		initHelper();
		// -1 stands for failure; on success this takes the row count that dao.create returns.
		int tmp = -1;
		try {
			Dao dao = db.getDao(po.getClass());
			tmp = dao.create(po);
		} catch (SQLException e) {
			LogHelper.e(TAG, e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return tmp;
	}

	public boolean exists(Class<? extends Object> po, Map<String, String> where) {
		initHelper();
		boolean flag = false;
		try {
			Dao dao = db.getDao(po);
			// queryForFieldValues keeps only rows where every map entry equals its column, so an
			// empty list means no match and flag stays false.
			List list = dao.queryForFieldValues(where);
			if (list.size() > 0) {
				flag = true;
			}
		} catch (SQLException e) {
			LogHelper.e(TAG, e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return flag;
	}

	/**
	 * Inserts po only when no row matches every entry of where. The result is -1 both when a match
	 * exists and when a call fails; for example, one stored match gives size 1, no insert, and -1.
	 */
	public int createIfNotExists(T po, Map<String, Object> where) {
		initHelper();
		int tmp = -1;
		try {
			Dao dao = db.getDao(po.getClass());
			List list = dao.queryForFieldValues(where);
			if (list.size() < 1) {
				tmp = dao.create(po);
			}
		} catch (SQLException e) {
			LogHelper.e(TAG, e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return tmp;
	}

	public List<T> queryForEq(Class<T> po, String field, Object key) {
		initHelper();
		// Copying into a fresh list means the caller gets an empty list, not null, when the query
		// fails.
		List<T> list = new ArrayList<T>();
		try {
			Dao<T, ?> dao = db.getDao(po);
			List<T> temp = dao.queryForEq(field, key);
			list.addAll(temp);
		} catch (SQLException e) {
			LogHelper.e(TAG, e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return list;
	}

	public int remove(T po) {
		initHelper();
		int tmp = -1;
		try {
			Dao dao = db.getDao(po.getClass());
			tmp = dao.delete(po);
		} catch (SQLException e) {
			LogHelper.e(TAG, e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return tmp;
	}

	public void createOrUpdate(T po) {
		initHelper();
		try {
			Dao dao = db.getDao(po.getClass());
			dao.createOrUpdate(po);
		} catch (SQLException e) {
			LogHelper.e(TAG, e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	public int update(T po) {
		initHelper();
		int tmp = -1;
		try {
			Dao dao = db.getDao(po.getClass());
			tmp = dao.update(po);
		} catch (SQLException e) {
			LogHelper.e(TAG, e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return tmp;
	}

	public List<T> queryForAll(Class<T> po) {
		initHelper();
		List<T> list = new ArrayList<T>();
		try {
			Dao<T, ?> dao = db.getDao(po);
			List<T> temp = dao.queryForAll();
			list.addAll(temp);
		} catch (SQLException e) {
			LogHelper.e(TAG, e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return list;
	}

	/**
	 * The class only picks a DAO to run raw SQL through; all rows of tableName are removed,
	 * whatever table the class maps to.
	 */
	public void clearTable(Class<T> po, String tableName) {
		initHelper();
		try {
			Dao<T, ?> dao = db.getDao(po);
			dao.executeRawNoArgs("delete from " + tableName);
		} catch (SQLException e) {
			LogHelper.e(TAG, e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
}
