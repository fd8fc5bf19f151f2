package com.calvetro.commons.ftpservice;

/**
 * FINISHED and ERROR are final; a transfer in any other status is still active.
 */
public enum TransferStatus {
	/**
	 * A transfer moves QUEUED, TRANSFERRING, then FINISHED or ERROR, and a job likewise.
	 */
	QUEUED, TRANSFERRING, FINISHED, ERROR
}
