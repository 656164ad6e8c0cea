/*
 * Holds the credentials and per-media path prefixes used to upload moment media to a storage
 * service, and builds object keys from them. getUplaodTokenInstance fetches a single cached
 * instance from the token server. It drops that instance once isExpired reports that expires_in
 * seconds have passed since tokenStartTime. Callers only ever receive a copy made by
 * cloneUploadTokenFile. An instance can also be rebuilt from an upload cache record, which always
 * marks it as S3. The getUploadKeyFor methods all lead into getUploadKey, which picks the prefix
 * by media type and names the object after the moment id.
 */
package com.seltanex.street.moment.models;

import android.text.TextUtils;

import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.seltanex.street.NetworkHelper.NetworkUtils;
import com.seltanex.street.db.models.MultiUploadProcessCache;
import com.seltanex.street.server.factory.NMomentTokenServerFactory;

import java.util.Date;

import me.garvanor.foundation.helper.StringHelper;

public class UploadTokenFile {
    /**
     * Names of the credential values held in the matching lowercase fields below.
     */
    public static final String ACCESS_KEY_ID = "access_key_id";
    public static final String SECRET_ACCESS_KEY = "secret_access_key";
    public static final String SESSION_TOKEN = "session_token";
    public static final String EXPIRES_IN = "expires_in";

    public static final String SERVICE = "service";

    public static final String BUCKET = "bucket";
    public static final String REGION = "region";
    /**
     * Region codes matched case-insensitively by getAmazonRegion and getAmazonRegionForLog.
     */
    public static final String REGION_USSTANDARD = "us-east-1";
    public static final String REGION_APJAPAN = "ap-northeast-1";
    public static final String REGION_APSINGAPORE = "ap-southeast-1";

    /**
     * Compared against the upload constants; isAmazonUplaod on this value decides which branch
     * getUploadKey takes.
     */
    public String service;

    public String bucket;
    public String region;
    /**
     * Path prefixes per media type, chosen by getresPathFromType; initUploadTokenFile overwrites
     * them from paths when paths is present.
     */
    public String pictures;
    public String videos;
    public String audios;

    public static final String UP_TOKEN = "uptoken";
    public static final String EXPIRATION = "expiration";
    public static final String PATH_PICTURES = "pictures";
    public static final String PATH_VIDEOS = "videos";
    public static final String PATH_AUDIOS = "audios";

    public static final String UPAI_UPLOAD = "upyun";
    public static final String QINIU_UPLOAD = "qiniu";
    public static final String AMAZON_UPLOAD = "s3";

    public String access_key_id;
    public String secret_access_key;
    public String session_token;
    public long expiration;
    /**
     * Token lifetime in seconds, which isExpired converts to milliseconds and adds to
     * tokenStartTime.
     */
    public long expires_in;

    public String uptoken;

    private TokenPaths paths;
    /**
     * Shared cached token, read and written only inside the synchronized static methods
     * getUplaodTokenInstance and clearUplaodToken.
     */
    private static UploadTokenFile mUploadTokenFile;
    /**
     * Wall-clock milliseconds when the token was received, the start of the expires_in window.
     */
    public long tokenStartTime;

    public class TokenPaths{
        public String pictures;
        public String videos;
        public String audios;
    }

    public void initUploadTokenFile() {
        // Must run once after a fresh token arrives, because isExpired measures from this stamp;
        // left at zero, the window would start in 1970.
        tokenStartTime = System.currentTimeMillis();

        if(paths!=null) {
            pictures = paths.pictures;
            videos = paths.videos;
            audios = paths.audios;
        }
    }
    
    public boolean isExpired(){
        // Example: a start of 1,000,000 ms and expires_in of 3600 give a deadline of 4,600,000 ms;
        // the token counts as expired only once the current time is strictly later.
        return new Date().after(new Date(tokenStartTime + expires_in*1000));
    }
    
