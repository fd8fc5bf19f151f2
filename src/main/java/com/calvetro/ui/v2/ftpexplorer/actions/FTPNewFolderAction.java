/*
 * Asks the user for a folder name, offering New_folder as the default. It cleans the name and asks
 * the FTP manager to create the folder in its current location, then refreshes the listing.
 */
package com.calvetro.ui.v2.ftpexplorer.actions;

import com.calvetro.commons.ftpservice.IFTPManager;
import com.calvetro.ui.v2.ftpexplorer.FTPViewerComponent;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;

public class FTPNewFolderAction {
	public static final String TITLE = "New folder";

	@CanExecute
	public boolean canExecute(IFTPManager ftpManager) {
		return ftpManager.isConnected();

	}

	@Execute
	public void run(final FTPViewerComponent ftpViewer) {
		InputDialog dialog = new InputDialog(ftpViewer.getShell(), "New folder", "Enter folder name", "New_folder",
				null);
		int res = dialog.open();
		if (res == Dialog.CANCEL)
			return;
		String value = dialog.getValue();
		// The empty check runs on the raw input, before any cleaning.
		if(value.isEmpty()) return;
		// Whitespace runs become single underscores, and then '(', ')', '[', '|', backslash and
		// slash are removed. For example, "My (old) docs" becomes "My_old_docs".
		value=value.replaceAll("\\s+", "_");
		value = value.replaceAll("\\(|\\)|\\[|\\||\\\\|/", "");
		if (!ftpViewer.getFtpManager().createFolder(value)) {
			MessageDialog.openError(ftpViewer.getShell(), "FTP", "Failed creating folder");

		}
		// The listing is refreshed whether or not creation succeeded.
		try {
			ftpViewer.updateFTPList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
