/*
 * Uploads one local file to an S3 bucket, using a single PUT for files up to PART_SIZE and a
 * resumable multipart upload for larger ones. uploadMedia is the entry point: it runs
 * putSingleFile, or onPreExecute followed by doInBackground, and returns the object key only when
 * the shared status reaches 3. onPreExecute rebuilds the part list, offset and upload id from
 * cached part records and starts a new multipart upload when no id survives. doInBackground
 * uploads the remaining parts, writes a cache record after each part and then completes the
 * upload. Cancellation comes from cancel() or from the injected interface's state, and is checked
 * between steps and inside the progress listeners.
 */
package com.seltanex.street.moment;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.event.ProgressEvent;
import com.amazonaws.event.ProgressListener;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.CompleteMultipartUploadRequest;
import com.amazonaws.services.s3.model.CompleteMultipartUploadResult;
import com.amazonaws.services.s3.model.InitiateMultipartUploadRequest;
import com.amazonaws.services.s3.model.InitiateMultipartUploadResult;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PartETag;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.UploadPartRequest;
import com.seltanex.street.db.adapter.MultiUploadProcessFromDB;
import com.seltanex.street.db.models.MultiUploadProcessCache;
import com.seltanex.street.moment.models.UploadTokenFile;
import com.seltanex.street.moment.upload.impl.UploadFileInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import me.garvanor.foundation.helper.LogHelper;
import me.garvanor.foundation.io.FileUtils;
import me.garvanor.foundation.io.OnProgressChangedListener;

/**
 * Each instance handles one file and writes its outcome into the AtomicInteger passed in by the
 * caller, so the caller reads the result from that object as well as from the key returned by
 * uploadMedia.
 */
public class AmazonAsyncTask {

    /**
     * Equal to 5,242,880 bytes. The resume check in onPreExecute accepts a cached record only if
     * its offset is an exact multiple of this value, so records written with another part size
     * would be discarded.
     */
    private static final long PART_SIZE = 5 * 1024 * 1024;//按照五兆断点续传，不要修改这个值，所有上传任务的断点续传配置一定要相同
    /**
     * Divisor used to turn bytes into per-mille progress. The listeners use that value only to
     * decide when to notify.
     */
    public static int UPLOAD_PERCENT_UINT = 1000;

    // 状态值：0 等待上传，1 上传中，2 分片上传中，3 成功，4 失败
    private AtomicInteger status;
    /**
     * Used as the key for cached part records and passed into upload key generation.
     */
    private String clientId;
    private File file;
    private boolean needDbStore;
    private AmazonS3ClientTimeHut s3Client = null;
    private String uploadId = null;
    /**
     * Byte offset where the next part starts. It is restored from the cache and moved forward by
     * partSize after each successful part.
     */
    private long filePosition = 0;
    /**
     * Read once in the constructor. File.length() returns 0 for a missing file, which makes
     * uploadMedia fail with status 4.
     */
    private long contentLength;
    /**
     * Next 1-based S3 part number. It is also written as the "value" field of the cache record,
     * and the resume check compares that field with the record's position.
     */
    private int lastUplaodPosition = 0;
    private String uploadResType = null;
    private String uploadResPath = null;
    private String uploadKey = null;
    private UploadTokenFile mUploadTokenFile;
    private OnProgressChangedListener onProgressChangedListener;
    /**
     * Holds the ETags of cached parts followed by newly uploaded ones, in part order.
     * completeMultipartUpload needs the full list.
     */
    private List<PartETag> partETags;
    private UploadFileInterface mUploadFileInterface;
    /**
     * Both values only scale the bytes reported to onProgressChangedListener, where the reported
     * value is bytes times percent / 100, plus startPercent times contentLength.
     */
    private int startPercent;
    private int percent;
    /**
     * Set only by cancel(). isCancelled() also treats any interface state other than
     * "wait_for_upload" as cancelled.
     */
    private AtomicBoolean mCanceled = new AtomicBoolean(false);

