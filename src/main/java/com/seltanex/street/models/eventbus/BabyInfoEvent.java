package com.seltanex.street.models.eventbus;

import com.seltanex.street.models.Baby;

/**
 * Reports an add, edit or delete of a Baby. Deletions also record the id in deleteId, either read
 * from the baby or passed in directly.
 */
public class BabyInfoEvent {
	public long deleteId;

	public Baby baby;
	public Action action;

	public BabyInfoEvent(Baby _bean, Action _action) {
		baby = _bean;
		action = _action;
		// Reading baby.id here means a Delete built with this constructor needs a non-null baby.
		if(action == Action.Delete) {
			deleteId = baby.id;
		}
	}

	public BabyInfoEvent(long _deleteId) {
		deleteId = _deleteId;
		action = Action.Delete;
	}

	public enum Action {
		Add, Edit, Delete
	}
}
