/*
 * A brand tag from the configuration that adds nothing to CircleTagBase.
 */
package com.seltanex.street.BigCircle.models;

import java.io.Serializable;

public class CircleTagBrand extends CircleTagBase implements Serializable{
    public CircleTagBrand(String id, String name, String name_py) {
        super(id, name, name_py);
    }
}
