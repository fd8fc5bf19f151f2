/*
 * Pastes the clipboard entries into a remote destination in a background job. Entries are moved
 * when the clipboard mode is CUT and copied otherwise. The destination is the first selected
 * entry, or the working directory when nothing is selected. Entries are pasted one at a time with
 * progress reported, then the listing is refreshed.
 */
package com.calvetro.ui.v2.ftpexplorer.actions;

import com.calvetro.commons.ftpservice.IFTPManager;
import com.calvetro.commons.ftpservice.IRemoteFile;
import com.calvetro.ui.v2.ftpexplorer.FTPViewerComponent;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;

public class FTPPasteAction {
	public static final String TITLE = "Paste";

	@CanExecute
	public boolean canExecute(IFTPManager ftpManager) {
		return ftpManager.isConnected();
	}

	/**
	 * Held in a field because the job reads it later; each run sets it again from the current
	 * selection.
	 */
	IRemoteFile destination = null;

	@Execute
	public void run(final FTPViewerComponent ftpViewer) {
		IRemoteFile[] selection = ftpViewer.getSelectedFiles();
		destination = null;
		if (selection != null && selection.length != 0)
			destination = selection[0];
		if (destination == null)
			destination = ftpViewer.getFtpManager().getWorkingDirectory();
		// With no clipboard set, the destination is still computed but no job is created.
		if (ftpViewer.clipboard == null)
			return;
		Job pasteJob = new Job("Paste (" + ftpViewer.clipboard.selection.length + ") files/folders") {

			@Override
			protected IStatus run(IProgressMonitor monitor) {
				try {
					monitor.beginTask("Pasting files", IProgressMonitor.UNKNOWN);
					for (IRemoteFile file : ftpViewer.clipboard.selection) {
						String uri = file.getURI();
						monitor.subTask("Pasting " + file.getName());
						ftpViewer.getFtpManager().paste(uri, destination.getURI(),
								ftpViewer.clipboard.mode == FTPViewerComponent.ClipboardMode.CUT);
						monitor.worked(1);
						// Cancellation is checked only after each paste returns, so the entry in
						// progress always finishes.
						if (monitor.isCanceled())
							return Status.CANCEL_STATUS;
					}
					try {
						ftpViewer.updateFTPList();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return Status.OK_STATUS;
			}
		};
		// setUser marks the job as user-initiated, so the platform shows its progress to the user.
		pasteJob.setUser(true);
		pasteJob.schedule();
	}
}
