/*
 * Serializable holder of integer credit amounts per action, each 0 when its field is missing from
 * the parsed JSON.
 */
package com.seltanex.street.server.model;

import java.io.Serializable;

/**
 * 美币规则
 */

public class BigCircleCreditRules implements Serializable {
    public int init;
    public int login;
    public int social;
    public int post;
    public int vip;
    public int vvip;
}
