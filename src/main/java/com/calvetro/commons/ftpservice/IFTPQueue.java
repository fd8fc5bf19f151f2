package com.calvetro.commons.ftpservice;

import java.util.List;

/**
 * Runs transfer jobs in the background and reports their progress as TRANSFER_* events and to
 * its listeners.
 */
public interface IFTPQueue {

	IFileTransferJob addJob(IFileTransferJob job);

	/**
	 * Queues a single file; FileTransferJobImpl calls it once for each of its paths.
	 */
	void addJob(IFtpFileTransfer fileTransfer);

	void addListener(IFTPQueueListener l);

	/**
	 * Called after each status change of a file, with the status it just left.
	 */
	void fileTransferStatusUpdate(IFtpFileTransfer fileTransfer, TransferStatus oldStatus);

	/**
	 * Called after each status change of a job, with the status it just left.
	 */
	void fileTransferJobStatusChange(IFileTransferJob job, TransferStatus oldStatus);

	IFTPManager getFTPManager();

	boolean isIdle();

	List<IFtpFileTransfer> getFiles();

	List<IFileTransferJob> getJobs();

	List<IFtpFileTransfer> getActiveFiles();

	List<IFileTransferJob> getActiveJobs();

	List<IFtpFileTransfer> getDoneFiles();

	List<IFileTransferJob> getDoneJobs();
}
