/*
 * One linked social account; Serializable, and toString renders its fields as JSON through Gson.
 */
package com.seltanex.street.server.model;

import com.google.gson.Gson;

import java.io.Serializable;

public class AuthSNSPlatformModel implements Serializable {
    public long    id;
    public String  name;
    public String  uid;
    public String  provider;
    public boolean disconnectable;

    public AuthSNSPlatformModel() {}

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
