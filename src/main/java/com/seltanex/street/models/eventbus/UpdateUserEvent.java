package com.seltanex.street.models.eventbus;

import com.seltanex.street.models.User;

/**
 * Carries one User, assigned by the constructor, as a public field.
 */
public class UpdateUserEvent {
	public UpdateUserEvent(User _user){
		user = _user;
	}

	public User user;
}
