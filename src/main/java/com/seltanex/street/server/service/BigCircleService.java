package com.seltanex.street.server.service;

import com.seltanex.street.BigCircle.models.BigCircleMediaBean;
import com.seltanex.street.BigCircle.models.BigCircleTagConfig;
import com.seltanex.street.BigCircle.models.CircleTagName;
import com.seltanex.street.models.TagModel;
import com.seltanex.street.server.model.BigCircleFollowerListBean;
import com.seltanex.street.server.model.BigCircleGroupedMainServerModel;
import com.seltanex.street.server.model.BigCircleMainServerModel;
import com.seltanex.street.server.model.BigCircleMediaBean4EditBean;
import com.seltanex.street.server.model.BigCircleMediaBean4UploadBean;
import com.seltanex.street.server.model.BigCircleTagModel;
import com.seltanex.street.server.model.FollowerModel;
import com.seltanex.street.server.model.InteractionServerModel;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Paged calls take max as a String, and a null max omits the query. for_ has a trailing underscore
 * because for is a Java keyword. The brand and collection media paths are each shared by two
 * methods. One sends the value as "for", the other as "months", so the method chosen decides the
 * filter. The grouped_media methods put their max argument into the "min" query.
 * getBigCircleMainList sends noOfDay as "months". The follower-list page argument is an Integer,
 * so null drops "page". Relationship calls take String user ids, while media calls take long ids.
 */
public interface BigCircleService {

    /**
     * The upload bean goes as the request body, not as form fields.
     */
    @POST("media")
    Call<BigCircleMediaBean> createBigCircleMedia(@Body BigCircleMediaBean4UploadBean bigCircleMediaBean4UploadBean);

    /**
     * The media id is a long path segment here. Tag ids further down are Strings.
     */
    @PUT("media/{id}")
    Call<BigCircleMediaBean> editBigCircleMedia(@Path("id") long id, @Body BigCircleMediaBean4EditBean bigCircleMediaBean4EditBean);

    /**
     * 获取用户关注的大圈子内容列表
     * @param v
     * @param max
     * @return
     */
    @GET("media/home")
    Call<BigCircleMainServerModel> getBigCircleFollerList(@Query("v") int v,
                                                          @Query("max") String max);

    /**
     * 获取大圈子内容列表
     * @param channel
     * @param max
     * @param noOfDay
     * @param v
     * @param gender
     * @return
     */
    @GET("feed")
    Call<BigCircleMainServerModel> getBigCircleMainList(@Query("channel") String channel,
                                                        @Query("max") String max,
                                                        @Query("months") int noOfDay,
                                                        @Query("v") int v,
                                                        @Query("gender") String gender);

    /**
     * Same v and max pair as the home feed, and a null max omits the query.
     */
    @GET("media/popular")
    Call<BigCircleMainServerModel> getBigCirclePopularList(@Query("v") int v,
                                                           @Query("max") String max);

    /**
     * 获取我的互动记录
     * @param max
     * @return
     */
    @GET("interactions")
    Call<InteractionServerModel> getMyInteractions(@Query("max") String max);

    /**
     * 获取用户的互动记录
     * @param id 用户id
     * @param max
     * @return
     */
    @GET("users/{user_id}/interactions")
    Call<InteractionServerModel> getUserInteractions(@Path("user_id") long id, @Query("max") String max);

    /**
     * 设置获取want列表
     * @param v
     * @param max
     * @return
     */
    @GET("wants/medium")
    Call<InteractionServerModel> getIWantBigCircle(@Query("v") int v, @Query("max") String max);

    /**
     * 获取一个大圈子内容的详细信息
     * @param id
     * @return
     */
    @GET("media/{id}")
    Call<BigCircleMediaBean> getBigCircleDetailById(@Path("id") long id);

    /**
     * 举报一个大圈子内容
     * @param id 内容id
     * @return
     */
    @POST("media/{id}/report")
    Call<ResponseBody>  reportBigCircleItem(@Path("id") long id);

    /**
     * 删除指定大圈子内容
     * @param id 内容id
     * @return
     */
    @DELETE("media/{id}")
    Call<ResponseBody> deleteBigCircleItemById(@Path("id") long id);

    /**
     * 删除一条评论
     * @param media_id
     * @param id
     * @return
     */
    @DELETE("media/{media_id}/comments/{id}")
    Call<ResponseBody> deleteComment(@Path("media_id") long media_id,
                                     @Path("id") long id);

    /**
     * 获取一个大圈子标签下的所有首页内容
     * @param id 标签id
     * @param max
     * @param v
     * @param type 标签类型
     * @return
     */
    @GET("tags/{id}/media/{type}")
    Call<BigCircleMainServerModel> getBigCircleTagAllPhotosByType(@Path("id") String id, @Path("type") String type, @Query("v") int v, @Query("max") String max);

    /**
     * 获取大圈子的一个标签的详细信息
     * @param id 标签id
     * @return
     */
    @GET("tags/{id}")
    Call<BigCircleTagModel> getBigCircleTagInfoById(@Path("id") String id);

    /**
     * 获取一个品牌或官方杂志标签下，按月获取所有内容的月份列表
     * @param brand_id
     * @return
     */
    @GET("brands/{id}/ranged_media")
    Call<BigCircleMainServerModel> getTagForMonthByBrand(@Path("id") long brand_id, @Query("page") String page);

