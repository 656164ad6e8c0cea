/*
 * Uploads a local file either through AmazonAsyncTask or through the Qiniu ResumableIO client,
 * choosing between them from the current UploadTokenFile. uploadFileDirect is the entry point for
 * one-off uploads and returns the storage key, or null. doUploadQiNiu can also resume an upload
 * from a PutExtra state saved in the database under the client id. It writes that state back as
 * parts finish or the upload pauses, and deletes it once the upload succeeds. Progress and errors
 * reach the caller through an optional OnProgressChangedListener, and every forwarding path checks
 * it for null.
 */
package com.seltanex.street.moment.helper;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.seltanex.street.Constants;
import com.seltanex.street.Global;
import com.seltanex.street.NetworkHelper.NetworkUtils;
import com.seltanex.street.R;
import com.seltanex.street.TimeHutApplication;
import com.seltanex.street.db.adapter.MultiUploadProcessForQiniuFromDB;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.moment.AmazonAsyncTask;
import com.seltanex.street.moment.models.UploadTokenFile;
import com.seltanex.street.moment.progress.models.QiniuErrorCodeException;
import com.seltanex.street.moment.upload.impl.UploadFileInterface;
import com.qiniu.auth.JSONObjectRet;
import com.qiniu.resumableio.PutExtra;
import com.qiniu.resumableio.ResumableIO;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import me.garvanor.foundation.helper.LogHelper;
import me.garvanor.foundation.io.FileUtils;
import me.garvanor.foundation.io.OnProgressChangedListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * uploadfile helper
 */
public class UploadFileHelper {

    /**
     * Status codes for the AtomicInteger in doUploadQiNiu; it starts at STATUS_START and the
     * callbacks move it to STATUS_SUCCESS or STATUS_FAILED.
     */
    public static final int STATUS_INIT   = 0;
    public static final int STATUS_START  = 1;
    public static final int STATUS_SECOND = 2;
    public static final int STATUS_SUCCESS = 3;
    public static final int STATUS_FAILED = 4;

    public static final int PERCENT_PICTURE = 100;
    public static final int PERCENT_PICTURE_FRAME = 0;
    public static final int PERCENT_AUDIO = 100;
    public static final int PERCENT_AUDIO_FRAME = 0;
    public static final int PERCENT_VIDEO = 100;

    /**
     * Forces the state to "pause" and returns false if the file is already paused. It does the
     * same when the file is not "uploaded" and the network is not available for uploads. Otherwise
     * it stores nextState and returns true. For example, an "uploaded" file with no network still
     * moves to nextState. Both comparisons ignore case.
     */
    public static boolean setStateAndCompare(UploadFileInterface file,String nextState){
        if("pause".equalsIgnoreCase(file.getState())
                || (!"uploaded".equalsIgnoreCase(file.getState()) && !NetworkUtils.isNetworkAvailableForUploadWithoutToast(TimeHutApplication.getInstance()))){
            file.setState("pause");
            return false;
        }
        else{
            file.setState(nextState);
            return true;
        }
    }

    public static void onProgress(OnProgressChangedListener uploadFileProgresser, long total, long current){
        if(uploadFileProgresser != null)
            uploadFileProgresser.onChange(total, current);
    }

    public static void onError(OnProgressChangedListener uploadFileProgresser, Exception ex, String key){
        if(uploadFileProgresser != null)
            uploadFileProgresser.onError(ex, key);
    }

