/*
 * Wraps the normal server service's calls as static helpers: notifications, version checks,
 * reviews, comments, likes, wants and feedback. Every method gets the service through
 * ServerServiceFactory.getNormalService(), so all of them share its cached instance. Methods that
 * take a DataCallback enqueue the call with a BaseServerCallback, which passes the outcome on to
 * that callback. The Direct methods and the single-argument getUnreadCount call execute() and
 * block the calling thread; those returning a value give the body (or true) on a 2xx response and
 * null (or false) otherwise. Before each review, comment or like call,
 * ServerHelper.getModelTypeFromInt converts the integer type code.
 */
package com.seltanex.street.server.factory;

import com.seltanex.street.base.DataCallback;
import com.seltanex.street.models.CommentModel;
import com.seltanex.street.models.EditorReviewModel;
import com.seltanex.street.models.EditorReviewModels;
import com.seltanex.street.models.NotificaitionModel;
import com.seltanex.street.models.NotificationSummaryModel;
import com.seltanex.street.server.helper.ServerHelper;
import com.seltanex.street.server.model.LikesModel;
import com.seltanex.street.server.model.NotificationUnreadModel;
import com.seltanex.street.server.model.VersionInfo;

import java.io.File;
import java.util.List;

import me.garvanor.foundation.helper.LogHelper;

