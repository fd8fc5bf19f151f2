/*
 * After the user confirms, deletes each selected remote entry through the viewer's FTP manager and
 * then refreshes the listing. The handler is enabled only while connected.
 */
package com.calvetro.ui.v2.ftpexplorer.actions;

import com.calvetro.commons.ftpservice.IFTPManager;
import com.calvetro.commons.ftpservice.IRemoteFile;
import com.calvetro.ui.v2.ftpexplorer.FTPViewerComponent;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.jface.dialogs.MessageDialog;

public class FTPDeleteAction {
	public static final String TITLE = "New folder";

	@CanExecute
	public boolean canExecute(IFTPManager ftpManager) {
		return ftpManager.isConnected();

	}

	@Execute
	public void run(final FTPViewerComponent ftpViewer) {
		// Confirmation is asked before the selection is read, so the dialog appears even when
		// nothing is selected.
		if (!MessageDialog.openConfirm(ftpViewer.getShell(), "Delete files", "Continue deleting seleted files?"))
			return;
		IRemoteFile[] selection = ftpViewer.getSelectedFiles();
		if (selection == null || selection.length == 0)
			return;
		for (IRemoteFile selected : selection) {
			// Parent and current-directory entries are skipped, so they never reach delete.
			if(selected.isParent()|| selected.isCWD())
				continue;
			String path = selected.getPath();
			// Each failed delete shows its own error, and the loop goes on with the remaining
			// entries.
			if (!ftpViewer.getFtpManager().delete(path)) {
				MessageDialog.openError(ftpViewer.getShell(), "FTP", "Failed deleting file " + selected.getName());
			}
		}
		try {
			// The refresh runs even if some deletes failed.
			ftpViewer.updateFTPList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
