/*
 * Supplies the icon and text for each row of the FTP viewer, turning error placeholders into their
 * message and remote files into names or the "." and ".." markers.
 */
package com.calvetro.ui.v2.ftpexplorer;

import com.calvetro.commons.SharedImages;
import com.calvetro.commons.ftpservice.IRemoteFile;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

public class FTPVLabelProvider extends ColumnLabelProvider{
	
		
		@Override
		public Image getImage(Object element) {
			// Error placeholders are tested first since they are not remote files.
			if(element instanceof FTPViewerContentProvider.FTPErorr) {
				return SharedImages.ERROR;
			}
			// Anything that is neither an error placeholder nor an IRemoteFile fails this cast
			// with a ClassCastException.
			IRemoteFile file=(IRemoteFile)element;
			// Checked before isFolder, so a linked folder gets the link icon.
			if(file.isSymbolicLink())
				 return SharedImages.FOLDERLINK;
			if(file.isFolder()) 
				if(file.isCWD())
					return SharedImages.PROJECT;
				else if(file.isParent())
					return SharedImages.ARROWUP;
				else
					return SharedImages.FOLDER;
			else {
				// Extension matching is case-sensitive, so "REPORT.PDF" falls through to the
				// default icon.
				String filename=file.getName(); 
				if(filename.endsWith(".html") || filename.endsWith(".htm"))
					return SharedImages.HTML;
				else if(filename.endsWith(".txt") || filename.endsWith(".fa")||filename.endsWith(".fasta")||filename.endsWith(".fastq")||filename.endsWith(".fq")||filename.endsWith(".xml"))
					return SharedImages.FILE;
				else if(filename.endsWith(".doc") || filename.endsWith(".docx")||(filename.endsWith(".rtf")))
					return SharedImages.WORD;
				else if(filename.endsWith(".tgz")||filename.endsWith(".gz") || filename.endsWith(".zip")||filename.endsWith(".rar"))
					return SharedImages.PACKAGE;
				else if(filename.endsWith(".csv")||filename.endsWith(".xls") || filename.endsWith(".xlsx"))
					return SharedImages.TABLE;
				else if(filename.endsWith(".pdf"))
					return SharedImages.ACROBAT;
				else
				return SharedImages.DEFAULT;
			}
		}
		@Override
		public String getText(Object element) {
			if(element instanceof FTPViewerContentProvider.FTPErorr) {
				return ((FTPViewerContentProvider.FTPErorr)element).getMsg();
			}
			// Parent is tested before current folder, so an entry reporting both is labelled "..".
			IRemoteFile file=(IRemoteFile)element;
			if(file.isParent()) {
				return "..";
			}
			if(file.isCWD()) {
				return ".";
			}
			return file.getName();
		}
}
