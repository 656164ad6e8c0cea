/*
 * Tag parsed from the server, with type constants and a list of joined users. Tags sort ascending
 * by priority and, at equal priority, by media count.
 */
package com.seltanex.street.server.model;

import java.util.List;

public class BigCircleTagModel implements Comparable<BigCircleTagModel> {
    public static final String TYPE_LOCATION = "location";
    public static final String TYPE_PEOPLE = "people";
    public static final String TYPE_ACTIVITY = "activity";
    public static final String TYPE_BRAND = "brand";
    public String name_py;
    public String id;
    public String type;
    public String logo;
    public String background;
    public String name;
    public String description;
    public String activity_button;
    public long activity_end_at;
    public int priority;
    public long media_count;
    public List<TagJoinBean> joins;

    public class TagJoinBean {
        public long id;
        public String display_name;
        public String profile_picture;
        public String vip_level;
    }

    /**
     * Example: priorities 1 and 2 give -1 for the first. At equal priority 3, counts 10 and 40
     * also give -1, and equal priority and count give 0. An ascending sort therefore puts higher
     * priority and larger counts last.
     */
    @Override
    public int compareTo(BigCircleTagModel another) {
        if(this.priority > another.priority) {
            return 1;
        } else if(this.priority == another.priority) {
            if(this.media_count < another.media_count) {
                return -1;
            } else if(this.media_count == another.media_count) {
                return 0;
            } else {
                return 1;
            }
        } else {
            return -1;
        }
    }
}
