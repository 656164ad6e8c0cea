/*
 * Holds shared constant values: string keys, preference names, share-channel and gender labels,
 * notification payload field names, integer codes and config limits, all plain static fields read
 * directly by other code. The nested Config, Pref and FieldRelative classes only group constants
 * and are never instantiated for that use. Two fields are computed at class initialization rather
 * than being literals: a pixel height from DeviceUtils and a reverse-order comparator. Several
 * string values repeat across groups, for example "who", "type", "baby_id", "res_id" and
 * "relations", so each copy must be edited on its own.
 */
package com.seltanex.street;

import com.seltanex.street.helper.DeviceUtils;

import java.util.Collections;
import java.util.Comparator;

public class Constants {
    /**
     * The only error value so far is a missing upload token.
     */
    public enum AppError {
        UPTOKEN_NULL
    }
    public static final String EMPTY_STRING = "";

    public class Config {
        public static final String HELP_URL = "help";

        /**
         * Password length limits: 6 to 128 characters.
         */
        public static final int MAX_PASSWORD_LENGTH = 128;
        public static final int MIN_PASSWORD_LENGTH = 6;
        /**
         * Upload width caps in pixels: 1024 for pictures, 640 for videos; the original avatar size
         * is 200.
         */
        public static final int MAX_UPLOAD_PICTURE_WIDTH = 1024;
        public static final int MAX_UPLOAD_VIDEO_WIDTH = 640;
        public static final int ORIGINAL_AVATAR_SIZE = 200;

        public static final String BASE_AREA_DEFAULT = "global";
        /**
         * Style resource id taken from the generated R class.
         */
        public static final int DIALOG_THEME = R.style.theme_dialog_transparent2;
    }

    /**
     * Preference key names. Lookups match the string values, not the field names, so renaming a
     * field is harmless but editing a value changes the key. The values mix lower-case and
     * upper-case spellings, so new keys cannot be derived from field names.
     */
    public class Pref {
        public static final String AUTH_TOKEN = "auth_token";
        public static final String BABIES = "babies";
        public static final String BABY_MOMENTS = "baby_moments";
        public static final String BABY_DETAIL_MOMENTS = "baby_detail_moments";
        public static final String BUDDIES = "buddies";
        public static final String LAST_LOGIN_TIME = "LAST_LOGIN_TIME";
        public static final String AUTHENTICATIONS_INFO = "authentications_info";
        public static final String ACCOUNT_REGION = "ACCOUNT_REGION";
        public static final String ALBUM_TIPS_SHOWN = "album_tips_shown";
        public static final String ALBUM_LONG_PRESSED = "album_long_pressed";
        public static final String NOTIFICATION_SETTING = "notification_setting";
        public static final String GOOGLE_PLUS_FLAG = "GOOGLE_PLUS_FLAG";
        public static final String ALBUM_FOLDER_PATH = "album_folder_path";

        public static final String LOCAL_BABY_BIRTHDAY = "LOCAL_BABY_BIRTHDAY";
        public static final String LOCAL_BABY_GENDER = "LOCAL_BABY_GENDER";
    }

    /**
     * Share channel identifiers, with mixed cases such as "facebook" and "SMS"; exact string
     * matches depend on the case.
     */
    public static final String SHARE_FACEBOOK = "facebook";
    public static final String SHARE_WEIBO = "weibo";
    public static final String SHARE_SMS = "SMS";
    public static final String SHARE_WX_FRIEND = "WX_FRIEND";
    public static final String SHARE_WEIXIN = "wechat";
    public static final String SHARE_QQ = "qq_connect";
    public static final String SHARE_QQ_ZONE = "qq_zone";
    public static final String SHARE_LINE = "LINE";
    public static final String SHARE_EMAIL = "EMAIL";
    public static final String SHARE_MORE = "SHARE_MORE";

    public static final String HOST_COLLECTIONS = "collections";
    public static final String HOST_BRAND = "brands";

    /**
     * Both adult (male/female) and child (boy/girl) gender labels, plus an unknown label.
     */
    public static final String GENDER_MALE = "male";
    public static final String GENDER_FEMALE = "female";
    public static final String GENDER_UNKNOWN = "unknown";
    public static final String GENDER_GIRL = "girl";
    public static final String GENDER_BOY = "boy";

    public static final String RELATION_DAD = "dad";
    public static final String RELATION_MOM = "mom";

