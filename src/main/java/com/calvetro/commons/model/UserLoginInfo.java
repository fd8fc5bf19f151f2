/*
 * Holds a user name, password and host; each starts non-null, the strings empty and the host a
 * default HostInfo.
 */
package com.calvetro.commons.model;

/**
 * A user's credentials on a remote host.
 */
public class UserLoginInfo {

	/**
	 * Callers fill this object in place through getHostInfo rather than replacing it.
	 */
	private HostInfo hostInfo = new HostInfo();
	private String userName = "";
	private String password = "";

	public HostInfo getHostInfo() {
		return hostInfo;
	}

	public void setHostInfo(HostInfo hostInfo) {
		this.hostInfo = hostInfo;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
