package com.calvetro.commons.ftpservice;

import java.util.List;

/**
 * A group of paths queued together; handleTransferJob puts one IFtpFileTransfer a path on the
 * queue.
 */
public interface IFileTransferJob {

	/**
	 * Called once on the queue's job thread; the job stays QUEUED until then.
	 */
	void handleTransferJob();

	List<IFtpFileTransfer> getFiles();

	/**
	 * The files not yet FINISHED or in ERROR.
	 */
	List<IFtpFileTransfer> getActive();

	/**
	 * The files FINISHED or in ERROR.
	 */
	List<IFtpFileTransfer> getDone();

	/**
	 * TRANSFERRING from the moment its files are queued until all are done.
	 */
	TransferStatus getStatus();

	TransferType getTransferType();

	/**
	 * The folder that receives the files.
	 */
	String getDestination();
}