    /**
     * Takes the current shared token at construction. onPreExecute may later replace it with the
     * token stored alongside a cached part.
     */
    public AmazonAsyncTask(AtomicInteger status,
                           String dbKey,
                           boolean needDBstore,
                           @Nullable UploadFileInterface uploadFileInterface,
                           OnProgressChangedListener onProgressChangedListener,
                           String path, String uploadResType, int percent, int startPercent) {
        this.clientId = dbKey;
        this.needDbStore = needDBstore;
        this.mUploadFileInterface = uploadFileInterface;
        this.status = status;
        this.onProgressChangedListener = onProgressChangedListener;
        this.mUploadTokenFile = UploadTokenFile.getUplaodTokenInstance();
        this.percent = percent;
        this.startPercent = startPercent;
        this.file = new File(path);
        contentLength = file.length();
        uploadResPath = path;
        this.uploadResType = uploadResType;
        // Only a task that starts in status 0 is promoted to 1. Any other starting value makes
        // uploadMedia set 4 without uploading.
        if (status.get() == 0) {
            status.set(1);
        }
    }

    /**
     * Shutting down the client interrupts requests already in flight. The flag then stops the
     * loops and listeners at their next check.
     */
    public void cancel() {
        if (s3Client != null) {
            try {
                s3Client.shutdown();
            } catch (Exception e) {
                LogHelper.e("upload_dev", "s3Client stop Exception = " + e.getMessage());
            }
        }
        mCanceled.set(true);
    }

    /**
     * A task counts as stopped if it was cancelled here or if the interface reports any other
     * state, so a paused upload also stops the running transfer.
     */
    private boolean isCancelled() {
        return mCanceled.get()
                || (mUploadFileInterface != null
                && !"wait_for_upload".equalsIgnoreCase(mUploadFileInterface.getState()));
    }

    /**
     * Returns null on every failure path. If onPreExecute or putSingleFile returns early, status
     * can still be 1 or 2 instead of 3, so no key is returned.
     */
    public String uploadMedia() {
        String result = null;
        if (status.get() == 1) {
            // An empty or missing file is rejected before any network call.
            if (contentLength == 0) {
                LogHelper.e("@eamazon上传时文件大小为0", clientId, " 要上传的文件路径：" + this.uploadResPath);
                status.set(4);
            } else {
                // Uses multipart only for files strictly larger than one part. A file of exactly
                // 5,242,880 bytes goes through putSingleFile.
                if (contentLength > PART_SIZE) {
                    onPreExecute();
                    doInBackground();
                } else {
                    putSingleFile();
                }
                // The key is set in both branches before any upload starts, so the status check,
                // not the key, decides whether the upload succeeded.
                if (status.get() == 3) {
                    result = uploadKey;
                }
            }
        } else {
            // A task created in any status other than 0 or 1 ends here as failed.
            status.set(4);
        }
        return result;
    }

    private boolean isUploadPause() {
        return (mUploadFileInterface != null && mUploadFileInterface.isUploadPause());
    }

    /**
     * Synchronized so the client is built at most once. The client stays in place across calls,
     * and cancel() shuts it down.
     */
    private synchronized void initS3Client() {
        if (mUploadTokenFile == null || isUploadPause() || isCancelled()) {
            status.set(4);
            return;
        }

        // The client is built from the temporary session credentials and region of the current
        // token. Any error during the build leaves the client null with status 4.
        if (s3Client == null) {
            try {
                final BasicSessionCredentials sessionCredentials = new BasicSessionCredentials(mUploadTokenFile.access_key_id, mUploadTokenFile.secret_access_key, mUploadTokenFile.session_token);
                s3Client = new AmazonS3ClientTimeHut(sessionCredentials);
                s3Client.setRegion(mUploadTokenFile.getAmazonRegion());
                S3ClientOptions options = new S3ClientOptions();
                // Path-style addressing puts the bucket in the URL path instead of the host name.
                options.setPathStyleAccess(true);
                s3Client.setS3ClientOptions(options);
            } catch (Exception e) {
                status.set(4);
                s3Client = null;
            }
        }
    }

