/*
 * Pairs a circle feed entry with one baby.
 */
package com.seltanex.street.BigCircle.models;

import com.seltanex.street.models.Baby;

public class CircleFeedWithBabyModel {
    public Baby baby;
}