    /**
     * The argument check runs before the token null check, so an empty path or type throws even
     * when no token exists. A missing token shows a toast and returns null. On the Qiniu path the
     * result is the generated key, but only when the upload ends in STATUS_SUCCESS.
     */
    public static String uploadFileDirect(String path, String type, OnProgressChangedListener uploadFileProgresser){
        String result = null;
        UploadTokenFile file = UploadTokenFile.getUplaodTokenInstance();
        if(TextUtils.isEmpty(path) || TextUtils.isEmpty(type)){
            throw new IllegalArgumentException("uploadFileDirect path or uploadType is empty!!!");
        }
        else if(file == null){
            ViewHelper.showToast(Global.getString(R.string.prompt_network_error)+"--"+ Constants.AppError.UPTOKEN_NULL);
            return null;
        }
        // A fresh random id per call means no saved resume state can match it. The Qiniu call
        // below also passes needDBkey false.
        String clientId = UUID.randomUUID()+"";
        if(file.isAmazonUplaod()) {
            result = doUploadAmazon(path, uploadFileProgresser, clientId, type, null);
        }
        else{
            // Adapter that forwards to the caller's listener and skips the call when that listener
            // is null.
            OnProgressChangedListener progressChangedListener = new OnProgressChangedListener(){
                @Override
                public void onChange(long total, long current) {
                    if(uploadFileProgresser != null)
                        uploadFileProgresser.onChange(total, current);
                }

                @Override
                public void onError(Exception ex, String key) {
                    if(uploadFileProgresser != null)
                        uploadFileProgresser.onError(ex, key);
                }
            };
            // The key is built with getUploadKeyForAmazon on the Qiniu path as well, and the same
            // value becomes the returned result.
            String locationKeyqn = file.getUploadKeyForAmazon(clientId, path, type);

            // A new id holder, a null upload interface and needDBkey false mean there is no pause
            // check and no database state for this upload.
            int statusqn = doUploadQiNiu(path, progressChangedListener, file.uptoken, new AtomicInteger(), clientId, locationKeyqn, null, false);
            if(statusqn == UploadFileHelper.STATUS_SUCCESS) {
                result = locationKeyqn;
            }
        }

        return result;
    }

    /**
     * Uses a new status counter for every call and returns whatever uploadMedia returns, passing
     * the fixed numeric arguments shown.
     */
    public static String doUploadAmazon(String path, @Nullable OnProgressChangedListener uploadFileProgresser, String clientId, String type, @Nullable UploadFileInterface uploadFileInterface){
        AtomicInteger status = new AtomicInteger(0);
        AmazonAsyncTask amazonAsyncTask = new AmazonAsyncTask(status, clientId, false, uploadFileInterface, uploadFileProgresser, path, type, 100, 0);
        return amazonAsyncTask.uploadMedia();
    }