    /**
     * Must run before doInBackground, which only proceeds when this method has set status 2.
     */
    public void onPreExecute() {
        if (mUploadTokenFile == null || isUploadPause() || isCancelled() || status.get() != 1)
            return;

        // Starts from the beginning: part 1 at offset 0, with no ETags.
        partETags = new ArrayList<PartETag>();
        filePosition = 0;
        this.lastUplaodPosition = 1;
        //###################  如果可以断点续上传，则根据上次的结果恢复上传
        if (needDbStore) {
            List<MultiUploadProcessCache> mCacheList = MultiUploadProcessFromDB.getListListFromDBByKey(clientId);
            // Cached records must form an unbroken run 1, 2, 3 ... of whole parts. For example,
            // records (1, 5242880) and (2, 10485760) resume at part 3 from offset 10485760 with
            // two ETags.
            if (mCacheList.size() > 0) {
                for (int j = 0; j < mCacheList.size() && !isCancelled(); j++) {
                    // The first record out of sequence ends the resume. That record and those
                    // after it are deleted, and earlier records are kept.
                    if (mCacheList.get(j).value != (j + 1) || mCacheList.get(j).offset != PART_SIZE * (j + 1)) {
                        MultiUploadProcessFromDB.deleteListListFromDBByKey(clientId, j + 1);
                        break;
                    }
                    partETags.add(new PartETag(mCacheList.get(j).partNumber, mCacheList.get(j).eTag));
                    // Each accepted record moves the next part number and the offset past itself.
                    this.lastUplaodPosition = j + 2;
                    filePosition = mCacheList.get(j).offset;
                    mUploadTokenFile = UploadTokenFile.getUploadTokenFromMulProCache(mCacheList.get(j));
                    // If a record belongs to a different upload id than earlier records, or
                    // carries no usable token, the whole cache for this key is deleted and the
                    // upload restarts from part 1.
                    if ((!TextUtils.isEmpty(uploadId) && !uploadId.equalsIgnoreCase(mCacheList.get(j).uploadId)) || mUploadTokenFile == null) {//如果上传的uploadid不一样了 则清空本次上传的数据
                        // When no fresh token is available either, the method returns with status
                        // still 1, and doInBackground then marks the task as failed.
                        MultiUploadProcessFromDB.deleteListListFromDBByKey(clientId, 1);
                        uploadId = null;//清空上传uploadID
                        lastUplaodPosition = 1;
                        filePosition = 0;
                        mUploadTokenFile = UploadTokenFile.getUplaodTokenInstance();
                        if (mUploadTokenFile != null) {
                            break;
                        } else {
                            return;
                        }
                    } else {
                        uploadId = mCacheList.get(j).uploadId;
                    }
                }
            }
        }

        //################### 初始化S3客户端
        initS3Client();
        // Stops when the client could not be built or the task was stopped in the meantime.
        if (status.get() == 4 || isCancelled()) {
            return;
        }

        //################### 开始multpart上传
        uploadKey = mUploadTokenFile.getUploadKeyForAmazon(clientId, uploadResPath, uploadResType);
        // A resumed upload keeps its cached id and does not initiate a new upload.
        if (TextUtils.isEmpty(uploadId)) {
            try {
                InitiateMultipartUploadRequest initRequest = null;
                initRequest = new InitiateMultipartUploadRequest(mUploadTokenFile.bucket, uploadKey);
                // Content type is set only when a MIME type can be derived from the path.
                // Otherwise S3 applies its default.
                String typeString = FileUtils.getMimeType(uploadResPath);
                if (!TextUtils.isEmpty(typeString)) {
                    ObjectMetadata objectMetadata = new ObjectMetadata();
                    objectMetadata.setContentType(typeString);
                    initRequest.setObjectMetadata(objectMetadata);
                }

                InitiateMultipartUploadResult initResponse = s3Client.initiateMultipartUpload(initRequest);
                uploadId = initResponse.getUploadId();
                // Status 2 is the signal doInBackground requires before it uploads parts.
                status.set(2);
            } catch (Exception e) {
                LogHelper.e("@e初始化Amazon_Multipart异常", clientId, "  异常信息 : " + e.getMessage()
                        + "  上传文件的本地路径 : " + uploadResPath
                        + "  uploadKey : " + uploadKey
                        + "  area : " + (mUploadTokenFile != null ? mUploadTokenFile.getAmazonRegionForLog() : "empty")
                        + "  文件大小 : " + file.length()
                        + "  mUploadTokenFile 服务器时间 :" + new Date(mUploadTokenFile.expiration * 1000L).toString()
                        + "  mUploadTokenFile 服务器过期时间 :" + new Date(mUploadTokenFile.tokenStartTime + mUploadTokenFile.expires_in * 1000L).toString()
                        + "  系统本地时间 : " + new Date().toString()
                        + "  uploadId : " + uploadId
                        + "  mUploadTokenFile bucket: " + mUploadTokenFile.bucket
                        + "  mUploadTokenFile pictures: " + mUploadTokenFile.pictures
                        + "  mUploadTokenFile videos: " + mUploadTokenFile.videos
                        + "  mUploadTokenFile region: " + mUploadTokenFile.region
                        + "  mUploadTokenFile access_key_id: " + mUploadTokenFile.access_key_id);
                // Initiation failed, so cached parts are dropped, because they could not be
                // completed under a new id.
                status.set(4);
                if (needDbStore) {//如果设置了可以存储到本地数据库的话
                    MultiUploadProcessFromDB.deleteListListFromDBByKey(clientId, 1);
                }
            }
        } else {
            // A resumed upload reuses its cached id without calling S3 here.
            status.set(2);
        }
    }

