/*
 * Direction of a transfer: DOWNLOAD from the remote host, UPLOAD to it.
 */
package com.calvetro.commons.ftpservice;

public enum TransferType {
	DOWNLOAD, UPLOAD
}
