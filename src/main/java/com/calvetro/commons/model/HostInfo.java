package com.calvetro.commons.model;

/**
 * The remote host of a login: address, scheme (sftp, ftp or ftps), ports and home folder. An
 * empty home folder makes the login folder the root.
 */
public class HostInfo {

	/**
	 * Host name or address alone; the tests give 127.0.0.1.
	 */
	private String serverURL = "";
	private String scheme = "sftp";
	/**
	 * The example and test logins set both ports to one given port, so either holds whatever the
	 * scheme.
	 */
	private int ftpPort = 21;
	private int sshPort = 22;
	private String userHomePath = "";

	public String getServerURL() {
		return serverURL;
	}

	public void setServerURL(String serverURL) {
		this.serverURL = serverURL;
	}

	public String getScheme() {
		return scheme;
	}

	public void setScheme(String scheme) {
		this.scheme = scheme;
	}

	public int getFtpPort() {
		return ftpPort;
	}

	public void setFtpPort(int ftpPort) {
		this.ftpPort = ftpPort;
	}

	public int getSshPort() {
		return sshPort;
	}

	public void setSshPort(int sshPort) {
		this.sshPort = sshPort;
	}

	public String getUserHomePath() {
		return userHomePath;
	}

	public void setUserHomePath(String userHomePath) {
		this.userHomePath = userHomePath;
	}
}