    /**
     * 获取一个品牌或官方杂志标签下，按月获取所有内容的月份列表
     * @param collection_id
     * @return
     */
    @GET("collections/{id}/ranged_media")
    Call<BigCircleMainServerModel> getTagForMonthByCollections(@Path("id") long collection_id, @Query("page") String page);

    /**
     * 获取一个品牌标签下的大圈子内容
     * @param brand_id
     * @param for_
     * @param v
     * @param max
     * @return
     */
    @GET("brands/{id}/media")
    Call<BigCircleMainServerModel> getBigCircleByBrand(@Path("id") long brand_id, @Query("for") long for_, @Query("v") int v, @Query("max") String max);

    /**
     * 获取一个官方杂志标签下的大圈子内容
     * @param collection_id
     * @param for_
     * @param v
     * @param max
     * @return
     */
    @GET("collections/{id}/media")
    Call<BigCircleMainServerModel> getBigCircleByCollection(@Path("id") long collection_id, @Query("for") long for_, @Query("v") int v, @Query("max") String max);

    /**
     * 获取一个品牌或官方杂志标签下，获取某一月份的所有大圈子内容
     * @param brand_id
     * @param for_
     * @param v
     * @param max
     * @return
     */
    @GET("brands/{id}/media")
    Call<BigCircleMainServerModel> getBigCircleForMonthByBrand(@Path("id") long brand_id, @Query("months") long for_, @Query("v") int v, @Query("max") String max);

    /**
     * 获取一个品牌或官方杂志标签下，获取某一月份的所有大圈子内容
     * @param collection_id
     * @param for_
     * @param v
     * @param max
     * @return
     */
    @GET("collections/{id}/media")
    Call<BigCircleMainServerModel> getBigCircleForMonthByCollection(@Path("id") long collection_id, @Query("months") long for_, @Query("v") int v, @Query("max") String max);

    /**
     * Brand and collection lookups both return TagModel and take long ids. getBigCircleTagInfoById
     * takes a String id.
     */
    @GET("brands/{id}")
    Call<TagModel> getBrand(@Path("id") long brand_id);

    @GET("collections/{id}")
    Call<TagModel> getCollection(@Path("id") long collection_id);

    /**
     * 获取一个用户的所有大圈子内容
     * @param user_id 用户id
     * @param v
     * @param max
     * @return
     */
    @GET("users/{id}/media")
    Call<BigCircleMainServerModel> getBigCircleByUserId(@Path("id") long user_id, @Query("v") int v, @Query("max") String max);

    /**
     * 获取与某个用户的关系
     * @param user_id 用户id
     * @return
     */
    @GET("users/{id}/relationship")
    Call<FollowerModel> getRelationshipWithUser(@Path("id") String user_id);

    /**
     * 设置与某个用户的关系
     * @param user_id 用户id
     * @param operation 操作类型
     * @return
     */
    @FormUrlEncoded
    @PUT("users/{id}/relationship")
    Call<ResponseBody> setRelationshipWithUser(@Path("id") String user_id, @Field("op") String operation);

    /**
     * 获取大圈子的配置信息
     * @return
     */
    @GET("media/configs")
    Call<BigCircleTagConfig> getBigCircleMediaConfig();

    /**
     * 获取大圈子标签侯选项
     * @param brand_tag_id
     * @return
     */
    @GET("tags")
    Call<List<CircleTagName>> getHotTags(@Query("brand_tag_id") String brand_tag_id);


    /**
     * 获取用户关注者列表(获取用户关注的人的列表，如a关注了b、c、d,那么a是b、c.d的follower,b、c、d是a的follows)a->follows->b,c,d
     * @param user_id
     * @param maxId
     * @return
     */
    @GET("users/{id}/follows")
    Call<BigCircleFollowerListBean> getFollowsList(@Path("id") String user_id, @Query("page") Integer maxId);

    /**
     * 获取用户的Follower列表(获取用户的Follower列表，如a被b、c、d关注，那么a是b、c、d的follows，b、c、d是a的follower)b、c、d->follower->a
     * @param user_id
     * @param maxId
     * @return
     */
    @GET("users/{id}/followed-by")
    Call<BigCircleFollowerListBean> getFollowedByList(@Path("id") String user_id, @Query("page") Integer maxId);

    /**
     * 获取stars用户列表
     * @return
     */
    @GET("media/stars")
    Call<BigCircleFollowerListBean> getFollowedByStars();

    /**
     * 获取品牌大圈子的分日期视图
     * @param max
     * @param v
     * @param id
     * @return
     */
    @GET("brands/{id}/grouped_media")
    Call<BigCircleGroupedMainServerModel> getGroupedBigCircleByBrand(@Path("id") long id,
                                                                     @Query("v") int v,
                                                                     @Query("min") String max);

    /**
     * 获取官方杂志大圈子的分日期视图
     * @param max
     * @param v
     * @param id
     * @return
     */
    @GET("collections/{id}/grouped_media")
    Call<BigCircleGroupedMainServerModel> getGroupedBigCircleByCollection(@Path("id") long id,
                                                                          @Query("v") int v,
                                                                          @Query("min") String max);
}
