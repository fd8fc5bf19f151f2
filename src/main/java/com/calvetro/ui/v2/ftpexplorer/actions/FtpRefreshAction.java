/*
 * Reloads the injected FTP browser's remote listing when the handler runs. It is enabled only
 * while the FTP manager is connected, and any failure is only printed.
 */
package com.calvetro.ui.v2.ftpexplorer.actions;

import com.calvetro.commons.ftpservice.IFTPManager;
import com.calvetro.commons.viewers.IFTPBrowser;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;

public class FtpRefreshAction {
	public static final String TITLE = "Refresh";

	@CanExecute
	public boolean canExecute(IFTPManager ftpManager) {
		return ftpManager.isConnected();

	}

	@Execute
	public void run(IFTPBrowser ftpExplorer) {
		try {
			ftpExplorer.updateFTPList();
		} catch (Exception e) {
			e.printStackTrace();
			e.printStackTrace();
		}
	}
}
