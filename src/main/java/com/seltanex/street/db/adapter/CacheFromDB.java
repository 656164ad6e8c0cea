/*
 * Gives a singleton entry point to cached baby lists, which it delegates to BabyOfflineDBA, and to
 * a key-value cache table reached through a DbHelperOrm of KeyValueCache. deleteDataAboutUserId
 * clears the baby and system notification tables and then removes each key-value row tied to the
 * user.
 */
package com.seltanex.street.db.adapter;

import com.seltanex.street.TimeHutApplication;
import com.seltanex.street.db.DbHelperOrm;
import com.seltanex.street.db.models.KeyValueCache;
import com.seltanex.street.models.Baby;

import java.util.ArrayList;
import java.util.List;

import me.garvanor.foundation.helper.LogHelper;

public class CacheFromDB {
	private DbHelperOrm<KeyValueCache> mDbHelperOrm = null;
    private static CacheFromDB instance;
    public static CacheFromDB getInstance() {
        if(instance==null)
            instance = new CacheFromDB();
        return instance;
    }
    
    private CacheFromDB(){
    	if(mDbHelperOrm == null) {
    		mDbHelperOrm = new DbHelperOrm<KeyValueCache>(TimeHutApplication.getInstance(), 2);
    	}
    }

    /**
     * Never returns null: a failed query becomes an empty list. No user filter is applied.
     */
    public List<Baby> getBabyListFromDBByUserId() {
        List<Baby> list = BabyOfflineDBA.getInstance().getAllBabyDatas();
        if(list == null)
            list = new ArrayList<>();
    	return list;
    }

    public List<Baby> getBuddyListFromDBByUserId(long userId) {
        // Unlike the baby list, this can return null when the query fails, and the userId does not
        // narrow the query.
        return BabyOfflineDBA.getInstance(TimeHutApplication.getInstance()).getAllBuddiesDatas();
    }
    
    /**
     * Swallows every exception and returns an empty list, so callers cannot tell "no rows" from
     * "query failed".
     */
    protected List<KeyValueCache> getListListFromDBByKey(String key) {
    	List<KeyValueCache> list = new ArrayList<>();
    	try {
    		list.addAll(mDbHelperOrm.queryForEq(KeyValueCache.class, "key", key));
    	}catch(Exception e) {}
    	return list;
    }

    public void deleteDataAboutUserId(long userId) {
    	// Each key is a prefix with the userId appended, so "babies" and 42 become "babies42". The
    	// two table clears below are not limited to that user.
    	String[] cacheKeys = {"babies", "buddies", "baby_moments", "baby_detail_moments" };
    	BabyOfflineDBA.getInstance(TimeHutApplication.getInstance()).deleteAllData();
        SystemNotificationDBA.getInstance(TimeHutApplication.getInstance()).deleteAllData();
    	for(int n = 0; n < cacheKeys.length; n++) {
    		try {
    			String key = cacheKeys[n];
    			key += userId;
    			List<KeyValueCache> list = getListListFromDBByKey(key);
    			if(list != null && list.size() > 0) {
    				for(int m = 0; m < list.size(); m++) {
    					mDbHelperOrm.remove(list.get(m));
    				}
    			}
    		}catch(Exception e) {
    			LogHelper.e("deleteDataAboutUserId", e.getMessage());
    		}
    	}
    }
}
