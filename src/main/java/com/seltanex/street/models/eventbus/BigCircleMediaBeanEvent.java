package com.seltanex.street.models.eventbus;

import com.seltanex.street.models.IFeedBean;

/**
 * Reports an add, edit or delete of a feed item. For deletions, deleteId is taken from the bean's
 * id or given directly without a bean.
 */
public class BigCircleMediaBeanEvent {

	public long deleteId;

	public IFeedBean bean;
	public Action action;

	public BigCircleMediaBeanEvent(IFeedBean _bean, Action _action) {
		bean = _bean;
		action = _action;
		if(action == Action.Delete) {
			// A Delete built with this constructor needs a non-null bean, since its id is read at
			// once.
			deleteId = bean.id;
		}
	}

	public BigCircleMediaBeanEvent(long _deleteId) {
		deleteId = _deleteId;
		action = Action.Delete;
	}

	public enum Action {
		Add, Edit, Delete
	}
}
