/*
 * Serializable comment or like record whose fields are filled by name. It has getters and setters,
 * and display_name also serves as the relationship. isTypeLike compares type with "like", ignoring
 * case, and getRepliable compares the current user's id with the author's.
 */
package com.seltanex.street.models;

import com.seltanex.street.Global;

import java.io.Serializable;
import java.util.Date;

public class CommentModel implements Serializable {
    public long id;
    public long user_id;
    public boolean anonymous;
    public String display_name;
    public String content;
    public String reply_name;
    public String profile_picture;
    public Date created_at;
    
    private String type;
    public static final String RESOURCE_COMMENT_PATH = "comments";
    public static final String RESOURCE_LIKE_PATH = "likes";
    
    public static final String TYPE_LIKE = "like";

    public String getReply() {
        return reply_name;
    }

    public boolean getRepliable() {
        // A reply is allowed only on another user's comment, and Global.getUser() must return a
        // non-null user here.
        return Global.getUser().id != getUserId();
    }

    public CommentModel() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getDateTime() {
        return created_at;
    }

    public String getRelationship() {
        return display_name;
    }

    public long getUserId() {
        return user_id;
    }

    public void setUserId(long userId) {
        user_id = userId;
    }

    public void setRelationship(String relationship) {
        display_name = relationship;
    }

    public boolean isTypeLike(){
        // Calling equalsIgnoreCase on the constant returns false when type is null instead of
        // throwing.
        return TYPE_LIKE.equalsIgnoreCase(getType());
    }
}
