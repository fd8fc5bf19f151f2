/*
 * Wraps a Commons VFS FileObject and exposes its name, path, URI and flags, turning each
 * FileSystemException into a printed stack trace and a false result. Size and last-modified time
 * are read once in the constructor and only for regular files, so folders keep both at 0 and later
 * changes to the file are not seen.
 */
package com.calvetro.ftpservice.internal;

import org.apache.commons.vfs2.FileContent;
import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;

public class RLFileImpl {

	public FileObject file;

	long fileSize = 0;
	long lastModifiedTime;

	public RLFileImpl(FileObject file) {
		this.file = file;
		try {
			if (file.isFile()) {
				FileContent fileContent = file.getContent();

				this.fileSize = fileContent.getSize();
				this.lastModifiedTime = fileContent.getLastModifiedTime() ;
			}
		} catch (FileSystemException e) {
			// A failure partway leaves the size or time at 0.
			e.printStackTrace();
		}
	}

	public boolean exists() {
		try {
			return file.exists();
		} catch (FileSystemException e) {
			e.printStackTrace();
			return false;
		}
	}

	public String getName() {
		// The last element of the name only, whereas getPath gives the full path and getURI the
		// whole URI string.
		return file.getName().getBaseName();
	}

	public String getPath() {
		return file.getName().getPath();
	}

	public boolean isExecutable() {
		try {
			return file.isExecutable();
		} catch (FileSystemException e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean isFile() {
		try {
			return file.isFile();
		} catch (FileSystemException e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean isFolder() {
		try {
			return file.isFolder();
		} catch (FileSystemException e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean isHidden() {
		try {
			return file.isHidden();
		} catch (FileSystemException e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean isReadable() {
		try {
			return file.isReadable();
		} catch (FileSystemException e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean isSymbolicLink() {
		try {
			return file.isSymbolicLink();
		} catch (FileSystemException e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean isWriteable() {
		try {
			return file.isWriteable();
		} catch (FileSystemException e) {
			e.printStackTrace();
			return false;
		}
	}

	public String getURI() {
		return file.getName().toString();
	}

	/**
	 * Returned as Object, so callers must cast to FileObject to use it.
	 */
	public Object getFileObject() {
		return file;
	}

	public long getFileSize() {
		return fileSize;
	}

	public long getLastModifiedTime() {
		return lastModifiedTime;
	}
}
