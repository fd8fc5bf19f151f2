/*
 * Runs one path of a FileTransferJobImpl: startTransfer resolves the source and the destination
 * folder through the FTPManagerImpl, local or remote by direction, and copies with VFS. Every
 * status change goes first to the queue, then to the job, which sets its own final status once
 * none of its files is active.
 */
package com.calvetro.ftpservice.internal;

import com.calvetro.commons.ftpservice.IFtpFileTransfer;
import com.calvetro.commons.ftpservice.TransferStatus;
import com.calvetro.commons.ftpservice.TransferType;

import java.io.IOException;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.Selectors;

/**
 * Copies one file or folder of a transfer job, with its contents, into the job's destination
 * folder under its own name.
 */
public class FtpFileTransferImpl implements IFtpFileTransfer {

	private final FileTransferJobImpl job;
	private final String sourcePath;
	private volatile TransferStatus status = TransferStatus.QUEUED;

	public FtpFileTransferImpl(FileTransferJobImpl job, String sourcePath) {
		this.job = job;
		this.sourcePath = sourcePath;
	}

	@Override
	public void startTransfer() {
		setStatus(TransferStatus.TRANSFERRING);
		try {
			// For a download the source is remote and the folder local; for an upload it is the
			// reverse, so the flag and its negation pick each side.
			boolean download = getTransferType() == TransferType.DOWNLOAD;
			FileObject source = resolve(sourcePath, download);
			FileObject folder = resolve(getDestinationParentPath(), !download);
			// The target keeps the source's base name, e.g. remote /pub/a.txt into local /tmp
			// gives /tmp/a.txt; SELECT_ALL also copies a folder's contents.
			folder.resolveFile(source.getName().getBaseName()).copyFrom(source, Selectors.SELECT_ALL);
			setStatus(TransferStatus.FINISHED);
		} catch (IOException e) {
			e.printStackTrace();
			setStatus(TransferStatus.ERROR);
		}
	}

	private FileObject resolve(String path, boolean remote) throws IOException {
		FTPManagerImpl manager = (FTPManagerImpl) job.queue.getFTPManager();
		if (remote)
			return (FileObject) manager.resolveRemoteFile(path).getFileObject();
		return (FileObject) manager.resolveLocalFile(path).getFileObject();
	}

	@Override
	public TransferStatus getStatus() {
		return status;
	}

	@Override
	public void setStatus(TransferStatus newStatus) {
		TransferStatus oldStatus = status;
		status = newStatus;
		job.queue.fileTransferStatusUpdate(this, oldStatus);
		job.fileStatusChanged();
	}

	@Override
	public TransferType getTransferType() {
		return job.getTransferType();
	}

	@Override
	public String getDestinationParentPath() {
		return job.getDestination();
	}
}
