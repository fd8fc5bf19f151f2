package com.calvetro.commons.model;

/**
 * A file or folder of the local machine.
 */
public interface ILocalFile {

	/**
	 * A VFS FileObject; FtpFileTransferImpl casts it to one.
	 */
	Object getFileObject();
}
