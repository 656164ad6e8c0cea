/*
 * Holds one linked-account record per platform field, each null when the source has no entry for
 * it.
 */
package com.seltanex.street.server.model;

public class AuthSNSPlatformFromSpModel {
    public AuthSNSPlatformModel facebook;
    public AuthSNSPlatformModel weibo;
    public AuthSNSPlatformModel qq_connect;

    public AuthSNSPlatformFromSpModel() {}
}
