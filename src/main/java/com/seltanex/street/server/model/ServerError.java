/*
 * Plain data holder for an error reply: a message, a type and a numeric code.
 */
package com.seltanex.street.server.model;

public class ServerError {
    public String error;
    public String type;
    public int code;
}
