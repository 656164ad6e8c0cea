/*
 * Records upload progress as several rows under one key, through a static DbHelperOrm that
 * initMultiUploadProcessFromDBInstance must create first. Each call to updateValueInDBByKey adds a
 * new row and never updates an existing one. Rows for a key are read back sorted by the cache
 * class's own ordering, and deleteListListFromDBByKey trims that sorted list from a given position
 * to its end.
 */
package com.seltanex.street.db.adapter;

import android.content.Context;

import com.seltanex.street.db.DbHelperOrm;
import com.seltanex.street.db.models.MultiUploadProcessCache;
import com.seltanex.street.moment.models.UploadTokenFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.garvanor.foundation.helper.LogHelper;

public class MultiUploadProcessFromDB {
	private static DbHelperOrm<MultiUploadProcessCache> mDbHelperOrm = null;
    
    public static void initMultiUploadProcessFromDBInstance(Context context){
    	if(mDbHelperOrm == null) {
    		mDbHelperOrm = new DbHelperOrm<MultiUploadProcessCache>(context.getApplicationContext(), 6);
    	}
    }
    
    /**
     * 从from开始删除到最后一个 (from is 1-based)
     */
    public static boolean deleteListListFromDBByKey(String key, int from) {
    	boolean ret = true;
    	try {
    		List<MultiUploadProcessCache> list = getListListFromDBByKey(key);
			// For 5 rows, from 3 removes sorted entries 3 to 5 (indices 2 to 4). from 0 is clamped
			// to 1 and removes all of them, and from 7 removes nothing.
			if(from < 1)
				from = 1;
    		if(list.size() >= from - 1) {
				for(int n = from - 1; n < list.size(); n++) {
					mDbHelperOrm.remove(list.get(n));
				}
			}
		}catch(Exception e) {
    		ret = false;
			LogHelper.e("deleteListListFromDBByKey", e.getMessage());
		}
    	return ret;
    }
    
    public static List<MultiUploadProcessCache> getListListFromDBByKey(String key) {
    	List<MultiUploadProcessCache> list = new ArrayList<MultiUploadProcessCache>();
    	try {
    		list.addAll(mDbHelperOrm.queryForEq(MultiUploadProcessCache.class, "key", key));
    		// The positions used by deleteListListFromDBByKey refer to this sorted order, so they
    		// depend on MultiUploadProcessCache's compareTo.
    		Collections.sort(list);
    	}catch(Exception e) {
			LogHelper.e("getListListFromDBByKey", e.getMessage());
		}
    	return list;
    }
    
    public static boolean updateValueInDBByKey(String key, String uploadId, long value, long offset, int partNumber, String eTag, UploadTokenFile uploadTokenFile) {
    	int ret = -1;
    	try {
    		MultiUploadProcessCache tmp = new MultiUploadProcessCache(key, uploadId, value, offset, partNumber, eTag, uploadTokenFile);
			// Repeated calls with the same key add more rows rather than replacing earlier ones.
			ret = mDbHelperOrm.create(tmp);
		}catch(Exception e) {
			LogHelper.e("updateValueInDBByKey", e.getMessage());
		}
    	return ret >= 0;
    }
}
