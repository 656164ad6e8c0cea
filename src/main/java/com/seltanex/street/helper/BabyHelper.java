/*
 * Holds the in-memory baby list, backed by the local baby database, and tracks the current baby.
 * The list loads lazily from the database once an auth token is set. Server syncs replace it, and
 * add, update and delete calls or BabyInfoEvents from EventBus change it. Selecting a baby saves
 * its ID in user preferences and posts a SwitchBabyEvent. A temporary gender and birthday kept in
 * app preferences can be sent to the server to create a baby.
 */
package com.seltanex.street.helper;

import android.text.TextUtils;

import com.seltanex.street.Global;
import com.seltanex.street.db.adapter.BabyOfflineDBA;
import com.seltanex.street.db.adapter.CacheFromDB;
import com.seltanex.street.models.Baby;
import com.seltanex.street.models.eventbus.BabyInfoEvent;
import com.seltanex.street.models.eventbus.SwitchBabyEvent;
import com.seltanex.street.server.factory.BabyServerFactory;
import com.seltanex.street.server.helper.TSServerLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BabyHelper {
    private static final String LAST_BABY_ID = "LAST_BABY_ID";
    private long lastBabyId = 0;
    /**
     * Null means not loaded. Every writer except addBaby swaps in a whole list rather than editing
     * the current one.
     */
    private volatile List<Baby> mBabies;

    private static BabyHelper instance;
    public static BabyHelper getInstance() {
        if(instance == null)
            instance = new BabyHelper();
        return instance;
    }
    private BabyHelper() {
        lastBabyId = Global.userSP.getLong(LAST_BABY_ID, 0);

        EventBus.getDefault().register(this);
    }

    public boolean hasTmpBaby() {
        String gender = getTmpBabyGender();
        long birthday = getTmpBabyBirthday();
        // Needs a non-empty gender and a birthday of at least 1. The defaults, null and 0, both
        // fail.
        return !TextUtils.isEmpty(gender) && birthday >= 1;
    }

    public void createTmpBaby(String gender, long birthday) {
        setTmpBabyGender(gender);
        setTmpBabyBirthday(birthday);
    }

    public Baby getCurrentBaby() {
        // Called for its side effect of loading the list from the database, so the stored current
        // ID can be found. Returns null if nothing matches.
        getAllBabies();
        return getBabyById(lastBabyId);
    }

    public long getTmpBabyBirthday() {
        return Global.appSP.getLong("LOCAL_BABY_BIRTHDAY", 0);
    }

    public String getTmpBabyGender() {
        return Global.appSP.getString("LOCAL_BABY_GENDER", null);
    }

    public void setTmpBabyGender(String gender) {
        Global.appSP.edit().putString("LOCAL_BABY_GENDER", gender).apply();
    }

    public void setTmpBabyBirthday(long birthday) {
        Global.appSP.edit().putLong("LOCAL_BABY_BIRTHDAY", birthday).apply();
    }

    /**
     * 用以同步宝宝列表
     * */
    public synchronized void updateBabys(List<Baby> babies) {
        // The whole list goes to the database. Only non-buddy babies shown in the street are kept
        // in memory.
        BabyOfflineDBA.getInstance().updateAllBabyDatas(babies);
        //清空内存数据
        mBabies = null;

        // On a null or empty list, memory stays cleared and no switch event is posted.
        if(babies != null && babies.size() >= 1) {
            for (int i = 0; i < babies.size(); i++) {
                Baby newBaby = babies.get(i);
                newBaby.init();
                //过滤陪伴宝宝和不在时空显示的宝宝
                if (!newBaby.isBuddy() && newBaby.show_in_street)
                    addBaby(newBaby);
            }
            // Reselects the previous current baby. If that baby was filtered out, the first kept
            // baby becomes current. If no baby was kept, nothing is posted.
            switchBaby(lastBabyId);
        }
    }

    private void addBaby(Baby baby) {
        if(mBabies == null)
            mBabies = new ArrayList<>();
        mBabies.add(baby);
    }

    /**
     * Builds a baby from the temporary gender and birthday in milliseconds and creates it through
     * BabyServerFactory. Only a non-null result is stored, listed and made current.
     */
    private void createNewBabyToServer() {
        if(hasTmpBaby()) {
            Baby tmpBaby = new Baby();
            tmpBaby.setGender(getTmpBabyGender());
            tmpBaby.setBirthday(new Date(getTmpBabyBirthday()));

            Baby addedBaby = BabyServerFactory.create(tmpBaby);
            if(addedBaby != null) {
                BabyOfflineDBA.getInstance().addData(addedBaby);
                addBaby(addedBaby);
                switchBaby(addedBaby);
            }
        }
    }

    /**
     * 用以添加完宝宝后进行宝宝列表更新和切换
     * 不做任何联网操作，只做数据库和内存更新
     * */
    public void addAndSetBaby(Baby baby) {
        // updateBaby writes to the database as well. The switch comes last, so SwitchBabyEvent
        // listeners already find the baby in the list.
        if(baby != null) {
            //更新数据库
            BabyOfflineDBA.getInstance().addData(baby);
            //更新内存
            updateBaby(baby);
            //切换宝宝
            switchBaby(baby);
        }
    }

    public synchronized void updateBaby(Baby baby) {
        if(baby != null) {
            boolean found = false;
            // Changes a copy and then swaps the reference, so an iteration already running over
            // the old list is not disturbed.
            List<Baby> tmpList = mBabies != null ? new ArrayList<>(mBabies) : new ArrayList<Baby>();
            // Replaces the first entry with the same ID, or else appends. With IDs [3, 7],
            // updating 7 gives [3, 7'] and updating 9 gives [3, 7, 9].
            for (int n = 0; n < tmpList.size(); n++) {
                if (tmpList.get(n).id == baby.id) {
                    tmpList.set(n, baby);
                    found = true;
                    break;
                }
            }
            if(!found)
                tmpList.add(baby);
            mBabies = tmpList;

            BabyOfflineDBA.getInstance().addData(baby);
        }
    }

    public void deleteBaby(Baby baby) {
        if(baby != null) {
            //本地DB、内存删除
            BabyOfflineDBA.getInstance().deleteDataById(baby);

            // If the list is unloaded or empty, only the database row is removed and the current
            // ID stays unchanged.
            if(mBabies != null && mBabies.size() >= 1) {
                List<Baby> tmpList = new ArrayList<>(mBabies);
                Iterator<Baby> iterator = tmpList.iterator();
                while(iterator.hasNext()) {
                    Baby listedBaby = iterator.next();
                    if (listedBaby.id == baby.id) {
                        iterator.remove();
                        break;
                    }
                }
                mBabies = tmpList;

                // 0 is passed so that, unless some baby has ID 0, the first remaining baby becomes
                // current. If none remain, nothing is posted.
                if(lastBabyId == baby.id)
                    this.switchBaby(0);
            }
        }
    }

    public void clearCurrentBaby() {
        // switchBaby(null) zeroes the field but leaves the saved preference, so the next launch
        // reads the old ID back.
        if(lastBabyId != 0) {
            switchBaby(null);
        }
    }

    public void clearAll() {
        mBabies = null;
        clearCurrentBaby();
    }

    public void switchBaby(long babyId) {
        // While the list is null or empty, nothing is posted and lastBabyId keeps its value.
        if(mBabies != null && mBabies.size() > 0) {
            for (Baby baby: mBabies) {
                if(baby.id == babyId) {
                    switchBaby(baby);
                    return;
                }
            }

            //switch to first if the switching id does not exist in any babies
            switchBaby(mBabies.get(0));
        }
    }

    /**
     * Switch to the baby by the specific baby. It will set the last baby id and post the
     * SwitchBabyEvent even if the baby is null. Please calls this method carefully.
     * */
    public void switchBaby(Baby baby) {
        if(baby != null) {
            lastBabyId = baby.id;
            Global.userSP.edit().putLong(LAST_BABY_ID, baby.id).apply();
        } else
            lastBabyId = 0;

        EventBus.getDefault().post(new SwitchBabyEvent(baby));
    }

    public long getCurrentBabyId() {
        return getLastBabyId();
    }

    public long getLastBabyId() {
        return lastBabyId;
    }

    /**
     * Searches only what is already in memory. An ID of 0 or less, an unloaded list or no match
     * gives null.
     */
    public Baby getBabyById(long baby_id) {
        if(mBabies != null){
            if(baby_id <= 0)
                return null;

            for (Baby baby: mBabies) {
                if(baby.id == baby_id)
                    return baby;
            }
            return null;
        }
        return null;
    }

    public synchronized List<Baby> getAllBabies() {
        // Loads only when memory is empty and an auth token is set. Otherwise the result may be
        // null.
        if(mBabies == null && !TextUtils.isEmpty(TSServerLoader.authToken))
            mBabies = CacheFromDB.getInstance().getBabyListFromDBByUserId();
        return mBabies;
    }

    public synchronized int getAllBabiesCount() {
        return mBabies != null ? mBabies.size() : 0;
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMainThread(BabyInfoEvent event) {
        switch (event.action){
            case Edit:
            case Add:
                addAndSetBaby(event.baby);
                break;
            case Delete:
                deleteBaby(event.baby);
                break;
        }
    }
}
