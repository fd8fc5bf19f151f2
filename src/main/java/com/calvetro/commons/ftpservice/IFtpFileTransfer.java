package com.calvetro.commons.ftpservice;

/**
 * One file or folder to copy between the local machine and the remote host.
 */
public interface IFtpFileTransfer {

	/**
	 * Copies the file and reports each status change to the queue.
	 */
	void startTransfer();

	/**
	 * FINISHED or ERROR once the copy has ended; either is final.
	 */
	TransferStatus getStatus();

	void setStatus(TransferStatus status);

	TransferType getTransferType();

	/**
	 * The folder that receives the file.
	 */
	String getDestinationParentPath();
}
