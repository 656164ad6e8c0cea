/*
 * Follow status strings for each direction between two users.
 */
package com.seltanex.street.server.model;

public class FollowerModel {
    public String incoming_status;
    public String outgoing_status;
}
