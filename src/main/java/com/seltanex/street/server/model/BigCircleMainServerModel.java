/*
 * Flat feed page of media; init() calls init() on each item and skips the loop when the list is
 * absent.
 */
package com.seltanex.street.server.model;

import com.seltanex.street.BigCircle.models.BigCircleMediaBean;

public class BigCircleMainServerModel extends BigCircleBaseServerModel<BigCircleMediaBean> {
    @Override
    public void init() {
        if(list != null) {
            for(BigCircleMediaBean s : list) {
                s.init();
            }
        }
    }
}
