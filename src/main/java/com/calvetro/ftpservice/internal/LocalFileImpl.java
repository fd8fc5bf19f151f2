/*
 * Presents a VFS file as an ILocalFile, reusing every behaviour of RLFileImpl.
 */
package com.calvetro.ftpservice.internal;

import com.calvetro.commons.model.ILocalFile;

import org.apache.commons.vfs2.FileObject;

public class LocalFileImpl extends RLFileImpl implements
		ILocalFile {

	public LocalFileImpl(FileObject file) {
		super(file);
	}

}
