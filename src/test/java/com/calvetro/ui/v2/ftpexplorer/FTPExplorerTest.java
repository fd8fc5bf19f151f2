/*
 * Tests the FTP Explorer part and its dialog against the shared server folder of ExplorerFixture.
 * They cover the table's columns and rows, column hiding, reconnecting and the events it posts,
 * and the error row shown when listing fails. Other tests open folders by double-click or by path,
 * check what the select dialog returns, and check the label provider's image for each kind of row.
 */
package com.calvetro.ui.v2.ftpexplorer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calvetro.ExplorerFixture;
import com.calvetro.TestServers;
import com.calvetro.commons.SharedImages;
import com.calvetro.commons.ftpservice.IFTPManager;
import com.calvetro.commons.ftpservice.IRemoteFile;
import com.calvetro.ftpservice.internal.RemoteFileImpl;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.vfs2.VFS;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;

class FTPExplorerTest extends ExplorerFixture {

	@Test
	void partListsTheWorkingFolder() {
		Table table = table(openViewer());
		// The table shows the same folder-first listing as the manager, with "." standing for the
		// working folder.
		waitForRows(table, ".", "Bdir", "zdir", "A.txt", "b.txt");
		assertEquals("File", table.getColumn(0).getText());
		assertEquals("Size", table.getColumn(1).getText());
		assertEquals("Date", table.getColumn(2).getText());
		// "5 bytes" is the length of the text "A.txt" that the file holds.
		assertEquals("5 bytes", row(table, "A.txt").getText(1));
		// Folders show no size.
		assertEquals("", row(table, "zdir").getText(1));
	}

	@Test
	void hiddenColumnsKeepOnlyTheNames() {
		FTPViewerComponent viewer = openViewer();
		// Hiding the columns sets the Size and Date widths to 0 and hides the header, leaving only
		// names.
		viewer.setShowColumns(false);
		assertEquals(0, table(viewer).getColumn(1).getWidth());
		assertEquals(0, table(viewer).getColumn(2).getWidth());
		assertTrue(!table(viewer).getHeaderVisible());
	}

	@Test
	void aNewLoginReconnectsAndPostsTheEvents() {
		EventRecorder events = ContextInjectionFactory.make(EventRecorder.class, context);
		IFTPManager manager = context.get(IFTPManager.class);
		// Changing the folder posts FTP/WD/CHANGED; the new login then posts FTP/CONN/OPENED and,
		// on returning to "/", FTP/WD/CHANGED again, in exactly that order.
		assertTrue(manager.changeWorkingDirectory("/zdir"));
		context.set("ACTIVE_LOGIN", TestServers.login("sftp", sftpPort(), TestServers.PASSWORD));
		assertEquals("/", manager.getWorkingDirectory().getPath());
		assertEquals(List.of("FTP/WD/CHANGED", "FTP/CONN/OPENED", "FTP/WD/CHANGED"), events.topics);
	}

	@Test
	void errorRowWhenTheListingFailsOrNoManagerIsThere() {
		// Nothing listens on port 1, so listing fails and the table holds one error row whose Size
		// column reads "ERROR".
		context.set("ACTIVE_LOGIN", TestServers.login("sftp", 1, TestServers.PASSWORD));
		Table table = table(openViewer());
		waitForRows(table, FTPViewerContentProvider.NOFTPERORR.getMsg());
		assertEquals("ERROR", table.getItem(0).getText(1));

		// Removing the manager from the context makes a newly built viewer show the same error
		// row, checked without waiting.
		context.set(IFTPManager.class.getName(), null);
		FTPViewerComponent viewer = ContextInjectionFactory.make(FTPViewerComponent.class, context);
		viewer.createPartControl(shell);
		assertEquals(List.of(FTPViewerContentProvider.NOFTPERORR.getMsg()), rows(table(viewer)));
	}

	@Test
	void doubleClickOrSelectPathChangesTheFolder() {
		FTPViewerComponent viewer = openViewer();
		Table table = table(viewer);
		select(table, "zdir");
		// DefaultSelection is the event of a double-click or Enter; on a folder row it opens that
		// folder.
		table.notifyListeners(SWT.DefaultSelection, new Event());
		waitForRows(table, ".", "..", "inner.txt");

		// The ".." row goes back up to the parent folder.
		select(table, "..");
		table.notifyListeners(SWT.DefaultSelection, new Event());
		waitForRows(table, ".", "Bdir", "zdir", "A.txt", "b.txt");

		// selectPath answers true when it can change to the path.
		assertTrue(viewer.selectPath("/zdir"));
		waitForRows(table, ".", "..", "inner.txt");
	}

