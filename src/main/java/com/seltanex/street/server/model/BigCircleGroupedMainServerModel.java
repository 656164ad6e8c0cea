/*
 * Feed page whose items are age groups; init() runs each group's init(), which in turn runs init()
 * on that group's media.
 */
package com.seltanex.street.server.model;

public class BigCircleGroupedMainServerModel extends BigCircleBaseServerModel<BigCircleSomeAgeMainServerModel> {
    @Override
    public void init() {
        if(list != null) {
            for(BigCircleSomeAgeMainServerModel s : list) {
                s.init();
            }
        }
    }
}
