/*
 * Describes one baby of a user and turns the stored "yyyy-MM-dd" birthday string into a Date on
 * demand, caching the result.
 */
package com.seltanex.street.server.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserBabysModel {
    public String id;
    public String name;
    public String gender;
    public BabyAvatarModel avatar;
    private String birthday;
    private Date birthdayDate;
    public String state;

    /**
     * Exact, case-sensitive match, so any value other than "boy" or "girl", or null, makes both
     * isBoy and isGirl false.
     */
    public boolean isBoy(){
        return "boy".equals(gender);
    }

    public boolean isGirl(){
        return "girl".equals(gender);
    }

    /**
     * Parses once and reuses birthdayDate; "2015-03-08" becomes midnight local time that day. A
     * missing string yields and caches the current time, while a failed parse leaves null, which
     * is returned and retried on the next call.
     */
    public Date getBirthday(){
        if(birthdayDate == null){
            if(birthday != null){
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    this.birthdayDate = sdf.parse(birthday);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }else{
                this.birthdayDate = new Date();
            }
        }
        return birthdayDate;
    }
}
