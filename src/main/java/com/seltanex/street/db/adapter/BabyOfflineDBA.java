/*
 * Keeps locally cached Baby rows in an ORMLite DAO behind a lazily created singleton, which takes
 * the DAO from OfflineDataCacheHelperOrm when the instance is first built. Every data method is
 * synchronized on that instance and catches all exceptions, so failure shows up as false, null, 0
 * or, for isBuddy, true. Babies are split by relation_type: "family" rows that still have
 * show_in_street set are the user's own, and "follower" rows are the buddies. The three bulk
 * replace methods empty the whole babies table first and then write each entry whose id is
 * positive.
 */
package com.seltanex.street.db.adapter;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.seltanex.street.TimeHutApplication;
import com.seltanex.street.db.OfflineDataCacheHelperOrm;
import com.seltanex.street.models.Baby;

import java.util.List;

public class BabyOfflineDBA {
    /**
     * Public and replaceable through setBabyDAO. If the constructor's lookup fails it stays null,
     * and each data method then fails inside its try and returns its failure value.
     */
    public Dao<Baby, Long> babyDAO;
    private static BabyOfflineDBA instance;

    private BabyOfflineDBA(Context context) {
        try {
            // create dao's
            babyDAO = OfflineDataCacheHelperOrm.getInstance(context).getBabyDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setBabyDAO(Dao<Baby, Long> _dao) {
        babyDAO = _dao;
    }

    /**
     * The context is used only on the first call. Later calls return the existing instance and
     * ignore the argument.
     */
    public static BabyOfflineDBA getInstance(Context context) {
        if(instance == null)
            instance = new BabyOfflineDBA(context);
        return instance;
    }

    /**
     * Same as getInstance(Context), but the first call falls back to the application instance for
     * the context.
     */
    public static BabyOfflineDBA getInstance() {
        if(instance == null)
            instance = new BabyOfflineDBA(TimeHutApplication.getInstance());
        return instance;
    }

    public Dao<Baby, Long> getBabyDAO() {
        return babyDAO;
    }

    /**
     * createOrUpdate inserts when the id is not stored yet and updates otherwise, so this behaves
     * the same as updateData.
     */
    public synchronized boolean addData(Baby data){
        boolean ret = true;
        try {
            babyDAO.createOrUpdate(data);
        }catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * A soft delete: the row stays in the table with show_in_street cleared, so getAllBabyDatas no
     * longer returns it. getAllDatas and getAllBuddiesDatas still do.
     */
    public synchronized boolean deleteDataById(Baby baby){
        boolean ret = false;
        try {
            baby.show_in_street = false;
            babyDAO.createOrUpdate(baby);
            ret = true;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Removes every row, not just one user's. The bulk replace methods and CacheFromDB both depend
     * on this.
     */
    public synchronized boolean deleteAllData(){
        boolean ret = true;
        try{
        	babyDAO.executeRawNoArgs("DELETE FROM babies;");
        }catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * A hard delete, matched on the entity's id.
     */
    public synchronized boolean deleteData(Baby data){
        boolean ret = true;
        try {
            babyDAO.delete(data);
        }catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    public synchronized boolean updateData(Baby data){
        boolean ret = true;
        try {
            babyDAO.createOrUpdate(data);
        }catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    public synchronized List<Baby> getAllDatas(){
        List<Baby> _list = null;
        try {
            _list = babyDAO.queryForAll();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return _list;
    }

    /**
     * Returns true when no row has that id or when the lookup throws. Only a stored baby whose
     * isBuddy() is false gives false.
     */
    public synchronized boolean isBuddy(long babyId) {
        try{
            Baby baby = babyDAO.queryForId(babyId);
            if(baby != null)
                return baby.isBuddy();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public synchronized Baby getBabyById(long babyId) {
        Baby baby = null;
        try{
            baby = babyDAO.queryForId(babyId);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return baby;
    }

    /**
     * 获取所有属于用户的Baby列表
     */
    public synchronized List<Baby> getAllBabyDatas(){
        List<Baby> _list = null;
        try {
            QueryBuilder<Baby, Long> queryBuilder = babyDAO.queryBuilder();
            // Both conditions must hold, which is why a baby hidden by deleteDataById drops out of
            // this list.
            queryBuilder.where().eq("relation_type", "family")
                    .and().eq("show_in_street", true);
            PreparedQuery<Baby> preparedQuery = queryBuilder.prepare();
            _list = babyDAO.query(preparedQuery);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return _list;
    }

    /**
     * 获取所有Buddy列表
     */
    public synchronized List<Baby> getAllBuddiesDatas(){
        List<Baby> _list = null;
        try {
            QueryBuilder<Baby, Long> queryBuilder = babyDAO.queryBuilder();
            // show_in_street is not checked here, so hidden followers are still listed.
            queryBuilder.where().eq("relation_type", "follower");
            PreparedQuery<Baby> preparedQuery = queryBuilder.prepare();
            _list = babyDAO.query(preparedQuery);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return _list;
    }

    public synchronized boolean updateBabiesDatas(List<Baby> _dataList){
        boolean ret = true;
        try {
            // The boolean returned by deleteAllData is ignored, so the inserts still run if
            // clearing failed. For ids [5, 0, -1, 8] only 5 and 8 are stored. An exception partway
            // leaves the rows written before it and returns false.
            deleteAllData();
            if(_dataList != null) {
                for(int n = 0; n < _dataList.size(); n++) {
                    Baby _baby = _dataList.get(n);
                    if (_baby.id > 0){
                        babyDAO.createOrUpdate(_dataList.get(n));
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * Replaces all stored babies with the given list; userId is not used.
     */
    public synchronized boolean updateBuddiesDatas(long userId, List<Baby> _dataList){
        boolean ret = true;
        try {
            // Same steps as updateBabiesDatas: clear everything, then store each entry with a
            // positive id.
            deleteAllData();
            if(_dataList != null) {
                for(int n = 0; n < _dataList.size(); n++) {
                    Baby _baby = _dataList.get(n);
                    if (_baby.id > 0){
                        babyDAO.createOrUpdate(_dataList.get(n));
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    public synchronized boolean updateAllBabyDatas(List<Baby> _dataList){
        boolean ret = true;
        try {
            // Same clear-then-insert sequence. A failure while writing leaves only the babies
            // stored before it.
            deleteAllData();
            if(_dataList != null) {
                for(int n = 0; n < _dataList.size(); n++) {
                    Baby _baby = _dataList.get(n);
                    if (_baby.id > 0){
                        babyDAO.createOrUpdate(_baby);
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }
    
    public synchronized long getMyBuddyCount() {
    	long count = 0;
    	try {
    		QueryBuilder<Baby, Long> queryBuilder = babyDAO.queryBuilder();
    		queryBuilder.where().eq("relation_type", "follower");
    		// setCountOf turns the query into a count, so countOf returns the number of follower
    		// rows. It stays 0 if the query throws.
    		queryBuilder.setCountOf(true);
    		PreparedQuery<Baby> preparedQuery = queryBuilder.prepare();
    		count = babyDAO.countOf(preparedQuery);
    	}catch(Exception e) {
    		e.printStackTrace();
    	}
    	return count;
    }
    
    public synchronized boolean hasFamily() {
    	long count = 0;
    	try {
    		QueryBuilder<Baby, Long> queryBuilder = babyDAO.queryBuilder();
    		// parent and grandparent relation names in English, Chinese and Japanese
    		queryBuilder.where().eq("relation", "Mom")
                    .or().eq("relation", "Dad")
                    .or().eq("relation", "Grandma")
                    .or().eq("relation", "Grandpa")

                    .or().eq("relation", "mom")
                    .or().eq("relation", "dad")
                    .or().eq("relation", "grandma")
                    .or().eq("relation", "grandpa")

                    .or().eq("relation", "\u7238\u7238")
                    .or().eq("relation", "\u5988\u5988")
                    .or().eq("relation", "\u7237\u7237")
                    .or().eq("relation", "\u5976\u5976")
                    .or().eq("relation", "\u5916\u516c")
                    .or().eq("relation", "\u5916\u5a46")

                    .or().eq("relation", "\u7238\u7238")
                    .or().eq("relation", "\u5abd\u5abd")
                    .or().eq("relation", "\u723a\u723a")
                    .or().eq("relation", "\u5976\u5976")
                    .or().eq("relation", "\u5916\u516c")
                    .or().eq("relation", "\u5916\u5a46")

                    .or().eq("relation", "\u30de\u30de")
                    .or().eq("relation", "\u30d1\u30d1")
                    .or().eq("relation", "\u304a\u3070\u3042\u3061\u3083\u3093")
                    .or().eq("relation", "\u304a\u3058\u3044\u3061\u3083\u3093");
    		// Counts rows whose relation exactly equals one of the listed values. Any count above
    		// 0 means true, and a failed query leaves count at 0, giving false.
    		queryBuilder.setCountOf(true);
    		PreparedQuery<Baby> preparedQuery = queryBuilder.prepare();
    		count = babyDAO.countOf(preparedQuery);
    	}catch(Exception e) {
    		e.printStackTrace();
    	}
    	return count > 0;
    }
}
