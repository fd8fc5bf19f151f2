/*
 * Collects the remote paths of the selected entries and hands them as one list to the file
 * transfer service for download. The handler is enabled only while connected.
 */
package com.calvetro.ui.v2.ftpexplorer.actions;

import com.calvetro.commons.IFileTransferService;
import com.calvetro.commons.ftpservice.IFTPManager;
import com.calvetro.commons.ftpservice.IRemoteFile;
import com.calvetro.ui.v2.ftpexplorer.FTPViewerComponent;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;

public class FTPDownloadAction {
	public static final String TITLE = "Download";

	@CanExecute
	public boolean canExecute(IFTPManager ftpManager) {
		return ftpManager.isConnected();

	}

	@Execute
	public void run(final FTPViewerComponent ftpViewer,final IFileTransferService fileTransferService) {
		IRemoteFile[] selection = ftpViewer.getSelectedFiles();
		if (selection == null)
			return;
		// An empty selection returns without calling the transfer service.
		if (selection.length > 0) {
			List<String> pathList = new ArrayList<String>();
			for (int i = 0; i < selection.length; i++) {
				IRemoteFile selected = selection[i];
				// Parent and current-directory entries are left out, so a selection holding only
				// those still sends an empty list.
				if (selected.isParent() || selected.isCWD())
					continue;
				pathList.add(selected.getPath());
			}
			fileTransferService.downloadFiles(pathList,null);
		} else
			return;
	}
}
