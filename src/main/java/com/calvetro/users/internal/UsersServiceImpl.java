package com.calvetro.users.internal;

import com.calvetro.commons.model.UserLoginInfo;
import com.calvetro.users.IUsersService;

import jakarta.inject.Inject;

import org.eclipse.e4.core.contexts.IEclipseContext;

/**
 * The active login is the UserLoginInfo that stands in the context as ACTIVE_LOGIN.
 */
public class UsersServiceImpl implements IUsersService {

	@Inject
	IEclipseContext context;

	@Override
	public UserLoginInfo getActiveLogin() {
		// Read again on each call, so a later ACTIVE_LOGIN in the context is seen; null while none
		// is set.
		return (UserLoginInfo) context.get("ACTIVE_LOGIN");
	}
}
