/*
 * Stores the viewer's current selection and the chosen copy or cut mode in the viewer's clipboard
 * field, where the paste handler later reads it. The handler is enabled only while the FTP manager
 * reports a connection.
 */
package com.calvetro.ui.v2.ftpexplorer.actions;

import com.calvetro.commons.ftpservice.IFTPManager;
import com.calvetro.commons.ftpservice.IRemoteFile;
import com.calvetro.ui.v2.ftpexplorer.FTPViewerComponent;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;

public class FTPCopyCutAction {
	public static final String TITLE = "Copy/Cut";

	@CanExecute
	public boolean canExecute(IFTPManager ftpManager) {
		return ftpManager.isConnected();

	}

	@Execute
	public void run(final FTPViewerComponent ftpViewer, final FTPViewerComponent.ClipboardMode mode) {
		IRemoteFile[] selection = ftpViewer.getSelectedFiles();
		if (selection == null)
			return;
		ftpViewer.clipboard = new FTPViewerComponent.Clipboard(selection, mode);
		try {
			// The listing is redrawn after the clipboard is set, and a failure here is only
			// printed.
			ftpViewer.updateFTPList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