    /**Common methods********************************************/
    public static UploadTokenFile cloneUploadTokenFile(UploadTokenFile uploadTokenFile) {

        // Copies every public field plus tokenStartTime but not paths, so the copy depends on the
        // flat prefixes already being filled in.
        UploadTokenFile tmp = new UploadTokenFile();
        tmp.service = uploadTokenFile.service;
        tmp.bucket = uploadTokenFile.bucket;
        tmp.region = uploadTokenFile.region;
        tmp.pictures = uploadTokenFile.pictures;
        tmp.videos = uploadTokenFile.videos;
        tmp.audios = uploadTokenFile.audios;

        tmp.expiration = uploadTokenFile.expiration;
        tmp.expires_in = uploadTokenFile.expires_in;

        tmp.uptoken = uploadTokenFile.uptoken;

        tmp.access_key_id = uploadTokenFile.access_key_id;
        tmp.secret_access_key = uploadTokenFile.secret_access_key;
        tmp.session_token = uploadTokenFile.session_token;
        tmp.tokenStartTime = uploadTokenFile.tokenStartTime;

        return tmp;
    }

    public static UploadTokenFile getUploadTokenFromMulProCache(MultiUploadProcessCache multiUploadProcessCache) {
        UploadTokenFile uploadTokenFile = new UploadTokenFile();

        // The service is fixed to S3 rather than read from the record.
        uploadTokenFile.service = UploadTokenFile.AMAZON_UPLOAD;
        uploadTokenFile.bucket = multiUploadProcessCache.bucket;
        uploadTokenFile.region = multiUploadProcessCache.region;
        uploadTokenFile.pictures = multiUploadProcessCache.pictures;
        uploadTokenFile.videos = multiUploadProcessCache.videos;
        uploadTokenFile.audios = multiUploadProcessCache.audios;

        uploadTokenFile.expiration = multiUploadProcessCache.expiration;
        uploadTokenFile.expires_in = multiUploadProcessCache.expires_in;
        uploadTokenFile.tokenStartTime = multiUploadProcessCache.tokenStartTime;

        uploadTokenFile.access_key_id = multiUploadProcessCache.access_key_id;
        uploadTokenFile.secret_access_key = multiUploadProcessCache.secret_access_key;
        uploadTokenFile.session_token = multiUploadProcessCache.session_token;

        // Returns null instead of an expired token, so callers must check for null.
        if(uploadTokenFile.isExpired())
            uploadTokenFile = null;

        return uploadTokenFile;

    }

    public boolean isAmazonUplaod(){
        return AMAZON_UPLOAD.equalsIgnoreCase(service);
    }

    public boolean isQiniuUplaod(){
        return QINIU_UPLOAD.equalsIgnoreCase(service);
    }


    public Region getAmazonRegion(){

        // An empty or unrecognized region falls back to AP_NORTHEAST_1, the same result as
        // ap-northeast-1.
        if(!TextUtils.isEmpty(region)){
            if(region.equalsIgnoreCase(REGION_USSTANDARD)){
                return Region.getRegion(Regions.US_EAST_1);
            }
            else if(region.equalsIgnoreCase(REGION_APSINGAPORE)){
                return Region.getRegion(Regions.AP_SOUTHEAST_1);
            }
            else if(region.equalsIgnoreCase(REGION_APJAPAN)){
                return Region.getRegion(Regions.AP_NORTHEAST_1);
            }
        }
        return Region.getRegion(Regions.AP_NORTHEAST_1);
    }
    
    /**
     * Mirrors getAmazonRegion branch for branch and returns the chosen call as text for logging,
     * so both must change together.
     */
    public String getAmazonRegionForLog(){
        if(!TextUtils.isEmpty(region)){
            if(region.equalsIgnoreCase(REGION_USSTANDARD)){
                return "Region.getRegion(Regions.US_EAST_1)";
            }
            else if(region.equalsIgnoreCase(REGION_APSINGAPORE)){
                return "Region.getRegion(Regions.AP_SOUTHEAST_1)";
            }
            else if(region.equalsIgnoreCase(REGION_APJAPAN)){
                return "Region.getRegion(Regions.AP_NORTHEAST_1)";
            }
        }
        return "Region.getRegion(Regions.AP_NORTHEAST_1)";
    }

    public String getUploadKeyForPicture(String momentId,String localPath){
        return getUploadKey(momentId, localPath,null,PATH_PICTURES);
    }