    /**
     * Uploads parts sequentially from filePosition. For a 12 MiB file this means parts 1, 2 and 3
     * of 5, 5 and 2 MiB at offsets 0, 5242880 and 10485760.
     */
    public void doInBackground() {
        if (status.get() != 2 || isCancelled()) {
            status.set(4);
            return;
        }

        try {
            // Each pass uploads one part. The loop ends when the file is used up or the task is
            // stopped.
            while (filePosition < contentLength && !isCancelled()) {
                // Only the last part can be shorter than PART_SIZE.
                long partSize = Math.min(PART_SIZE, contentLength - filePosition);

                if (isCancelled()) {
                    break;
                }

                UploadPartRequest uploadRequest = new UploadPartRequest().withBucketName(mUploadTokenFile.bucket).withKey(uploadKey).withUploadId(uploadId)
                        .withPartNumber(lastUplaodPosition).withFileOffset(filePosition).withFile(file).withPartSize(partSize);

                //##### 加入本次上传任务进度的listener
                final long offset = filePosition;
                // Holds its own byte counter for this part. The offset captured above adds the
                // bytes of earlier parts, so progress is reported for the whole file.
                uploadRequest.setGeneralProgressListener(new ProgressListener() {
                    long current = 0;//记录当前上传的大小
                    int percent = 0;
                    int oldPercent = 0;

                    @Override
                    public void progressChanged(ProgressEvent progressEvent) {
                        current += progressEvent.getBytesTransferred();

                        //### 计算千分比进度，仅用于判断进度是否变化
                        if (contentLength != 0) {
                            // For files under 1000 bytes, contentLength / 1000 would be 0, so the
                            // code multiplies before dividing. For 10,000,000 bytes at 5,500,000
                            // sent, the result is 5500000 / 10000 = 550.
                            if (contentLength / UPLOAD_PERCENT_UINT <= 0) {
                                percent = (int) ((current + offset) * UPLOAD_PERCENT_UINT / contentLength);
                            } else {
                                percent = (int) ((current + offset) / (contentLength / UPLOAD_PERCENT_UINT));
                            }
                        }
                        if (isCancelled()) {
                            // Throwing from the listener aborts the transfer. The outer catch
                            // skips logging when the message contains "pause amazon".
                            throw new UnsupportedOperationException("pause amazon");
                        }
                        if (percent != oldPercent && !isCancelled()) {
                            if ((onProgressChangedListener != null)) {
                                // Sent bytes are capped at contentLength. With percent 50 and
                                // startPercent 0, 5,500,000 bytes are reported as 2,750,000.
                                onProgressChangedListener.onChange(contentLength,
                                        ((((current + offset) > contentLength) ? contentLength : (current + offset)) * AmazonAsyncTask.this.percent / 100) + startPercent * contentLength);
                            }
                        }

                        oldPercent = percent;
                    }
                });

                //##### 上传分片
                PartETag tmpPartETag = null;
                try {
                    // Runs synchronously. The returned ETag is stored in order, ready for
                    // completion.
                    tmpPartETag = (s3Client.uploadPartForTimeHut(uploadRequest)).getPartETag();
                    partETags.add(tmpPartETag);
                } catch (AmazonServiceException e) {
                    LogHelper.e("@e上传Amazon_Multipart异常直接重试403" + e.getErrorCode(), clientId,
                            " 异常信息 : " + (TextUtils.isEmpty(e.getMessage()) ? "EMPTY" : e.getMessage())
                            + "  上传文件的本地路径: " + uploadResPath
                            + "  uploadId : " + uploadId
                            + "  uploadKey :" + uploadKey
                            + "  area :" + (mUploadTokenFile != null ? mUploadTokenFile.getAmazonRegionForLog() : "empty")
                            + "  文件大小 : " + file.length()
                            + "  mUploadTokenFile 服务器时间 :" + new Date(mUploadTokenFile.expiration * 1000L).toString()
                            + "  mUploadTokenFile 服务器过期时间 :" + new Date(mUploadTokenFile.tokenStartTime + mUploadTokenFile.expires_in * 1000L).toString()
                            + "  系统本地时间 : " + new Date().toString()
                            + "  uploadId : " + uploadId
                            + "  mUploadTokenFile bucket: " + mUploadTokenFile.bucket
                            + "  mUploadTokenFile pictures: " + mUploadTokenFile.pictures
                            + "  mUploadTokenFile videos: " + mUploadTokenFile.videos
                            + "  mUploadTokenFile region: " + mUploadTokenFile.region
                            + "  mUploadTokenFile access_key_id: " + mUploadTokenFile.access_key_id);
                    // Service errors, 403 included, are rethrown to end the whole upload in the
                    // outer handler.
                    throw e;
                }
                // After this step filePosition is the end offset of the part just sent, which is
                // the value written to the cache below.
                filePosition += partSize;

                //## 本片结束
                if (isCancelled()) {
                    // A part that finished after a stop is not written to the cache, so a later
                    // resume uploads it again.
                    status.set(4);
                    break;
                }

                //## 更新本地上传记录
                if (needDbStore) {//如果设置了可以存储到本地数据库的话
                    // One record per finished part, holding the upload id, part position, end
                    // offset, ETag and token. onPreExecute reads these back, but only records of
                    // whole parts pass its offset check.
                    MultiUploadProcessFromDB.updateValueInDBByKey(clientId, uploadId, lastUplaodPosition,
                            filePosition, tmpPartETag.getPartNumber(), tmpPartETag.getETag(), mUploadTokenFile);
                }

                // Advanced only after the record is written, so the cache and the next part number
                // stay in step.
                lastUplaodPosition++;
            }
            if (!isCancelled()) {
                // Completion uses every ETag collected, both cached and new. An empty location
                // counts as failure.
                CompleteMultipartUploadRequest compRequest = new CompleteMultipartUploadRequest(mUploadTokenFile.bucket, uploadKey, uploadId, partETags);
                CompleteMultipartUploadResult result = s3Client.completeMultipartUpload(compRequest);
                // Status moves from 2 to 3 only. It stays 4 if something else already marked the
                // task as failed.
                if (!TextUtils.isEmpty(result.getLocation())) {
                    if (status.get() == 2) {
                        status.set(3);
                    }
                } else {
                    status.set(4);
                }
            } else {
                status.set(4);
            }
        } catch (AmazonServiceException e) {
            LogHelper.e("@e上传Amazon_Multipart异常" + e.getErrorCode(), clientId, " " +
                    " 异常信息 : " + (TextUtils.isEmpty(e.getMessage()) ? "EMPTY" : e.getMessage())
                    + "  上传文件的本地路径: " + uploadResPath
                    + "  uploadId : " + uploadId
                    + "  uploadKey :" + uploadKey
                    + "  area :" + (mUploadTokenFile != null ? mUploadTokenFile.getAmazonRegionForLog() : "empty")
                    + "  文件大小 : " + file.length()
                    + "  mUploadTokenFile 服务器时间 :" + new Date(mUploadTokenFile.expiration * 1000L).toString()
                    + "  mUploadTokenFile 服务器过期时间 :" + new Date(mUploadTokenFile.tokenStartTime + mUploadTokenFile.expires_in * 1000L).toString()
                    + "  系统本地时间 : " + new Date().toString()
                    + "  uploadId : " + uploadId
                    + "  mUploadTokenFile bucket: " + mUploadTokenFile.bucket
                    + "  mUploadTokenFile pictures: " + mUploadTokenFile.pictures
                    + "  mUploadTokenFile videos: " + mUploadTokenFile.videos
                    + "  mUploadTokenFile region: " + mUploadTokenFile.region
                    + "  mUploadTokenFile access_key_id: " + mUploadTokenFile.access_key_id);
            if (needDbStore) {//如果设置了可以存储到本地数据库的话
                MultiUploadProcessFromDB.deleteListListFromDBByKey(clientId, 1);
            }
            status.set(4);
            // An expired token is cleared from the shared holder so that later tasks do not reuse
            // it.
            if (mUploadTokenFile.isExpired()) {
                UploadTokenFile.clearUplaodToken();
            }
        } catch (Exception e) {
            // Stops raised by the progress listener carry the "pause amazon" marker and are not
            // logged. Other errors are logged in full.
            if (TextUtils.isEmpty(e.getMessage()) || e.getMessage().indexOf("pause amazon") < 0)
                LogHelper.e("@e上传Amazon_Multipart异常", clientId, "  异常信息 : " + (TextUtils.isEmpty(e.getMessage()) ? "EMPTY" : e.getMessage())
                        + "  上传文件的本地路径: " + uploadResPath
                        + "  uploadId : " + uploadId
                        + "  uploadKey: " + uploadKey
                        + "  area :" + (mUploadTokenFile != null ? mUploadTokenFile.getAmazonRegionForLog() : "empty")
                        + "  文件大小 : " + file.length()
                        + "  mUploadTokenFile 服务器时间 :" + new Date(mUploadTokenFile.expiration * 1000L).toString()
                        + "  mUploadTokenFile 服务器过期时间 :" + new Date(mUploadTokenFile.tokenStartTime + mUploadTokenFile.expires_in * 1000L).toString()
                        + "  系统本地时间 : " + new Date().toString()
                        + "  uploadId : " + uploadId
                        + "  mUploadTokenFile bucket: " + mUploadTokenFile.bucket
                        + "  mUploadTokenFile pictures: " + mUploadTokenFile.pictures
                        + "  mUploadTokenFile videos: " + mUploadTokenFile.videos
                        + "  mUploadTokenFile region: " + mUploadTokenFile.region
                        + "  mUploadTokenFile access_key_id: " + mUploadTokenFile.access_key_id);
            status.set(4);
            if (mUploadTokenFile != null && mUploadTokenFile.isExpired()) {
                UploadTokenFile.clearUplaodToken();
            }
        }
    }

