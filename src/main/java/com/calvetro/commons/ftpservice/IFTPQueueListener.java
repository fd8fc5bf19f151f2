/*
 * Callbacks that an IFTPQueue listener gets when jobs or files are queued or change status.
 */
package com.calvetro.commons.ftpservice;

import java.util.List;

public interface IFTPQueueListener {

	void newJobAddToQueue(IFileTransferJob job);

	void newFilesAddedToQueue(List<IFtpFileTransfer> files);

	void fileStatusChange(IFtpFileTransfer fileTransfer);

	void jobStatusChange(IFileTransferJob job);
}
