package com.calvetro.commons;

import java.util.List;

import org.eclipse.swt.widgets.Table;

/**
 * Queues downloads and uploads between the remote host and the local machine.
 */
public interface IFileTransferService {

	/**
	 * Downloads the remote paths into localFolder; a null folder is asked for.
	 */
	void downloadFiles(List<String> remotePaths, String localFolder);

	/**
	 * Uploads local files that the user picks into the remote folder.
	 */
	void uploadFilesTo(String remoteFolder);

	/**
	 * Queues one local path for upload into remoteFolder without any dialog; a remote file given
	 * as the folder stands for its parent.
	 */
	void uploadFile(String localPath, String remoteFolder);

	/**
	 * Makes the table of remote files a drop target for local files.
	 */
	void customDropCapability(Table table);
}
