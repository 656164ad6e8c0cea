/*
 * Static entry points to the big-circle service. Most methods enqueue a call and deliver the
 * result through BaseServerCallback. getTagForMonthByBrand, getBigCircleMediaConfig,
 * reportBigCircleItem, deleteBigCircleItemById, setUserRelationship and deleteComment call execute
 * and block, so they must run off the main thread. Paged calls take a start id string as the
 * cursor for the next page, and many of them also pass a literal 2. createBigCircleMedia writes a
 * timestamp to shared preferences before it sends anything.
 */
package com.seltanex.street.server.factory;

import com.seltanex.street.BigCircle.models.BigCircleMediaBean;
import com.seltanex.street.BigCircle.models.BigCircleTagConfig;
import com.seltanex.street.BigCircle.models.CircleTagName;
import com.seltanex.street.Global;
import com.seltanex.street.base.DataCallback;
import com.seltanex.street.models.TagModel;
import com.seltanex.street.server.model.BigCircleFollowerListBean;
import com.seltanex.street.server.model.BigCircleGroupedMainServerModel;
import com.seltanex.street.server.model.BigCircleMainServerModel;
import com.seltanex.street.server.model.BigCircleMediaBean4EditBean;
import com.seltanex.street.server.model.BigCircleMediaBean4UploadBean;
import com.seltanex.street.server.model.BigCircleTagModel;
import com.seltanex.street.server.model.InteractionServerModel;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class BigCircleServerFactory {

    //for home page

    public static void getBigCircleMainList(String channel,String max,int months,String gender,DataCallback<BigCircleMainServerModel> callback){
        // channel, max, months and gender are forwarded unchanged; the constant 2 comes from this
        // method, not from the caller, in the same slot as the other list calls.
        Call<BigCircleMainServerModel> invokeMe = ServerServiceFactory.getBigCircleService().getBigCircleMainList(channel,max,months,2,gender);
        invokeMe.enqueue(new BaseServerCallback<BigCircleMainServerModel>(callback));
    }

    /**
     * start_id is forwarded as is and marks where the next page begins.
     */
    public static void getBigCircleFollerList(String start_id,DataCallback<BigCircleMainServerModel> callback){
        Call<BigCircleMainServerModel> invokeMe = ServerServiceFactory.getBigCircleService().getBigCircleFollerList(2,start_id);
        invokeMe.enqueue(new BaseServerCallback<BigCircleMainServerModel>(callback));
    }

    public static void getBigCirclePopularList(String start_id,DataCallback<BigCircleMainServerModel> callback){
        Call<BigCircleMainServerModel> invokeMe = ServerServiceFactory.getBigCircleService().getBigCirclePopularList(2,start_id);
        invokeMe.enqueue(new BaseServerCallback<BigCircleMainServerModel>(callback));
    }

    public static void getBigCircleByUserId(long userId,String start_id,DataCallback<BigCircleMainServerModel> callback){
        Call<BigCircleMainServerModel> invokeMe = ServerServiceFactory.getBigCircleService().getBigCircleByUserId(userId,2,start_id);
        invokeMe.enqueue(new BaseServerCallback<BigCircleMainServerModel>(callback));
    }

    /**
     * Same cursor pattern as the feeds, but the result is an InteractionServerModel instead of a
     * media list.
     */
    public static void getIWantBigCircle(String start_id,DataCallback<InteractionServerModel> callback){
        Call<InteractionServerModel> invokeMe = ServerServiceFactory.getBigCircleService().getIWantBigCircle(2,start_id);
        invokeMe.enqueue(new BaseServerCallback<InteractionServerModel>(callback));
    }

    //for brand

    public static void getBigCircleByBrand(long brandId,long baby_id,String start_id,DataCallback<BigCircleMainServerModel> callback){
        // baby_id is forwarded alongside the brand id and the cursor.
        Call<BigCircleMainServerModel> invokeMe = ServerServiceFactory.getBigCircleService().getBigCircleByBrand(brandId,baby_id,2,start_id);
        invokeMe.enqueue(new BaseServerCallback<BigCircleMainServerModel>(callback));
    }

    public static void getGroupedBigCircleByBrand(long brandId,String start_id,DataCallback<BigCircleGroupedMainServerModel> callback){
        Call<BigCircleGroupedMainServerModel> invokeMe = ServerServiceFactory.getBigCircleService().getGroupedBigCircleByBrand(brandId,2,start_id);
        invokeMe.enqueue(new BaseServerCallback<BigCircleGroupedMainServerModel>(callback));
    }

    /**
     * When isCollection is true, brandId is sent as a collection id to the collections endpoint.
     * The method returns the body on a 2xx response and null on any other status or an
     * IOException. Runtime exceptions are not caught and reach the caller.
     */
    public static BigCircleMainServerModel getTagForMonthByBrand(long brandId,String start_id,boolean isCollection){
        Response<BigCircleMainServerModel> response = null;
        try {
            if(isCollection){
                response = ServerServiceFactory.getBigCircleService().getTagForMonthByCollections(brandId,start_id).execute();
            }else {
                response = ServerServiceFactory.getBigCircleService().getTagForMonthByBrand(brandId,start_id).execute();
            }
            if(response.isSuccessful()){
                return response.body();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    //for collection

    public static void getBigCircleByCollection(long collection_id,long baby_id,String start_id,DataCallback<BigCircleMainServerModel> callback){
        // Mirrors getBigCircleByBrand but keyed by collection id.
        Call<BigCircleMainServerModel> invokeMe = ServerServiceFactory.getBigCircleService().getBigCircleByCollection(collection_id,baby_id,2,start_id);
        invokeMe.enqueue(new BaseServerCallback<BigCircleMainServerModel>(callback));
    }

    public static void getGroupedBigCircleByCollection(long collection_id,String start_id,DataCallback<BigCircleGroupedMainServerModel> callback){
        Call<BigCircleGroupedMainServerModel> invokeMe = ServerServiceFactory.getBigCircleService().getGroupedBigCircleByCollection(collection_id,2,start_id);
        invokeMe.enqueue(new BaseServerCallback<BigCircleGroupedMainServerModel>(callback));
    }

    /**
     * months is a long here and goes straight to the service, together with the literal 2 and the
     * cursor.
     */
    public static void getBigCircleForMonthByCollection(long collection_id, long months, String start_id, DataCallback<BigCircleMainServerModel> callback){
        Call<BigCircleMainServerModel> invokeMe = ServerServiceFactory.getBigCircleService().getBigCircleForMonthByCollection(collection_id,months,2,start_id);
        invokeMe.enqueue(new BaseServerCallback<BigCircleMainServerModel>(callback));
    }

    public static void getBigCircleForMonthByBrand(long brand_id, long months, String start_id, DataCallback<BigCircleMainServerModel> callback){
        Call<BigCircleMainServerModel> invokeMe = ServerServiceFactory.getBigCircleService().getBigCircleForMonthByBrand(brand_id,months,2,start_id);
        invokeMe.enqueue(new BaseServerCallback<BigCircleMainServerModel>(callback));
    }

    /**
     * getBrand and getCollection both produce a TagModel, so a brand and a collection are read
     * into the same model.
     */
    public static void getBrand(long brand_id,DataCallback<TagModel> callback){
        Call<TagModel> invokeMe = ServerServiceFactory.getBigCircleService().getBrand(brand_id);
        invokeMe.enqueue(new BaseServerCallback<TagModel>(callback));
    }

    public static void getCollection(long collecction_id,DataCallback<TagModel> callback){
        Call<TagModel> invokeMe = ServerServiceFactory.getBigCircleService().getCollection(collecction_id);
        invokeMe.enqueue(new BaseServerCallback<TagModel>(callback));
    }

    public static void reportBigCircleItem(long id){
        // Ids below 1 skip the request entirely, so 0 or -1 sends nothing.
        if(id < 1)return;
        try {
            Call<ResponseBody> invokeMe = ServerServiceFactory.getBigCircleService().reportBigCircleItem(id);
            // The response is discarded and any exception is swallowed, so the caller cannot tell
            // whether the report succeeded.
            invokeMe.execute();
        } catch (Exception e) {
        }
    }

    /**
     * There is no id guard here, so any value is sent; the outcome is discarded in the same way as
     * for a report.
     */
    public static void deleteBigCircleItemById(long media_id){
        try {
            Call<ResponseBody> invokeMe = ServerServiceFactory.getBigCircleService().deleteBigCircleItemById(media_id);
            invokeMe.execute();
        } catch (Exception e) {
        }
    }

    public static void getBigCircleTagInfoById(String tag_id,DataCallback<BigCircleTagModel> callback){
        Call<BigCircleTagModel> invokeMe = ServerServiceFactory.getBigCircleService().getBigCircleTagInfoById(tag_id);
        invokeMe.enqueue(new BaseServerCallback<BigCircleTagModel>(callback));
    }

    /**
     * type picks which kind of photos the tag query returns, and is forwarded as given.
     */
    public static void getBigCircleTagAllPhotosByType(String tag_id, String type, String start_id,DataCallback<BigCircleMainServerModel> callback){
        Call<BigCircleMainServerModel> invokeMe = ServerServiceFactory.getBigCircleService().getBigCircleTagAllPhotosByType(tag_id,type,2,start_id);
        invokeMe.enqueue(new BaseServerCallback<BigCircleMainServerModel>(callback));
    }

    public static void getBigCircleHotTags(String brandTag,DataCallback<List<CircleTagName>> callback){
        Call<List<CircleTagName>> invokeMe = ServerServiceFactory.getBigCircleService().getHotTags(brandTag);
        invokeMe.enqueue(new BaseServerCallback<List<CircleTagName>>(callback));
    }


    /**
     * Blocking read that returns the body on 2xx and null on a non-2xx status or an IOException.
     */
    public static BigCircleTagConfig getBigCircleMediaConfig(){
        try {
            Response<BigCircleTagConfig> response = ServerServiceFactory.getBigCircleService().getBigCircleMediaConfig().execute();
            if(response.isSuccessful()){
                return response.body();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static void getBigCircleDetailById(long id,DataCallback<BigCircleMediaBean> callback){
        Call<BigCircleMediaBean> invokeMe = ServerServiceFactory.getBigCircleService().getBigCircleDetailById(id);
        invokeMe.enqueue(new BaseServerCallback<BigCircleMediaBean>(callback));
    }

    /**
     * Both user_id and action are sent verbatim; the call blocks, and its result and any exception
     * are dropped.
     */
    public static void setUserRelationship(String user_id,String action){
        try {
            Call<ResponseBody> invokeMe = ServerServiceFactory.getBigCircleService().setRelationshipWithUser(user_id,action);
            invokeMe.execute();
        } catch (Exception e) {
        }
    }

    public static void getUserFollerList(String user_id,String type,Integer start,DataCallback<BigCircleFollowerListBean> callback){
        // Only the exact string "follow_by" selects the followed-by list; any other value, null
        // included, selects the follows list. The null case is fine because equals is called on
        // the literal. start may be null and is passed on unchanged.
        if("follow_by".equals(type)){
            Call<BigCircleFollowerListBean> invokeMe = ServerServiceFactory.getBigCircleService().getFollowedByList(user_id,start);
            invokeMe.enqueue(new BaseServerCallback<BigCircleFollowerListBean>(callback));
        }else{
            Call<BigCircleFollowerListBean> invokeMe = ServerServiceFactory.getBigCircleService().getFollowsList(user_id,start);
            invokeMe.enqueue(new BaseServerCallback<BigCircleFollowerListBean>(callback));
        }
    }

    public static void getUserFollerStarsList(DataCallback<BigCircleFollowerListBean> callback){
        Call<BigCircleFollowerListBean> invokeMe = ServerServiceFactory.getBigCircleService().getFollowedByStars();
        invokeMe.enqueue(new BaseServerCallback<BigCircleFollowerListBean>(callback));
    }

    /**
     * Returns true only for a 2xx response; a non-2xx status or an IOException gives false.
     */
    public static boolean deleteComment(long mediaId,long commentId){
        try {
            Call<ResponseBody> invokeMe = ServerServiceFactory.getBigCircleService().deleteComment(mediaId,commentId);
            Response<ResponseBody>  response = invokeMe.execute();
            if (response.isSuccessful()) return true;
        } catch (IOException e){}

        return false;
    }

    public static void createBigCircleMedia(BigCircleMediaBean4UploadBean bean,DataCallback<BigCircleMediaBean> callback){
        // The time is stored before the call is enqueued, so it records the attempt even if the
        // upload later fails. apply writes to disk asynchronously.
        Global.appSP.edit().putLong("LAST_UPLOAD_MEDIA_TIME",System.currentTimeMillis()).apply();

        Call<BigCircleMediaBean> invokeMe = ServerServiceFactory.getBigCircleService().createBigCircleMedia(bean);
        invokeMe.enqueue(new BaseServerCallback<>(callback));
    }

    public static void editBigCircleMedia(long id,BigCircleMediaBean4EditBean bean,DataCallback<BigCircleMediaBean> callback){
        Call<BigCircleMediaBean> invokeMe = ServerServiceFactory.getBigCircleService().editBigCircleMedia(id,bean);
        invokeMe.enqueue(new BaseServerCallback<>(callback));
    }

    public static void getMyInteractions(String startId,DataCallback<InteractionServerModel> callback){
        // These interaction queries take only a cursor and no literal 2, unlike the media feeds.
        Call<InteractionServerModel> invokeMe = ServerServiceFactory.getBigCircleService().getMyInteractions(startId);
        invokeMe.enqueue(new BaseServerCallback<>(callback));
    }

    public static void getUserInteractions(long user_id,String startId,DataCallback<InteractionServerModel> callback){
        Call<InteractionServerModel> invokeMe = ServerServiceFactory.getBigCircleService().getUserInteractions(user_id,startId);
        invokeMe.enqueue(new BaseServerCallback<>(callback));
    }
}
