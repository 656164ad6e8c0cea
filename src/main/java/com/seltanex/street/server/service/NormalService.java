/*
 * Declares general Retrofit calls shared by several content types: comments, likes, wants, editor
 * reviews, notifications, feedback, version checks and share copywriting. Many paths take a {type}
 * segment, so one method serves each resource collection, and deletions go out as POSTs carrying a
 * _method form field.
 */
package com.seltanex.street.server.service;

import com.seltanex.street.models.CommentModel;
import com.seltanex.street.models.EditorReviewModel;
import com.seltanex.street.models.EditorReviewModels;
import com.seltanex.street.models.NotificaitionModel;
import com.seltanex.street.models.NotificationSummaryModel;
import com.seltanex.street.server.model.LikesModel;
import com.seltanex.street.server.model.NotificationUnreadModel;
import com.seltanex.street.server.model.VersionInfo;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface NormalService {
    @PUT("notifications/{id}")
    Call<ResponseBody> targetRead(@Path("id") String moment_id);

    /**
     * type picks the resource collection and id the item; Retrofit leaves out a null reply_to_id
     * field, so a top-level comment can pass null.
     */
    @FormUrlEncoded
    @POST("{type}/{id}/comments")
    Call<CommentModel> postComment(@Path("type") String type, @Path("id") long id, @Field("comment[content]") String comment, @Field("comment[reply_to_id]") String reply_to_id);

    @GET("{type}/{id}/comments")
    Call<List<CommentModel>> listComments(@Path("type") String type, @Path("id") long id, @Query("include_like") String include_like);

    @GET("{type}/{id}/likes")
    Call<List<LikesModel>> listLikes(@Path("type") String type, @Path("id") String id, @Query("filter") String filter);

    @GET("{type}/{medium_id}/editor_reviews")
    Call<EditorReviewModels> listReviews(@Path("type") String type, @Path("medium_id") long medium_id);

    @FormUrlEncoded
    @POST("{type}/{medium_id}/editor_reviews")
    Call<EditorReviewModel> postReview(@Path("type") String type, @Path("medium_id") long medium_id, @Field("editor_review[content]") String content, @Field("editor_review[reply_to_id]") String reply_to_id);

    /**
     * Path parameters are bound by name, not position, so the interleaved order of _method and the
     * two ids does not matter.
     */
    @FormUrlEncoded
    @POST("{type}/{medium_id}/editor_reviews/{review_id}")
    Call<ResponseBody> deleteReview(@Path("type") String type, @Field("_method") String delete, @Path("medium_id") long medium_id, @Path("review_id") long review_id);

    @FormUrlEncoded
    @POST("comments/{id}")
    Call<ResponseBody> deleteComment(@Field("_method") String delete, @Path("id") String id);

    @FormUrlEncoded
    @POST("{type}/{id}/likes")
    Call<LikesModel> postLikeDirect(@Path("type") String type, @Path("id") long moment_id, @Field("like[display_name]") String local_account_name);

    /**
     * Uses the same path as postLikeDirect; the two calls differ only in the _method field and the
     * display name.
     */
    @FormUrlEncoded
    @POST("{type}/{id}/likes")
    Call<LikesModel> deleteLikeDirect(@Field("_method") String method, @Path("type") String type, @Path("id") long moment_id);

    @FormUrlEncoded
    @POST("comments/{id}")
    Call<ResponseBody> deleteCommentDirect(@Field("_method") String method, @Path("id") String comment_id);

    /**
     * The channel and wiki query values are fixed in the annotation, so every call asks for the
     * same filtered list.
     */
    @GET("notifications?disable_wiki=true&channel=street")
    Call<List<NotificaitionModel>> getNotificaitions();

    @FormUrlEncoded
    @POST("notifications/clear")
    Call<ResponseBody> clear(@Field("_method") String method);

    /**
     * Multipart upload; the attachment's part name carries a filename so it is sent as the file
     * "file.jpg".
     */
    @Multipart
    @POST("feedbacks")
    Call<ResponseBody> uploadFeedback(@Part("feedback[content]") RequestBody feedbackContent, @Part("feedback[attachment]\"; filename=\"file.jpg") RequestBody feedbackImg, @Part("feedback[tag]") RequestBody tag);

    /**
     * Sends no body or fields; deleteWantDirect undoes it on the same path through the _method
     * field.
     */
    @POST("media/{medium_id}/wants")
    Call<LikesModel> postWantDirect(@Path("medium_id") long medium_id);

    @FormUrlEncoded
    @POST("media/{medium_id}/wants")
    Call<ResponseBody> deleteWantDirect(@Field("_method") String method, @Path("medium_id") long medium_id);

    /**
     * The reply maps to NotificationUnreadModel, whose saveToLocal stores the count and any alert.
     */
    @GET("notifications/news")
    Call<NotificationUnreadModel> getNotificationUnread(@Query("baby_id") String baby_id);

    @GET("notifications/summary?channel=street")
    Call<NotificationSummaryModel> getNotificationSummary();

    /**
     * The platform is fixed in the query; the returned VersionInfo can be kept with setNewVersion.
     */
    @GET("version?platform=street-android")
    Call<VersionInfo> availableUpdateVersion();

    @GET("copywritings")
    Call<ResponseBody> getSharCopywritings();
}
