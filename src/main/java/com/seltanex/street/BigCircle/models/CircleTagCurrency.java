/*
 * Currency tag with an exchange rate and an optional display name.
 */
package com.seltanex.street.BigCircle.models;

import android.text.TextUtils;

import java.io.Serializable;

public class CircleTagCurrency extends CircleTagBase implements Serializable{
    /**
     * Multiplier into the base currency, applied by BigCircleThing.
     */
    public float rate;
    public String display_name;

    public CircleTagCurrency(String id, String name, String name_py) {
        super(id, name, name_py);
    }

    @Override
    public String getName() {
        // Shows display_name when it is set, while getRealName keeps the raw name used for
        // lookups.
        return !TextUtils.isEmpty(display_name) ? display_name : super.getName();
    }

    public String getRealName() {
        return super.getName();
    }
}
