/*
 * Base for models that keep their data in a JSONObject, which getJson exposes and toString
 * serializes; subclasses write through jsonPut.
 */
package com.seltanex.street.models;

import me.garvanor.foundation.helper.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds JSON data
 */
public abstract class Model {
    public static final String OP_ACCEPT = "accept";
    public static final String OP_DENY = "deny";
    public static final String API_URL = "api_url";

    protected JSONObject json = new JSONObject();

    public Model() {}

    /**
     * A null argument yields an empty object, so json is never null after construction.
     */
    public Model(JSONObject json) {
        if(json != null) {
            this.json = json;
        }
        else {
            this.json = new JSONObject();
        }
    }

    public void setId(int v) {
        jsonPut("id", v);
    }
    public void setId(long v) {
        jsonPut("id", v);
    }

    /**
     * Null or empty keys are skipped and a JSONException from put is swallowed, leaving the object
     * unchanged.
     */
    protected void jsonPut(String key, Object value) {
        if(Util.isNullOrEmpty(key)) return;
        try {
            json.put(key, value);
        }
        catch (JSONException e) {}
    }

    public JSONObject getJson() {
        return json;
    }

    @Override
    public String toString() {
        return json.toString();
    }

}
