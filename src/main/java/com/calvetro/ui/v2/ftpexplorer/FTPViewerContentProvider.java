package com.calvetro.ui.v2.ftpexplorer;

import com.calvetro.commons.ftpservice.IFTPManager;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * Rows of the FTP table: the input is the IRemoteFile[] listing of the working folder, or the
 * NOFTPERORR marker, shown as a single error row.
 */
public class FTPViewerContentProvider implements IStructuredContentProvider {

	public static final FTPErorr NOFTPERORR = new FTPErorr("No FTP connection");

	IFTPManager manager;

	public FTPViewerContentProvider(IFTPManager manager) {
		this.manager = manager;
	}

	@Override
	public Object[] getElements(Object inputElement) {
		// An IRemoteFile[] passes this test, so the listing's own array is returned.
		if (inputElement instanceof Object[])
			return (Object[]) inputElement;
		// Any FTPErorr, not only NOFTPERORR, shows as one row.
		if (inputElement instanceof FTPErorr)
			return new Object[] { inputElement };
		// null or any other input shows no rows.
		return new Object[0];
	}

	public static class FTPErorr {
		private final String msg;

		public FTPErorr(String msg) {
			this.msg = msg;
		}

		public String getMsg() {
			return msg;
		}
	}
}
