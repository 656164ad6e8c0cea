/*
 * Name tag from the configuration that can report whether it is a thing.
 */
package com.seltanex.street.BigCircle.models;

import android.text.TextUtils;

import java.io.Serializable;

public class CircleTagName extends CircleTagBase implements Serializable{
    public static final String THING = "thing";

    public CircleTagName(String id, String name, String name_py) {
        super(id, name, name_py);
    }

    /**
     * True only for type "thing", ignoring case. A null or empty type gives false.
     */
    public boolean isThing() {
        return !TextUtils.isEmpty(type) && type.equalsIgnoreCase(THING);
    }
}
