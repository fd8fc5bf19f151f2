package com.calvetro.commons.ftpservice;

/**
 * Connection to the remote host of the active login: working folder, listing and file
 * operations. Paths are remote paths; URIs are the full VFS URIs that IRemoteFile.getURI gives.
 */
public interface IFTPManager {

	boolean isConnected();

	boolean changeWorkingDirectory(String path);

	IRemoteFile getWorkingDirectory();

	/**
	 * addCurrent and addParent add the "." and ".." rows, which isCWD and isParent mark.
	 */
	IRemoteFile[] listFiles(boolean addCurrent, boolean addParent, boolean showHidden);

	boolean createFolder(String path);

	boolean delete(String path);

	/**
	 * Takes the full URI from IRemoteFile.getURI, not a path.
	 */
	boolean rename(String uri, String value);

	boolean paste(String source, String destination, boolean move);
}
