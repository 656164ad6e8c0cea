/*
 * Carries only the auth token, mapped by its snake_case field name.
 */
package com.seltanex.street.server.model;

public class AuthTokenModel {
    public String auth_token;

    public AuthTokenModel() {}
}
