/*
 * Models an account as plain public fields, plus helpers that turn those fields into display text
 * and yes/no checks. Follow relationships are held as raw strings and compared against the
 * OUT_GOING_ and INCOMING_ constants. The VIP level is kept as a string that VIP_TYPE.getEnum can
 * map to a constant. The name-only constructor and havePassword read the user returned by
 * Global.getUser(), so that user must already be set before they are called.
 */
package com.seltanex.street.models;

import android.text.TextUtils;

import com.seltanex.street.Global;
import com.seltanex.street.R;

import java.io.Serializable;

public class User implements Serializable {

    public static final long USER_TMP_ID = -1;

    public static final String OUT_GOING_NONE = "none";
    public static final String OUT_GOING_FOLLOWS = "follows";
    public static final String OUT_GOING_REQUESTED = "requested";
    public String outgoing_status;

    public static final String INCOMING_NONE = "none";
    public static final String INCOMING_BLOCKED = "blocked_by_you";
    public static final String INCOMING_FOLLOWS = "followed_by";
    public static final String INCOMING_REQUESTED = "requested_by";
    public String incoming_status;

    public enum VIP_TYPE {
        INVITED("invited"),
        VIP("vip"),
        VVIP("vvip");

        public String typeString;

        VIP_TYPE(String v) {
            typeString = v;
        }

        public String getValue() {
            return typeString;
        }

        @Override
        public String toString() {
            return getValue();
        }

        /**
         * Returns null for a null or empty string and matches the rest case-insensitively, so
         * "VIP" gives VIP; a non-empty unknown value such as "gold" throws
         * IllegalArgumentException instead of returning null.
         */
        public static VIP_TYPE getEnum(String v) {
            if (!TextUtils.isEmpty(v)) {
                for (VIP_TYPE type : values()) {
                    if (type.getValue().equalsIgnoreCase(v)) {
                        return type;
                    }
                }
                throw new IllegalArgumentException();
            } else {
                return null;
            }
        }
    }

    public long id;
    public String gender;
    public String password_status;
    public String display_name;
    public String profile_picture;
    public String location;
    public String sign_up_type;
    public String phone;
    public String phone_code;
    public String verified;
    public String email;
    public long credits;
    public BigCircleCount counts;
    public String bio;
    public String vip_level;

    public class BigCircleCount implements Serializable {
        public long media;
        public long followed_by;
        public long follows;
        public long comments;
        public long likes;

        /**
         * The check is strictly greater than 1000 and uses integer division, so 1000 gives "1000",
         * 1500 gives "1K" and 2999 gives "2K".
         */
        public String totalOflikesAndComments() {
            long count = comments + likes;
            if (count > 1000)
                return count / 1000 + "K";
            else
                return String.valueOf(count);
        }
    }

    /**
     * Leaves id at 0 and counts null until a caller fills the fields.
     */
    public User() {}

    public User(long id) {
        this.id = id;
    }

    /**
     * Keeps the given name but copies id, email, avatar and password status from Global.getUser(),
     * which must not be null here.
     */
    public User(String name) {
        this.display_name = name;
        this.id = Global.getUser().id;
        this.email = Global.getUser().email;
        this.profile_picture = Global.getUser().profile_picture;
        this.password_status = Global.getUser().password_status;
    }

    public boolean isMale() {
        return "male".equals(gender);
    }

    public boolean isFemale() {
        return "female".equals(gender);
    }

    /**
     * The equals checks are case-sensitive, so any gender other than exactly "male" or "female",
     * including null, gives null.
     */
    public String getGenderDisplay() {
        if (isMale())
            return Global.getString(R.string.male);
        else if (isFemale())
            return Global.getString(R.string.female);
        else
            return null;
    }

    /**
     * With both parts present the result is the gender text, " · ", then the location. With only a
     * location it is the location alone. With no location it is the gender text, or null.
     */
    public String getGenderAndLocation() {
        String genderAndLocation = getGenderDisplay();
        if (!TextUtils.isEmpty(genderAndLocation) && !TextUtils.isEmpty(location))
            genderAndLocation += " · " + location;
        else if (!TextUtils.isEmpty(location))
            genderAndLocation = location;
        return genderAndLocation;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Falls back from display name to phone to email, skipping null or empty values; it returns
     * email even if that is also empty.
     */
    public String getName() {
        if (!TextUtils.isEmpty(display_name))
            return display_name;
        else if (!TextUtils.isEmpty(phone))
            return phone;
        else
            return email;
    }

    public String getPasswordStatus() {
        return password_status;
    }

    public String getAvatar() {
        return profile_picture;
    }

    /**
     * Checks Global.getUser() rather than this instance. A null status counts as having a
     * password, because equalsIgnoreCase(null) is false.
     */
    public static boolean havePassword() {
        return !"none".equalsIgnoreCase(Global.getUser().password_status);
    }

    public boolean hasPassword() {
        return !"none".equalsIgnoreCase(getPasswordStatus());
    }

    /**
     * Case-sensitive comparison with the same text as OUT_GOING_FOLLOWS.
     */
    public boolean isFollowIt() {
        return "follows".equals(outgoing_status);
    }

}
