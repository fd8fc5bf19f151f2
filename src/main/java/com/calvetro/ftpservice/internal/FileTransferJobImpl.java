package com.calvetro.ftpservice.internal;

import com.calvetro.commons.ftpservice.IFTPQueue;
import com.calvetro.commons.ftpservice.IFileTransferJob;
import com.calvetro.commons.ftpservice.IFtpFileTransfer;
import com.calvetro.commons.ftpservice.IRemoteFile;
import com.calvetro.commons.ftpservice.TransferStatus;
import com.calvetro.commons.ftpservice.TransferType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.vfs2.FileObject;

/**
 * Transfers several paths in one direction into one destination folder: a local folder for a
 * download, a remote one for an upload. The job is FINISHED when all its files are, in ERROR when
 * all are done and one failed.
 */
public class FileTransferJobImpl implements IFileTransferJob {

	/**
	 * Package-private so each FtpFileTransferImpl reaches the queue and its manager through
	 * job.queue.
	 */
	final IFTPQueue queue;
	private final TransferType transferType;
	private final List<String> paths;
	/**
	 * Not final: an upload to a remote file replaces it with that file's folder.
	 */
	private String destination;
	/**
	 * Added to on the job thread while status callbacks iterate it in fileStatusChanged.
	 */
	private final List<IFtpFileTransfer> files = new CopyOnWriteArrayList<IFtpFileTransfer>();
	private volatile TransferStatus status = TransferStatus.QUEUED;

	public FileTransferJobImpl(IFTPQueue queue, TransferType transferType, List<String> paths, String destination) {
		this.queue = queue;
		this.transferType = transferType;
		this.paths = paths;
		this.destination = destination;
	}

	/**
	 * Runs on the queue's job thread: puts one file transfer a path on the queue.
	 */
	@Override
	public void handleTransferJob() {
		if (transferType == TransferType.UPLOAD) {
			// a remote file as destination means its folder, as paste does
			try {
				// The manager must be FTPManagerImpl; when resolving fails the destination is kept
				// as given.
				IRemoteFile remote = ((FTPManagerImpl) queue.getFTPManager()).resolveRemoteFile(destination);
				if (remote.isFile())
					destination = ((FileObject) remote.getFileObject()).getParent().getName().getPath();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// All files are listed before the status turns TRANSFERRING, so a file that ends early
		// cannot leave the job looking done.
		for (String path : paths)
			files.add(new FtpFileTransferImpl(this, path));
		setStatus(TransferStatus.TRANSFERRING);
		for (IFtpFileTransfer file : files)
			queue.addJob(file);
		// Ends a job with no paths at once as FINISHED; otherwise the last file to end does.
		fileStatusChanged();
	}

	/**
	 * Called by each file after its status changed.
	 */
	synchronized void fileStatusChanged() {
		// Synchronized and gated on TRANSFERRING, so two files ending together set the final
		// status only once. Three files, two FINISHED and one ERROR, end the job in ERROR.
		if (status != TransferStatus.TRANSFERRING || !getActive().isEmpty())
			return;
		boolean failed = files.stream().anyMatch(file -> file.getStatus() == TransferStatus.ERROR);
		setStatus(failed ? TransferStatus.ERROR : TransferStatus.FINISHED);
	}

	private void setStatus(TransferStatus newStatus) {
		TransferStatus oldStatus = status;
		status = newStatus;
		queue.fileTransferJobStatusChange(this, oldStatus);
	}

	@Override
	public List<IFtpFileTransfer> getFiles() {
		return new ArrayList<IFtpFileTransfer>(files);
	}

	@Override
	public List<IFtpFileTransfer> getActive() {
		List<IFtpFileTransfer> active = new ArrayList<IFtpFileTransfer>();
		for (IFtpFileTransfer file : files) {
			if (file.getStatus() != TransferStatus.FINISHED && file.getStatus() != TransferStatus.ERROR)
				active.add(file);
		}
		return active;
	}

	@Override
	public List<IFtpFileTransfer> getDone() {
		List<IFtpFileTransfer> done = getFiles();
		done.removeAll(getActive());
		return done;
	}

	@Override
	public TransferStatus getStatus() {
		return status;
	}

	@Override
	public TransferType getTransferType() {
		return transferType;
	}

	@Override
	public String getDestination() {
		return destination;
	}
}
