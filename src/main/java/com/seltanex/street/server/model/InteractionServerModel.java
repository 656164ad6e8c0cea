/*
 * Feed page of interactions; init() initialises each item and does nothing when the list is
 * absent.
 */
package com.seltanex.street.server.model;

import com.seltanex.street.models.InteractionsBean;

public class InteractionServerModel extends BigCircleBaseServerModel<InteractionsBean> {
    @Override
    public void init() {
        if(list != null) {
            for(InteractionsBean s : list) {
                s.init();
            }
        }
    }
}
