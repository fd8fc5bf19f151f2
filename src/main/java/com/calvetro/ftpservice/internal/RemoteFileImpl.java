/*
 * Presents a VFS file as an IRemoteFile on top of RLFileImpl; isCWD and isParent both always
 * return false for it.
 */
package com.calvetro.ftpservice.internal;

import com.calvetro.commons.ftpservice.IRemoteFile;

import org.apache.commons.vfs2.FileObject;

public class RemoteFileImpl extends RLFileImpl  implements
		IRemoteFile {

	public RemoteFileImpl(FileObject file) {
		super(file);
	}

	@Override
	public boolean isCWD() {
		return false;
	}

	@Override
	public boolean isParent() {
		return false;
	}
}
