package com.calvetro.ftpservice.internal;

import com.calvetro.commons.IFileTransferService;
import com.calvetro.commons.ftpservice.IFTPQueue;
import com.calvetro.commons.ftpservice.IRemoteFile;
import com.calvetro.commons.ftpservice.TransferType;

import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

/**
 * Queues downloads and uploads as jobs of the shared transfer queue; the local side is asked for
 * with the system's file dialogs.
 */
public class FileTransferServiceImpl implements IFileTransferService {

	/**
	 * The shared queue; every method here only queues a job and returns before any copy.
	 */
	@Inject
	IFTPQueue queue;

	/**
	 * Parent of the file dialogs, put in the context under this name.
	 */
	@Inject
	@Named("activeShell")
	Shell activeShell;

	@Override
	public void downloadFiles(List<String> remotePaths, String localFolder) {
		// A folder given by the caller skips the dialog.
		if (localFolder == null)
			localFolder = askLocalFolder();
		// the user cancelled
		if (localFolder == null)
			return;
		queue.addJob(new FileTransferJobImpl(queue, TransferType.DOWNLOAD, remotePaths, localFolder));
	}

	@Override
	public void uploadFilesTo(String remoteFolder) {
		List<String> localPaths = askLocalFiles();
		// Cancel and an empty pick both give an empty list, and no job is queued.
		if (localPaths.isEmpty())
			return;
		queue.addJob(new FileTransferJobImpl(queue, TransferType.UPLOAD, localPaths, remoteFolder));
	}

	@Override
	public void uploadFile(String localPath, String remoteFolder) {
		// List.of throws NullPointerException on a null localPath.
		queue.addJob(new FileTransferJobImpl(queue, TransferType.UPLOAD, List.of(localPath), remoteFolder));
	}

	@Override
	public void customDropCapability(final Table table) {
		// SWT refuses a second DropTarget on the same control, so call this once per table.
		DropTarget target = new DropTarget(table, DND.DROP_MOVE | DND.DROP_COPY | DND.DROP_LINK);
		// Only file drops are accepted, so event.data is a String[] of local paths.
		target.setTransfer(new Transfer[] { FileTransfer.getInstance() });
		target.addDropListener(new DropTargetAdapter() {

			@Override
			public void drop(DropTargetEvent event) {
				// The row dropped on, or the working folder when dropped on empty space; a file
				// row means its folder, which the upload job works out.
				String dropFolder;
				// A row dropped on must carry an IRemoteFile as data.
				if (event.item != null)
					dropFolder = ((IRemoteFile) event.item.getData()).getPath();
				else
					dropFolder = queue.getFTPManager().getWorkingDirectory().getPath();
				// One job per dropped path, so each reports its own status.
				for (String source : (String[]) event.data) {
					uploadFile(source, dropFolder);
				}
			}
		});
	}

	/**
	 * Returns the local folder that the user picks, or null when cancelled.
	 */
	protected String askLocalFolder() {
		DirectoryDialog dialog = new DirectoryDialog(activeShell);
		dialog.setText("Download to");
		return dialog.open();
	}

	/**
	 * Returns the local files that the user picks; empty when cancelled.
	 */
	protected List<String> askLocalFiles() {
		FileDialog dialog = new FileDialog(activeShell, SWT.OPEN | SWT.MULTI);
		dialog.setText("Upload");
		List<String> localPaths = new ArrayList<String>();
		// Names from getFileNames are relative to getFilterPath: folder /home/u with a.txt and
		// b.txt gives /home/u/a.txt and /home/u/b.txt.
		if (dialog.open() != null) {
			for (String name : dialog.getFileNames())
				localPaths.add(new File(dialog.getFilterPath(), name).getPath());
		}
		return localPaths;
	}
}
