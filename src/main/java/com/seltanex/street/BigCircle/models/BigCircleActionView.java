/*
 * Serializable holder for an action's title, uri and open_in value.
 */
package com.seltanex.street.BigCircle.models;

public class BigCircleActionView implements java.io.Serializable {
    public String title;
    public String open_in;
    public String uri;
}