    /**
     * The returned status is whatever the callbacks have set by the time putFile returns. If none
     * has run, it is still STATUS_START. qiniuUploadId is shared with ResumableIO, so onProcess
     * can stop the running upload by that id.
     */
    public static int doUploadQiNiu(String path, @Nullable final OnProgressChangedListener uploadFileProgresser, String qiniuUploadToken, final AtomicInteger qiniuUploadId, final String clientId, String uploadKey, final @Nullable UploadFileInterface uploadFileInterface, final boolean needDBkey){
        int ret = 0;
        final AtomicInteger status = new AtomicInteger(STATUS_START);
        PutExtra extra = null;
        String qiniuExtraStr = null;
        // Saved resume state is looked up only when database keys are wanted and clientId is
        // non-empty.
        if(needDBkey && !TextUtils.isEmpty(clientId)) {
            qiniuExtraStr = MultiUploadProcessForQiniuFromDB.getValueFromDBByKey(clientId);
        }
        // Without saved state, a new PutExtra gets the file's MIME type and an empty params map.
        if (TextUtils.isEmpty(qiniuExtraStr)) {
            extra = new PutExtra();
            extra.mimeType = FileUtils.getMimeType(path);
            extra.params = new HashMap<>();
        }
        else {
            // Restores the saved parts from JSON. If parsing fails, it falls back to a blank
            // PutExtra whose params map is not set here.
            try {
                JSONObject qiniuExtraJson = new JSONObject(qiniuExtraStr);
                extra = new PutExtra(qiniuExtraJson);
            } catch (JSONException e) {
                extra = new PutExtra();
                e.printStackTrace();
            }
            // The MIME type is always recomputed from the path, even over restored state.
            extra.mimeType = FileUtils.getMimeType(path);
        }

        // After each part succeeds, the current PutExtra is written back under clientId, so a
        // later call can resume from there.
        extra.notify = new PutExtra.INotify() {
            @Override
            public void onSuccessUpload(PutExtra extra) {
                if (needDBkey && extra != null && !TextUtils.isEmpty(clientId)) {
                    try {
                        MultiUploadProcessForQiniuFromDB.updateValueInDBByKey(clientId, extra.toJSON().toString());
                    } catch (JSONException e) {
                    }
                }
                if (extra.isFinishAll()) {
                }
            }
        };
        // The File supplies the Uri for putFile and the existence and size written to failure
        // logs.
        final File uploadFile = new File(path);

        try {
            ResumableIO.putFile(clientId, qiniuUploadId, TimeHutApplication.getInstance(), qiniuUploadToken, uploadKey, Uri.fromFile(uploadFile),
                    extra, new JSONObjectRet() {
                        // Per-upload counters in the callback object, used to report progress only
                        // when the whole percent changes.
                        int percent = 0;
                        int oldPercent = 0;
                        @Override
                        public void onSuccess(JSONObject obj) {
                            if(status.get() == STATUS_START) {
                                status.set(STATUS_SUCCESS);

                            }
                        }

                        @Override
                        public void onProcess(long current, long total) {
                            LogHelper.e("velvenor", "current = " + current + " total = " + total);
                            // A total of zero keeps the previous percent. When total is smaller
                            // than the unit, current is scaled up before dividing, because
                            // total/unit would be 0. Otherwise total is divided by the unit first.
                            if(total != 0){
                                if(total/AmazonAsyncTask.UPLOAD_PERCENT_UINT <= 0) {
                                    percent = (int) (current * AmazonAsyncTask.UPLOAD_PERCENT_UINT / total);
                                } else {
                                    percent = (int) (current / (total/AmazonAsyncTask.UPLOAD_PERCENT_UINT));
                                }
                            }
                            // This throttles progress callbacks to one per percent step instead of
                            // one per byte chunk.
                            if(percent != oldPercent) {
                                UploadFileHelper.onProgress(uploadFileProgresser, total, current);
                            }
                            oldPercent = percent;
                            // The pause flag is polled on each progress tick, and the running
                            // upload is stopped by the id held in qiniuUploadId.
                            if(uploadFileInterface != null && uploadFileInterface.isUploadPause()){
                                ResumableIO.stop(qiniuUploadId.get());
                            }
                        }

                        @Override
                        public void onPause(Object tag) {
                            // A pause counts as failure for the return value. The PutExtra passed
                            // as tag is saved so the upload can resume later.
                            status.set(STATUS_FAILED);
                            if(needDBkey && tag instanceof PutExtra) {
                                PutExtra extra = (PutExtra) tag;
                                try {
                                    if (!TextUtils.isEmpty(clientId)) {
                                        MultiUploadProcessForQiniuFromDB.updateValueInDBByKey(clientId, extra.toJSON().toString());
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Exception ex) {
                            // Marks the upload failed and appends the Qiniu error code to the log
                            // tag only when it is positive. The error is passed on to the listener
                            // with a null key.
                            status.set(STATUS_FAILED);
                            String errorCode = "";
                            if(ex instanceof QiniuErrorCodeException){
                                int code = ((QiniuErrorCodeException) ex).errorCode;
                                if(code > 0)
                                    errorCode += code;
                            }
                            LogHelper.e("@e七牛上传异常"+errorCode, clientId, "  异常信息 : "+ex.getMessage()+"  要上传的资源路径 = "+path+"  要上传的资源存在 = "+uploadFile.exists()+"  要上传的资源路径大小 : "+uploadFile.length()+"  上传的key : "+uploadKey);
                            UploadFileHelper.onError(uploadFileProgresser, ex, null);
                        }
                    }
            );
        }
        catch (Exception ex){
            LogHelper.e("@e七牛照片上传异常", clientId, "  异常信息 = "+ex.getMessage()+"  要上传的资源路径 = "+path+"  要上传的资源存在 = "+uploadFile.exists()+"  要上传的资源路径大小 = "+uploadFile.length());
            // Any exception thrown by putFile itself also ends as STATUS_FAILED.
            status.set(STATUS_FAILED);
        }
        // Resets the shared id holder once putFile has returned.
        qiniuUploadId.set(-1);
        ret = status.get();

        // Resume state is deleted only after success, so paused or failed uploads keep their saved
        // parts.
        if(ret == STATUS_SUCCESS  && needDBkey && !TextUtils.isEmpty(clientId))
            MultiUploadProcessForQiniuFromDB.deleteListListFromDBByKey(clientId);

        return ret;
    }
}
