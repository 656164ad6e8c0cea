/*
 * Base for server models: toString gives the object's JSON via Gson, and init() is an empty hook
 * subclasses override after parsing.
 */
package com.seltanex.street.server.model;

import com.google.gson.Gson;

import java.io.Serializable;

public abstract class BasicModel implements Serializable {

    protected BasicModel() {
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public void init() {
    }
}
