/*
 * One like record with user details; isLike is true only when type equals "like", so a null type
 * gives false.
 */
package com.seltanex.street.server.model;

import java.util.Date;

public class LikesModel {
    public long user_id;
    public String id;
    public boolean anonymous;
    public String type;
    public Date created_at;
    public String display_name;
    public String profile_picture;

    public boolean isLike() {
        return "like".equals(type);
    }
}
