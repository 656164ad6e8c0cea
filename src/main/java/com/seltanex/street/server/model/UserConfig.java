/*
 * Configuration returned to the user: token, region, several base addresses, a shop flag and a
 * topic list.
 */
package com.seltanex.street.server.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserConfig implements Serializable {
    public String account_region;
    public String token;
    public String api;
    public String log;
    public String shop;
    public boolean shop_entry;
    public String area;
    public String web;
    public List<String> topics;

    /**
     * Gson reads this field from the JSON key "push_service" rather than from the field name.
     */
    @SerializedName("push_service")
    public String pushService;
}
