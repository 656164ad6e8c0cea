/*
 * Carries the IFeedBean a comment was added to, set once at construction.
 */
package com.seltanex.street.models.eventbus;

import com.seltanex.street.models.IFeedBean;

public class AddCommentEvent {

    public IFeedBean bean;

    public AddCommentEvent(IFeedBean bean) {
        this.bean = bean;
    }

}
