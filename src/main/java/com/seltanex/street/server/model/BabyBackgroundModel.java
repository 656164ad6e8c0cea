/*
 * Holds the original background image value for a baby, Serializable.
 */
package com.seltanex.street.server.model;

import java.io.Serializable;

public class BabyBackgroundModel implements Serializable {
    public String original;

    public BabyBackgroundModel() {
    }
}
