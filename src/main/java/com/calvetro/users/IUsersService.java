package com.calvetro.users;

import com.calvetro.commons.model.UserLoginInfo;

/**
 * Looked up in the context by type; the example puts UsersServiceImpl there.
 */
public interface IUsersService {

	/**
	 * The login in use, or null when nobody is logged in.
	 */
	UserLoginInfo getActiveLogin();
}
