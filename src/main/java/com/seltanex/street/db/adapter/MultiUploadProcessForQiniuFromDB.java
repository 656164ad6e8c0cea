/*
 * Stores one string value per key in a cache table through a static DbHelperOrm, which
 * initMultiUploadProcessFromDBInstance must create before any other call is made. Reads take the
 * first row that matches the key, writes update that row or create one, and deletes remove every
 * matching row. Failures are logged and turned into an empty list, an empty string or false.
 */
package com.seltanex.street.db.adapter;

import android.content.Context;

import com.seltanex.street.db.DbHelperOrm;
import com.seltanex.street.db.models.MultiUploadProcessForQiniuCache;

import java.util.ArrayList;
import java.util.List;

import me.garvanor.foundation.helper.LogHelper;

public class MultiUploadProcessForQiniuFromDB {
	private static DbHelperOrm<MultiUploadProcessForQiniuCache> mDbHelperOrm = null;
    
    public static void initMultiUploadProcessFromDBInstance(Context context){
    	if(mDbHelperOrm == null) {
    		// Created once; later calls leave the existing helper in place.
    		mDbHelperOrm = new DbHelperOrm<MultiUploadProcessForQiniuCache>(context.getApplicationContext(), 7);
    	}
    }
    
    public static boolean deleteListListFromDBByKey(String key) {
    	boolean ret = true;
    	try {
    		List<MultiUploadProcessForQiniuCache> list = getListListFromDBByKey(key);
			// Every row stored under the key is removed, not only the first one.
			if(list.size() > 0) {
				for(int n = 0; n < list.size(); n++) {
					mDbHelperOrm.remove(list.get(n));
				}
			}
		}catch(Exception e) {
    		ret = false;
			LogHelper.e("deleteListListFromDBByKey", e.getMessage());
		}
    	return ret;
    }
    
    /**
     * Returns "" when no row has the key. When several rows match, only the first row's value is
     * used.
     */
    public static String getValueFromDBByKey(String key) {
    	String ret = "";
    	List<MultiUploadProcessForQiniuCache> list = getListListFromDBByKey(key);
		if(list.size() > 0) {
			ret = list.get(0).value;
		}
    	return ret;
    }
    
    private static List<MultiUploadProcessForQiniuCache> getListListFromDBByKey(String key) {
    	List<MultiUploadProcessForQiniuCache> list = new ArrayList<MultiUploadProcessForQiniuCache>();
    	try {
    		list.addAll(mDbHelperOrm.queryForEq(MultiUploadProcessForQiniuCache.class, "key", key));
    	}catch(Exception e) {
			LogHelper.e("getListListFromDBByKey", e.getMessage());
		}
    	return list;
    }
    
    public static boolean updateValueInDBByKey(String key, String value) {
    	// Starting at -1 means an exception returns false. An update that reports 0 rows still
    	// counts as success, because the test is ret >= 0.
    	int ret = -1;
    	try {
			List<MultiUploadProcessForQiniuCache> list = getListListFromDBByKey(key);
			if(list != null && list.size() > 0) {
				MultiUploadProcessForQiniuCache tmp = list.get(0);
				tmp.value = value;
				ret = mDbHelperOrm.update(tmp);
			}else {
				MultiUploadProcessForQiniuCache tmp = new MultiUploadProcessForQiniuCache(key, value);
				ret = mDbHelperOrm.create(tmp);
			}
			
		}catch(Exception e) {
			LogHelper.e("updateValueInDBByKey", e.getMessage());
		}
    	return ret >= 0;
    }
}