    /**
     * Bundle and intent keys. KEY_WHO, KEY_TYPE, KEY_BABY_ID and KEY_RES_ID carry the same strings
     * as the matching NOTIFICATION_ fields.
     */
    public static final String KEY_NAME = "key_name";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_INVITION = "invition";
    public static final String KEY_BABY_ID = "baby_id";
    public static final String KEY_DATE = "date";
    public static final String KEY_INDEX = "index";
    public static final String KEY_CAPTION = "caption";
    public static final String KEY_JUST_GET_VIDEO = "just_get_video";
    public static final String KEY_ACTION = "action";
    public static final String KEY_ACTION_RESULT = "result";
    public static final String KEY_ACTION_EXTRA = "extra";
    public static final String KEY_NEW_BABY = "new_baby";
    public static final String KEY_WHO_EXIST = "exist";
    public static final String KEY_BACK = "back";
    public static final String KEY_ID = "id";
    public static final String KEY_RES_ID = "res_id";
    public static final String KEY_CACHE = "cache";
    public static final String KEY_REPLY = "reply";
    public static final String KEY_DELETE = "delete";
    public static final String KEY_TYPE = "type";
    public static final String KEY_TITLE = "title";
    public static final String KEY_WHO = "who";
    public static final String KEY_KEYBOARD_VISIBLE = "keyboard_visible";
    public static final String KEY_MAX_IMAGE_NUMBER = "max_image_number";
    public static final String KEY_MIN_IMAGE_NUMBER = "min_image_number";
    public static final String KEY_TAG = "tag";
    public static final String KEY_DONE_BUTTON_TEXT = "KEY_DONE_BUTTON_TEXT";
    public static final String KEY_DAY = "day";
    public static final String KEY_FLAG = "flag";
    public static final String KEY_SHOW_FEEDBACK = "show_feedback";
    public static final String KEY_DURATION = "duration";
    public static final String KEY_SHOW_ONLINE_GALLERY = "show_online_gallery";
    public static final String KEY_SHOW_CAMERA_BUTTON = "show_camera_button";
    public static final String KEY_SHOW_FAVORITE = "show_favorite";
    public static final String KEY_LOCAL_GALLERY_LAST_Y_POSITION = "local_gallery_last_y_position";

    /**
     * Mode tags for picking photos: single or multiple selection, from the gallery or a calendar.
     */
    public static final String KEY_PICK_PHOTO_FROM_GALLERY_SINGLE = "pick_from_gallery_single";
    public static final String KEY_CALENDAR_PICK_PHOTO_SINGLE = "calendar_single";
    public static final String KEY_CALENDAR_PICK_PHOTO_MULTI = "calendar_multi";
    public static final String KEY_LOMO_CARD_SINGLE = "lomo_card";
    public static final String KEY_WIDTH = "width";
    public static final String KEY_HEIGHT = "height";

    public static final String KEY_PICK_YOUTUBE_VIDEO = "KEY_PICK_YOUTUBE_VIDEO";

    /**
     * SharedPreferences file names, followed by more keys stored as plain string values.
     */
    public static final String PREFS_NAME = "TimeHut";
    public static final String GLOBE_PREFS_NAME = "TimeHut_Globe";
    public static final String FUTURE_USER_BIRTHDAY = "user_birthday";
    public static final String FUTURE_USER_CUSTOM = "user_custom";
    public static final String FUTURE_IMPORTANT_DAY = "important_day";
    public static final String FEED_SHOW_PRICE = "FEED_SHOW_PRICE";
    public static final String UPDATE_AREA_HELLO = "UPDATE_AREA_HELLO";
    public static final String UPDATE_AREA_HELLO_TIME = "UPDATE_AREA_HELLO_TIME";
    public static final String LAST_UPLOAD_MEDIA_TIME = "LAST_UPLOAD_MEDIA_TIME";
    public static final String LAST_TEMP_PIC = "LAST_TEMP_PIC";
    public static final String LAST_SHOW_UPLOAD_GUIDE_TIME = "LAST_SHOW_UPLOAD_GUIDE_TIME";
    public static final String UNREAD_NOTIFICATION_COUNT = "UNREAD_NOTIFICATION_COUNT";
    public static final String UPDATE_VERSION = "UPDATE_VERSION";
    public static final String LAST_PUBLISH_CIRCLE_MIN_TIME = "LAST_PUBLISH_CIRCLE_MIN_TIME";
    public static final String LAST_PUBLISH_CIRCLE_MAX_TIME = "LAST_PUBLISH_CIRCLE_MAX_TIME";
    public static final String LAST_PUBLISH_CIRCLE_GENDER = "LAST_PUBLISH_CIRCLE_GENDER";