    /**
     * Same preconditions as onPreExecute. An early return leaves status at 1, so uploadMedia
     * returns null.
     */
    public void putSingleFile() {
        if (mUploadTokenFile == null || isUploadPause() || isCancelled() || status.get() != 1)
            return;

        //#### 初始化S3客户端
        initS3Client();
        // The client could not be built, so the method stops before any request is made.
        if (status.get() == 4)
            return;

        uploadKey = mUploadTokenFile.getUploadKeyForAmazon(clientId, uploadResPath, uploadResType);
        PutObjectRequest request = new PutObjectRequest(mUploadTokenFile.bucket, uploadKey, file);
        // Computes progress the same way as the multipart listener, but without a part offset,
        // because one request carries the whole file.
        request.withGeneralProgressListener(new ProgressListener() {
            long current = 0;
            int percent = 0;
            int oldPercent = 0;

            @Override
            public void progressChanged(ProgressEvent progressEvent) {
                current += progressEvent.getBytesTransferred();

                //### 计算千分比进度，仅用于判断进度是否变化
                if (contentLength != 0) {
                    if (contentLength / UPLOAD_PERCENT_UINT <= 0) {
                        percent = (int) (current * UPLOAD_PERCENT_UINT / contentLength);
                    } else {
                        percent = (int) (current / (contentLength / UPLOAD_PERCENT_UINT));
                    }
                }

                if (isCancelled()) {
                    throw new UnsupportedOperationException("pause amazon");
                }

                if (percent != oldPercent && !isCancelled()) {
                    if ((onProgressChangedListener != null)) {
                        onProgressChangedListener.onChange(contentLength, (current > contentLength ? contentLength : current) * AmazonAsyncTask.this.percent / 100 + startPercent * contentLength);
                    }
                }
                oldPercent = percent;
            }
        });

        try {
            // Status becomes 3 only when the call returns without throwing.
            s3Client.putObjectTimeHut(request);
            status.set(3);
        } catch (AmazonServiceException ase) {
            System.out.println("Caught an AmazonServiceException, which means your request made it "
                    + "to Amazon S3, but was rejected with an error response for some reason.");
            LogHelper.e("@e上传Amazon_Single AmazonServiceException异常" + ase.getErrorCode(), clientId, "  Error Message: " + ase.getMessage()
                    + "  HTTP Status Code: " + ase.getStatusCode()
                    + "  AWS Error Code:   " + ase.getErrorCode()
                    + "  Error Type:       " + ase.getErrorType()
                    + "  Request ID:       " + ase.getRequestId()
                    + "  上传文件的本地路径 : " + uploadResPath
                    + "  uploadKey : " + uploadKey
                    + "  area : " + (mUploadTokenFile != null ? mUploadTokenFile.getAmazonRegionForLog() : "empty")
                    + "  文件大小 : " + file.length());
            status.set(4);
        } catch (AmazonClientException ace) {
            System.out.println("Caught an AmazonClientException, which means the client encountered "
                    + "an internal error while trying to communicate with S3, "
                    + "such as not being able to access the network.");
            LogHelper.e("@e上传Amazon_Single AmazonClientException异常", clientId, "  Error Message: " + ace.getMessage()
                    + "  上传文件的本地路径 : " + uploadResPath
                    + "  uploadKey : " + uploadKey
                    + "  area : " + (mUploadTokenFile != null ? mUploadTokenFile.getAmazonRegionForLog() : "empty")
                    + "  文件大小 : " + file.length());
            status.set(4);
        } catch (Exception e) {
            // An UnsupportedOperationException here is the listener's stop signal, so it is not
            // logged, though status still becomes 4.
            if (!(e instanceof UnsupportedOperationException))
                LogHelper.e("@e上传Amazon_Single异常", clientId, "  异常信息 : " + e.getMessage()
                        + "  上传文件的本地路径 : " + uploadResPath
                        + "  uploadKey : " + uploadKey
                        + "  area : " + (mUploadTokenFile != null ? mUploadTokenFile.getAmazonRegionForLog() : "empty")
                        + "  文件大小 : " + file.length());
            status.set(4);
        } finally {
            // Runs after success and after failure alike, so an expired token is never left in the
            // shared holder.
            if (mUploadTokenFile != null && mUploadTokenFile.isExpired()) {
                UploadTokenFile.clearUplaodToken();
            }
        }
    }

}
