/*
 * One age bucket of the grouped feed; init() runs each media item's init() when the list exists.
 */
package com.seltanex.street.server.model;

import com.seltanex.street.BigCircle.models.BigCircleMediaBean;

import java.util.List;

public class BigCircleSomeAgeMainServerModel {
    public boolean has_more;
    public long months;
    public List<BigCircleMediaBean> media;

    public void init() {
        if(media != null) {
            for(BigCircleMediaBean s : media) {
                s.init();
            }
        }
    }
}