	@Test
	void selectDialogReturnsAFolderOrTheWorkingFolderAndRefusesAFile() {
		// A selected folder gives its path with no trailing slash.
		assertEquals("/zdir", pick("zdir"));
		context.get(IFTPManager.class).changeWorkingDirectory("/zdir");
		// With nothing selected the working folder is returned with a trailing slash, "/zdir/".
		assertEquals("/zdir/", pick());

		FTPSelectDialog dialog = ContextInjectionFactory.make(FTPSelectDialog.class, context);
		dialog.setBlockOnOpen(false);
		dialog.open();
		Table table = find(dialog.getShell(), Table.class, null);
		// The dialog lists the working folder, still /zdir from above, so inner.txt appears there.
		waitFor(() -> rows(table).contains("inner.txt"));
		select(table, "inner.txt");
		find(dialog.getShell(), Button.class, "OK").notifyListeners(SWT.Selection, new Event());
		// Choosing a file shows this message, leaves no selection and keeps the dialog open, so it
		// must be closed here.
		assertEquals("Please select a folder", dialog.getErrorMessage());
		assertNull(dialog.getSelectedFile());
		dialog.close();
	}

	/**
	 * Opens the dialog without blocking, selects the given rows, presses OK and returns what the
	 * dialog chose.
	 */
	private String pick(String... names) {
		FTPSelectDialog dialog = ContextInjectionFactory.make(FTPSelectDialog.class, context);
		dialog.setBlockOnOpen(false);
		dialog.open();
		Table table = find(dialog.getShell(), Table.class, null);
		// Waits for more than one row so the selection is made on the loaded listing.
		waitFor(() -> table.getItemCount() > 1);
		select(table, names);
		find(dialog.getShell(), Button.class, "OK").notifyListeners(SWT.Selection, new Event());
		// A null shell shows that OK closed the dialog.
		assertNull(dialog.getShell());
		return dialog.getSelectedFile();
	}

	@Test
	void labelsFollowTheKindOfRow() throws Exception {
		for (String name : new String[] { "p.html", "p.txt", "p.docx", "p.tgz", "p.csv", "p.pdf", "p.PDF" })
			Files.writeString(root.resolve("zdir").resolve(name), name);
		IFTPManager manager = context.get(IFTPManager.class);
		manager.changeWorkingDirectory("/zdir");
		FTPVLabelProvider labels = new FTPVLabelProvider();
		Map<String, Image> images = new HashMap<String, Image>();
		for (IRemoteFile file : manager.listFiles(true, true, false))
			images.put(labels.getText(file), labels.getImage(file));
		// "p.txt" gets the same FILE image as inner.txt; the extension match is case-sensitive, so
		// "p.pdf" gets ACROBAT while "p.PDF" falls back to DEFAULT.
		assertEquals(Map.ofEntries(Map.entry(".", SharedImages.PROJECT), Map.entry("..", SharedImages.ARROWUP),
				Map.entry("inner.txt", SharedImages.FILE),
				Map.entry("p.html", SharedImages.HTML), Map.entry("p.txt", SharedImages.FILE),
				Map.entry("p.docx", SharedImages.WORD), Map.entry("p.tgz", SharedImages.PACKAGE),
				Map.entry("p.csv", SharedImages.TABLE), Map.entry("p.pdf", SharedImages.ACROBAT),
				Map.entry("p.PDF", SharedImages.DEFAULT)), images);
		manager.changeWorkingDirectory("/");
		// Index 1 is "Bdir", the first folder after the "." row.
		IRemoteFile folder = manager.listFiles(true, true, false)[1];
		assertEquals(SharedImages.FOLDER, labels.getImage(folder));
		// A local symbolic link to a server folder, opened through VFS and wrapped as a remote
		// file, shows the folder-link image.
		Path link = Files.createSymbolicLink(local.resolve("link"), root.resolve("Bdir"));
		assertEquals(SharedImages.FOLDERLINK, labels.getImage(new RemoteFileImpl(VFS.getManager().resolveFile(link.toUri()))));
		// The error row has its own image and shows its message as its text.
		assertEquals(SharedImages.ERROR, labels.getImage(FTPViewerContentProvider.NOFTPERORR));
		assertEquals(FTPViewerContentProvider.NOFTPERORR.getMsg(), labels.getText(FTPViewerContentProvider.NOFTPERORR));
	}
}