import velvenor.freedom.os.executor.NormalEngine;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class NormalServerFactory {

    public static void getNotificaitionsFromServer(final DataCallback<List<NotificaitionModel>> dataCallBack) {
        ServerServiceFactory.getNormalService().getNotificaitions().enqueue(new BaseServerCallback<List<NotificaitionModel>>(dataCallBack));
    }

    public static void getNotificationSummary(final DataCallback<NotificationSummaryModel> dataCallBack) {
        ServerServiceFactory.getNormalService().getNotificationSummary().enqueue(new BaseServerCallback<NotificationSummaryModel>(dataCallBack));
    }

    /**
     * An id of zero or below sends nothing. A positive id is sent as its decimal string with a
     * null callback, so the result is ignored.
     */
    public static void targetRead(long notification_id){
        if(notification_id>0)
            ServerServiceFactory.getNormalService().targetRead(String.valueOf(notification_id)).enqueue(new BaseServerCallback<>(null));
    }

    /**
     * A null or zero babyId becomes a null parameter rather than "0"; for example, 42 is sent as
     * "42".
     */
    public static void getUnreadCount(Long babyId, final DataCallback<NotificationUnreadModel> dataCallBack) {
        String _babyID=null;
        if(babyId!=null&&babyId!=0)
            _babyID=""+babyId;
        ServerServiceFactory.getNormalService().getNotificationUnread(_babyID).enqueue(new BaseServerCallback<NotificationUnreadModel>(dataCallBack));
    }

    /**
     * Blocking form of the method above. It returns the parsed body only on a 2xx response, and
     * null on a non-2xx status or on any exception, which is logged under the "retrofit" tag.
     */
    public static NotificationUnreadModel getUnreadCount(Long babyId) {
        String _babyID = null;
        if(babyId!=null&&babyId!=0) {
            _babyID = "" + babyId;
        }
        NotificationUnreadModel unreadModel = null;
        try {
            Response<NotificationUnreadModel> response = ServerServiceFactory.getNormalService().getNotificationUnread(_babyID).execute();
            if (response.isSuccessful()) {
                unreadModel = response.body();
            }
        } catch (Exception e) {
            LogHelper.e("retrofit", e.getMessage());
        }
        return unreadModel;
    }

    public static void clearNotification(DataCallback dataCallBack){
        ServerServiceFactory.getNormalService().clear("DELETE").enqueue(new BaseServerCallback<>(dataCallBack));
    }

    public static void availableUpdateVersion(final DataCallback<VersionInfo> dataCallBack) {
        ServerServiceFactory.getNormalService().availableUpdateVersion().enqueue(new BaseServerCallback<VersionInfo>(dataCallBack));
    }

    public static void listReviews(final int isEventType, final long id, final DataCallback<EditorReviewModels> dataCallBack){
        ServerServiceFactory.getNormalService().listReviews(ServerHelper.getModelTypeFromInt(isEventType), id).enqueue(new BaseServerCallback<EditorReviewModels>(dataCallBack));
    }

    /**
     * A reply_to_id of zero or below sends null, and a positive one sends its string form: 0 gives
     * null and 17 gives "17". postComment uses the same rule.
     */
    public static void postReview(final int isEventType, final long id, final String content, final long reply_to_id, DataCallback<EditorReviewModel> dataCallback){
        ServerServiceFactory.getNormalService().postReview(ServerHelper.getModelTypeFromInt(isEventType), id, content, (reply_to_id>0 ? String.valueOf(reply_to_id) : null)).enqueue(new BaseServerCallback<EditorReviewModel>(dataCallback));
    }

    /**
     * Runs the blocking delete on the NormalEngine executor so the caller returns at once. No
     * result or error reaches the caller.
     */
    public static void deleteReview(final int isEventType, final long mediaId, final long id){
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    ServerServiceFactory.getNormalService().deleteReview(ServerHelper.getModelTypeFromInt(isEventType), "DELETE", mediaId, id).execute();
                } catch (Exception e) {}
            }
        });
    }

    /**
     * includeLike is sent as the string "true" or "false".
     */
    public static void listComments(final int isEventType, final long id, final boolean includeLike, final DataCallback<List<CommentModel>> dataCallback){
        ServerServiceFactory.getNormalService().listComments(ServerHelper.getModelTypeFromInt(isEventType), id, String.valueOf(includeLike)).enqueue(new BaseServerCallback<List<CommentModel>>(dataCallback));
    }

    public static void postComment(final int isEventType, final long id, final String content, final long reply_to_id, DataCallback<CommentModel> dataCallback){
        ServerServiceFactory.getNormalService().postComment(ServerHelper.getModelTypeFromInt(isEventType), id, content, (reply_to_id>0 ? String.valueOf(reply_to_id) : null)).enqueue(new BaseServerCallback<CommentModel>(dataCallback));
    }

    public static void deleteComment(String id, DataCallback<Response> dataCallBack){
        ServerServiceFactory.getNormalService().deleteComment("DELETE", id).enqueue(new BaseServerCallback<>(dataCallBack));
    }

    /**
     * Blocks until the delete finishes and discards both the response and any exception.
     */
    public static void deleteCommentDirect(String id){
        try {
            ServerServiceFactory.getNormalService().deleteCommentDirect("DELETE", id).execute();
        } catch (Exception e) {}
    }

    public static void listLikes(int isEventType, String id, String filter, final DataCallback<List<LikesModel>> dataCallback){
        ServerServiceFactory.getNormalService().listLikes(ServerHelper.getModelTypeFromInt(isEventType), id, filter).enqueue(new BaseServerCallback<List<LikesModel>>(dataCallback));
    }

    /**
     * Blocks until the like is posted. Returns the server's LikesModel on a 2xx response and null
     * otherwise.
     */
    public static LikesModel postLikeDirect(int isEventType, long id, String display_name) {
        LikesModel lm = null;
        try {
            Response<LikesModel> response = ServerServiceFactory.getNormalService().postLikeDirect(ServerHelper.getModelTypeFromInt(isEventType), id, display_name).execute();
            if(response.isSuccessful())
                lm = response.body();
        } catch (Exception e) {}
        return lm;
    }

    public static LikesModel deleteLikeDirect(int isEventType, long id) {
        LikesModel lm = null;
        try {
            Response<LikesModel> response = ServerServiceFactory.getNormalService().deleteLikeDirect("DELETE", ServerHelper.getModelTypeFromInt(isEventType), id).execute();
            if(response.isSuccessful()){
                lm = response.body();
            }
        } catch (Exception e) {
        }
        return lm;
    }

    /**
     * Blocking. Any exception is logged, and the result is null unless the response is 2xx.
     */
    public static LikesModel postWantDirect(long id){
        LikesModel lm=null;
        try {
            Response<LikesModel> response = ServerServiceFactory.getNormalService().postWantDirect(id).execute();
            if(response.isSuccessful())
                lm = response.body();
        } catch (Exception e) {
            LogHelper.e("E:"+e);
        }
        return lm;
    }

    /**
     * Returns true only for a 2xx response; a non-2xx status or any exception gives false.
     */
    public static boolean deleteWantDirect(long id){
        try {
            Response<ResponseBody> response = ServerServiceFactory.getNormalService().deleteWantDirect("DELETE", id).execute();
            if(response.isSuccessful()){
                return true;
            }
        } catch (Exception e) {}
        return false;
    }

    /**
     * pAttachment must not be null, because its absolute path is read before the call is built.
     * The description and tag are wrapped as text request bodies.
     */
    public static void uploadFeedback(final String pDescription, final File pAttachment, final String pTag, final DataCallback<Response> dataCallback) {
        ServerServiceFactory.getNormalService().uploadFeedback(
                ServerHelper.getStringRequestBody(pDescription),
                ServerHelper.getTypedFileFromPath(pAttachment.getAbsolutePath()),
                ServerHelper.getStringRequestBody(pTag)
        ).enqueue(new BaseServerCallback<>(dataCallback));
    }
}