    public String getUploadKeyForAudio(String momentId,String localPath){
        return getUploadKey(momentId, localPath,null,PATH_AUDIOS);
    }

    public String getUploadKeyForVideo(String momentId,String localPath,String picUrl){
        return getUploadKey(momentId, localPath,picUrl,PATH_VIDEOS);
    }

    public String getUploadKeyForAmazon(String momentId,String localPath,String type){

        // Any type other than pictures or audios, including null, is treated as a video with no
        // picture URL.
        if(PATH_PICTURES.equalsIgnoreCase(type))
            return getUploadKeyForPicture(momentId,localPath);
        else if(PATH_AUDIOS.equalsIgnoreCase(type))
            return getUploadKeyForAudio(momentId,localPath);
        else
            return getUploadKeyForVideo(momentId,localPath,null);
    }

    private String getUploadKey(String momentId, String localResPath, String pictureUrl, String type){

        String typePath = getresPathFromType(type);

        String extension = "";
        // The extension keeps its dot; index > 0 skips a dot in the first position, so a path like
        // .jpg gets no extension.
        if(!TextUtils.isEmpty(localResPath)) {
            int index = localResPath.lastIndexOf(".");

            if (index > 0) {
                extension = localResPath.substring(index);
            }
        }

        String result;
        // Example for S3: momentId ab-12 with /sd/p.jpg gives joinUrl(pictures, "ab12.jpg");
        // momentId must be non-null on both branches.
        if(isAmazonUplaod()){
            result = StringHelper.joinUrl(typePath, momentId.replaceAll("-", "") + extension);
        }
        else{
            // Other services add an MD5 that makes keys differ per file within one moment: of the
            // local path for pictures and audio, of pictureUrl for videos when it is given, and
            // nothing otherwise.
            String md5_str = "";
            if(PATH_PICTURES.equalsIgnoreCase(type)){
                md5_str = StringHelper.MD5(localResPath);
            }
            else if(PATH_AUDIOS.equalsIgnoreCase(type)){
                md5_str = StringHelper.MD5(localResPath);
            }
            else if(!TextUtils.isEmpty(pictureUrl)){
                md5_str = StringHelper.MD5(pictureUrl);
            }

            result = StringHelper.joinUrl(typePath, momentId.replaceAll("-", "") + md5_str + extension);
        }

        return result;
    }
    /**
     * An unrecognized or null type maps to the video prefix, matching the fallback in
     * getUploadKeyForAmazon.
     */
    public String getresPathFromType(String type) {
        String typePath;

        if(PATH_PICTURES.equalsIgnoreCase(type)){
            typePath = pictures;
        }
        else if(PATH_AUDIOS.equalsIgnoreCase(type)){
            typePath = audios;
        }
        else{
            typePath = videos;
        }

        return typePath;
    }
    public boolean isUploadKey(String type, String key){
        // False for an empty key or a missing prefix; otherwise true when the key begins with the
        // prefix for that type.
        return !TextUtils.isEmpty(key) && getresPathFromType(type) != null && key.startsWith(getresPathFromType(type));
    }

    public synchronized static final UploadTokenFile getUplaodTokenInstance(){
        NetworkUtils.isNetworkAvailableForUploadWithoutToast();
        // An expired cached token is discarded first so that a fresh one is requested below.
        if(mUploadTokenFile!=null && mUploadTokenFile.isExpired()){
            mUploadTokenFile = null;
        }

        // The counter limits the loop to a single server request; if that request yields null, the
        // method returns null.
        int n = 0;
        while (mUploadTokenFile == null){
            if(n >= 1)
                break;

            n++;
            mUploadTokenFile = NMomentTokenServerFactory.createUploadTokenFile();
        }

        // Callers get a copy, so changes to it leave the cached token untouched.
        return mUploadTokenFile!=null? UploadTokenFile.cloneUploadTokenFile(mUploadTokenFile):null;
    }

    public synchronized static final void clearUplaodToken(){
        // Forces the next getUplaodTokenInstance call to request a new token from the server.
        mUploadTokenFile = null;
    }
}
