package com.calvetro.commons.ftpservice;

/**
 * A file or folder of the remote host; isCWD and isParent mark the "." and ".." rows of a listing.
 */
public interface IRemoteFile {

	boolean isCWD();

	boolean isParent();

	String getName();

	String getPath();

	/**
	 * The full VFS URI that IFTPManager.rename takes; getPath is the path alone.
	 */
	String getURI();

	boolean isFile();

	boolean isFolder();

	boolean isSymbolicLink();

	long getFileSize();

	long getLastModifiedTime();

	/**
	 * A VFS FileObject; the transfer classes cast it to one.
	 */
	Object getFileObject();
}
