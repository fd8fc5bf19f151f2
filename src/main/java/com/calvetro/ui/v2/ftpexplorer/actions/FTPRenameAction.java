/*
 * Renames the first selected remote entry to a name the user types, cleaned the same way as new
 * folder names, then refreshes the listing.
 */
package com.calvetro.ui.v2.ftpexplorer.actions;

import com.calvetro.commons.ftpservice.IFTPManager;
import com.calvetro.commons.ftpservice.IRemoteFile;
import com.calvetro.ui.v2.ftpexplorer.FTPViewerComponent;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;

public class FTPRenameAction {
	public static final String TITLE = "Rename";

	@CanExecute
	public boolean canExecute(IFTPManager ftpManager, FTPViewerComponent ftpViewer) {
		// The handler is enabled when connected and the viewer returns a non-null selection. An
		// empty array still enables it, and run then returns at once.
		if (ftpManager.isConnected()) {
			IRemoteFile[] selection = ftpViewer.getSelectedFiles();
			if (selection == null)
				return false;
			return true;
		}
		return false;

	}

	@Execute
	public void run(final FTPViewerComponent ftpViewer) {
		IRemoteFile[] selection = ftpViewer.getSelectedFiles();
		if (selection == null || selection.length == 0)
			return;
		IRemoteFile ftpFile = selection[0];
		// Only the first selected entry is renamed. A parent or current-directory entry ends the
		// action before any dialog opens.
		if (ftpFile.isParent() || ftpFile.isCWD())
			return;
		String uri = ftpFile.getURI();
		String name = ftpFile.getName();

		InputDialog dialog = new InputDialog(ftpViewer.getShell(), "Rename", "Enter new name", name, null);
		int res = dialog.open();
		if (res == Dialog.CANCEL)
			return;
		String value = dialog.getValue();
		if(value.isEmpty()) return;
		// Whitespace runs become underscores, and '(', ')', '[', '|', backslash and slash are
		// dropped. For example, "a b|c" becomes "a_bc".
		value=value.replaceAll("\\s+", "_");
		value = value.replaceAll("\\(|\\)|\\[|\\||\\\\|/", "");
		if ((!ftpViewer.getFtpManager().rename(uri, value))) {
			MessageDialog.openError(ftpViewer.getShell(), "FTP", "Failed renaming");

		}
		try {
			// The refresh runs even after a failed rename.
			ftpViewer.updateFTPList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
