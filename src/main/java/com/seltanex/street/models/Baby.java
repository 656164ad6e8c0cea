package com.seltanex.street.models;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.server.model.BabyAvatarModel;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A baby as the server sends it (snake_case JSON) and as the babies table stores it. The user's
 * own babies have relation_type "family"; babies the user only follows have "follower".
 */
@DatabaseTable(tableName = "babies")
public class Baby implements Serializable {
    private static final String BIRTHDAY_FORMAT = "yyyy-MM-dd";

    @DatabaseField(id = true)
    public long id;
    /** Nickname. */
    @DatabaseField
    public String name;
    @DatabaseField
    public String first_name;
    @DatabaseField
    public String last_name;
    /** "boy", "girl" or anything else for unknown. */
    @DatabaseField
    public String gender;
    /** "yyyy-MM-dd". */
    @DatabaseField
    public String birthday;
    @DatabaseField
    public String address;
    @DatabaseField
    public String full_address;
    /** The user's relation to the baby, e.g. "guardian" or "Mom". */
    @DatabaseField
    public String relation;
    @DatabaseField
    public String relation_type;
    @DatabaseField
    public boolean show_in_street;
    @DatabaseField
    public String avatar_rounded;
    @DatabaseField
    public String avatar_original;

    /** Wire form of the avatar; init() copies it into the two columns above. */
    public BabyAvatarModel avatar;

    /** Local file chosen as the new avatar, uploaded on create; never sent back by the server. */
    private String localAvatar;
    private transient Date birthdayDate;

    public Baby() {
    }

    /**
     * Prepares a baby received from the server: copies the avatar URLs into their columns and
     * reads the birthday.
     */
    public void init() {
        if (avatar != null) {
            if (!TextUtils.isEmpty(avatar.rounded)) avatar_rounded = avatar.rounded;
            if (!TextUtils.isEmpty(avatar.original)) avatar_original = avatar.original;
        }
        birthdayDate = null;
        getBirthday();
    }

    public long getId() {
        return id;
    }

    /**
     * The birthday, read once from "yyyy-MM-dd" and then kept (callers may change the returned Date
     * in place, as DateSelectDialog does). Without a readable birthday it is today; never null.
     */
    public Date getBirthday() {
        if (birthdayDate == null) {
            if (!TextUtils.isEmpty(birthday)) {
                try {
                    birthdayDate = new SimpleDateFormat(BIRTHDAY_FORMAT).parse(birthday);
                } catch (ParseException e) {
                    birthdayDate = null;
                }
            }
            if (birthdayDate == null) {
                birthdayDate = new Date();
            }
        }
        return birthdayDate;
    }

    public void setBirthday(Date date) {
        birthdayDate = date;
        birthday = date == null ? null : new SimpleDateFormat(BIRTHDAY_FORMAT).format(date);
    }

    /**
     * The current birthday as "yyyy-MM-dd", for uploads.
     */
    public String getBirthdayString() {
        birthday = new SimpleDateFormat(BIRTHDAY_FORMAT).format(getBirthday());
        return birthday;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public boolean isBoy() {
        return "boy".equals(gender);
    }

    public boolean isGirl() {
        return "girl".equals(gender);
    }

    /**
     * Localised "boy" / "girl" / unknown word.
     */
    public String boyOrGirl() {
        if (isBoy()) return Global.getString(R.string.dlg_genders_boy);
        if (isGirl()) return Global.getString(R.string.dlg_genders_girl);
        return Global.getString(R.string.dlg_genders_unknown);
    }

    /**
     * Localised "male" / "female" / unknown word.
     */
    public String maleOrFemale() {
        if (isBoy()) return Global.getString(R.string.male);
        if (isGirl()) return Global.getString(R.string.female);
        return Global.getString(R.string.dlg_genders_unknown);
    }

    /**
     * The nickname; without one, the first and last name.
     */
    public String getDisplayName() {
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(first_name)) sb.append(first_name);
        if (!TextUtils.isEmpty(last_name)) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(last_name);
        }
        return sb.toString();
    }

    public String getNickname() {
        return name;
    }

    public void setNickname(String nickname) {
        this.name = nickname;
    }

    public String getFirstName() {
        return first_name;
    }

    public String getLastName() {
        return last_name;
    }

    public String getAddress() {
        return address;
    }

    /**
     * The full address when the server gave one, else the address.
     */
    public String getFullAddress() {
        return TextUtils.isEmpty(full_address) ? address : full_address;
    }

    /**
     * Avatar URL: the rounded picture, else the original; also before init().
     */
    public String getAvatar() {
        String rounded = avatar_rounded;
        String original = avatar_original;
        if (avatar != null) {
            if (TextUtils.isEmpty(rounded)) rounded = avatar.rounded;
            if (TextUtils.isEmpty(original)) original = avatar.original;
        }
        return TextUtils.isEmpty(rounded) ? original : rounded;
    }

    public String getLocalAvatar() {
        return localAvatar;
    }

    public void setLocalAvatar(String localAvatar) {
        this.localAvatar = localAvatar;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    /**
     * A buddy is a baby the user follows but does not belong to the family.
     */
    public boolean isBuddy() {
        return !"family".equals(relation_type);
    }
}
