/*
 * Modal, resizable title-area dialog that embeds the injected FTP viewer component so the user can
 * pick a remote folder; after OK, getSelectedFile returns its path. Under injection, the
 * no-argument constructor runs, fields are filled, then setInit attaches the active shell and
 * style.
 */
package com.calvetro.ui.v2.ftpexplorer;

import com.calvetro.commons.ftpservice.IFTPManager;
import com.calvetro.commons.ftpservice.IRemoteFile;

import jakarta.annotation.PostConstruct;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class FTPSelectDialog extends TitleAreaDialog {

	@Inject
	IFTPManager ftpManager;
	@Inject
	FTPViewerComponent ftpViewerComponent;
	/**
	 * Stays null until OK succeeds, so a cancelled dialog yields null from getSelectedFile.
	 */
	private String selectedFile;

	public FTPSelectDialog() {
		// No parent shell yet; setInit supplies it after injection.
		super(null);

	}


	public FTPSelectDialog(Shell parentShell) {
		super(parentShell);
		setShellStyle(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
	}

	@PostConstruct
	public void setInit(@Named("activeShell") Shell activeShell) {
		setParentShell(activeShell);
		setShellStyle(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
	}

	protected boolean isResizable() {
		return true;
	}
	
	@Override
	protected Point getInitialSize() {
		return new Point(400,600);
	}

	@Override
	public void create() {
		super.create();
		setTitle("Select Remote File/Folder");
		setMessage("Select Folder from Remote Host");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		GridData gd = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gd);
		composite.setBackground(composite.getDisplay().getSystemColor(SWT.COLOR_CYAN));
		Control tableControl=ftpViewerComponent.createPartControl(composite);
		gd = new GridData(GridData.FILL_BOTH);
		tableControl.setLayoutData(gd);		
		return composite;
	}

	@Override
	protected void okPressed() {
		setErrorMessage(null);
		IRemoteFile[] selection=ftpViewerComponent.getSelectedFiles();
		if(selection!=null&&selection.length!=0) {
			// Only the first selected entry is considered; any further selection is ignored.
			IRemoteFile ftpFile=selection[0];

			// selecting the current-folder entry keeps the dialog open
			if (!ftpFile.getName().equals(".")) {
				try {
					if (ftpFile.isFolder()) {
						selectedFile = ftpFile.getPath();
						super.okPressed();
					} else {
						setErrorMessage("Please select a folder");
					}
				} catch (Exception e) {
					e.printStackTrace(System.err);
					setErrorMessage("Please select a folder");
				}
			}
		}else {
			// With nothing selected, the manager's working directory is chosen instead.
			try {
				String ftpRoot=ftpManager.getWorkingDirectory().getPath()+"/";
				// Runs of two or more slashes collapse to one, e.g. a root of "/" gives "//" and
				// then "/", while "/data" gives "/data/".
				selectedFile = ftpRoot.replaceAll("/{2,}","/");
				super.okPressed();
			} catch (Exception e) {
				e.printStackTrace(System.err);
				setErrorMessage("Please select a folder");
			}
		}

	}

	public String getSelectedFile() {
		return selectedFile;
	}

}