    /**
     * Integer codes. The ACTIVITY_ values run from 0x134 to 0x140 with 0x137 and 0x138 unused and
     * no value repeated; ACTIVITY_EDIT_DATA (0x13f) is listed after 0x140, so check the full range
     * before adding one.
     */
    public static final int RESULT_CODE_START_CAMERA = 2;
    public static final int ACTIVITY_ADD_DATA = 0x135;
    public static final int ACTIVITY_LOGIN = 0x134;
    public static final int ACTIVITY_TO_IMAGEFILTER = 0x136;
    public static final int ACTIVITY_BIGCIRCLE_SEARCH_TAG = 0x139;
    public static final int ACTIVITY_BIGCIRCLE_PHOTOSTORY = 0x13a;
    public static final int ACTIVITY_DELETE_BIGCIRCLE = 0x13b;
    public static final int ACTIVITY_FOLLER_BIGCIRCLE = 0x13c;
    public static final int ACTIVITY_BIGCIRCLE_GET_SUBJECT = 0x13d;
    public static final int ACTIVITY_PICK_YOUTUBE_VIDEO = 0x13e;
    public static final int ACTIVITY_RECORD_VIDEO = 0x140;
    public static final int ACTIVITY_EDIT_DATA = 0x13f;

    /**
     * Store channel codes 0 to 2.
     */
    public static final int GOOGLE_PLAY = 0;
    public static final int AMAZON_APPSTORE = 1;
    public static final int MAIN_LAND = 2;

    /** sharing type */
    public static final int SHARE_EVENT_TYPE_PHOTO = 0;

    public static final int SHARE_EVENT_TYPE_DIARY = 1;

    public static final int SHARE_EVENT_TYPE_PHOTOS_GROUP = 2;

    public static final int SHARE_EVENT_TYPE_VIDEO = 3;

    public static final int SHARE_EVENT_TYPE_TIMECAPSULE = 4;

    public static final int SHARE_EVENT_TYPE_MEDIA = 5;

    public static final int SHARE_EVENT_TYPE_INTERACTION = 6;

    /**
     * Notification category values; the big-circle category is sent as "medium".
     */
    public static final String NOTIFICATION_CATEGORY = "category";
    public static final String NOTIFICATION_CATEGORY_BIGCIRCLE = "medium";
    public static final String NOTIFICATION_CATEGORY_INVITATION = "invitation";
    public static final String NOTIFICATION_CATEGORY_SYSTEM = "system";

    /**
     * Notification type values; NOTIFICATION_TYPE_WHO repeats KEY_WHO's "who".
     */
    public static final String NOTIFICATION_TYPE_PAGE = "page";
    public static final String NOTIFICATION_TYPE_WHO = "who";
    public static final String NOTIFICATION_TYPE_COMMENT = "comment";
    public static final String NOTIFICATION_TYPE_LIKE = "like";

    public static final String NOTIFICATION_FROM = "from";
    public static final String NOTIFICATION_TO = "to";

    /**
     * Field names in a notification payload; the photo, video and diary counts are read from
     * "pictures", "videos" and "texts".
     */
    public static final String NOTIFICATION_TIME = "time";
    public static final String NOTIFICATION_TYPE = "type";
    public static final String NOTIFICATION_SUBJECT = "subject";
    public static final String NOTIFICATION_PHOTO_COUNT = "pictures";
    public static final String NOTIFICATION_VIDEO_COUNT = "videos";
    public static final String NOTIFICATION_DIARY_COUNT = "texts";
    public static final String NOTIFICATION_MESSAGE = "msg";
    public static final String NOTIFICATION_PATH = "path";
    public static final String NOTIFICATION_ID = "notification_id";
    public static final String NOTIFICATION_REPLY_NAME = "reply_name";
    public static final String NOTIFICATION_REPLY_TO_ID = "reply_to_id";
    public static final String NOTIFICATION_BABY_ID = "baby_id";
    public static final String NOTIFICATION_COMMENT_ID = "comment_id";
    public static final String NOTIFICATION_RES_ID = "res_id";
    public static final String NOTIFICATION_URL = "url";
    public static final String NOTIFICATION_RELATIONSHIPS = "relations";

    public static final String BIGCIRCLE_SHARE_WB_SPKEY = "bigcircle_share_wb";
    public static final String BIGCIRCLE_SHARE_WX_SPKEY = "bigcircle_share_wx";
    public static final String BIGCIRCLE_SHARE_FB_SPKEY = "bigcircle_share_fb";

    /**
     * Message code 800.
     */
    public static final int HANDLER_GET_DATA_DONE = 800;

    /**
     * Evaluated once, when Constants is first initialized, so it keeps whatever pixel value
     * DeviceUtils.dpToPx returns for 23 dp at that moment.
     */
    public static final int BIGCIRCLE_TAG_HEIGHT = DeviceUtils.dpToPx(23.0);

    /**
     * Raw comparator that reverses natural ordering. It needs elements that are Comparable of one
     * kind, or a ClassCastException is thrown. The field is not final and can be reassigned by any
     * caller.
     */
    public static Comparator reverseCompar = Collections.reverseOrder();

    public static final int BIGCIRCLE_ONEPAGE_MIN_COUNT = 4;

    /**
     * Holds the same "relations" string as NOTIFICATION_RELATIONSHIPS.
     */
    public class FieldRelative {
        public static final String RELATIONSHIPS = "relations";

    }
}
