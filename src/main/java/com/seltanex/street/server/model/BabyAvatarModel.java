/*
 * Holds the rounded and original avatar image values for a baby, Serializable like the other
 * models.
 */
package com.seltanex.street.server.model;

import java.io.Serializable;

public class BabyAvatarModel implements Serializable{
    public String rounded;
    public String original;

    public BabyAvatarModel() {
    }
}
