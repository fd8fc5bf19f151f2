/*
 * Asks the file transfer service to upload files into a remote folder taken from the viewer. That
 * folder is the first selected entry, or the working directory when the selection is empty. The
 * handler is enabled only while connected.
 */
package com.calvetro.ui.v2.ftpexplorer.actions;

import com.calvetro.commons.IFileTransferService;
import com.calvetro.commons.ftpservice.IFTPManager;
import com.calvetro.commons.ftpservice.IRemoteFile;
import com.calvetro.ui.v2.ftpexplorer.FTPViewerComponent;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;

public class FTPUploadAction {
	public static final String TITLE = "Upload";
	private FTPViewerComponent ftpViewer;

	@CanExecute
	public boolean canExecute(IFTPManager ftpManager) {
		return ftpManager.isConnected();

	}

	@Execute
	public void run(FTPViewerComponent ftpViewer, IFileTransferService fileTransferService) {
		this.ftpViewer = ftpViewer;

		IRemoteFile[] selection = ftpViewer.getSelectedFiles();
		// A null selection ends the action without uploading, while an empty one falls back to the
		// working directory.
		if (selection == null)
			return;
		IRemoteFile destination = selection.length > 0 ? selection[0] : null;
		// Falls back to the working directory when nothing is selected.
		if (destination == null)
			destination = ftpViewer.getFtpManager().getWorkingDirectory();
		fileTransferService.uploadFilesTo(destination.getPath());
	}
}
