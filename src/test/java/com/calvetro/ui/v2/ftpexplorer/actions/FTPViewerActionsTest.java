/*
 * Drives each entry of the explorer's context menu by selecting rows, queueing dialog answers and
 * clicking items. The expected rows show how names typed for a new folder or a rename are cleaned,
 * and that the "." and ".." rows are skipped when deleting. They also show how pasting picks its
 * target and a free name, and where uploads go. A drag is checked for the text it carries.
 */
package com.calvetro.ui.v2.ftpexplorer.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calvetro.ExplorerFixture;
import com.calvetro.ui.v2.ftpexplorer.FTPViewerComponent;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;

/**
 * The FTP Explorer's context menu, as a user picks its items.
 */
class FTPViewerActionsTest extends ExplorerFixture {

	@Test
	void newFolderCleansTheNameAndAnEmptyNameMakesNothing() {
		Table table = table(openViewer());
		// Each answer is queued for the next dialog with that title: the text to type and the
		// button to press.
		answer("New folder", "my new dir", "OK");
		click(table, "New Folder");
		answer("New folder", "a/b(1)", "OK");
		click(table, "New Folder");
		answer("New folder", "", "OK");
		click(table, "New Folder");
		// "my new dir" becomes "my_new_dir" because spaces turn into underscores; "a/b(1)" becomes
		// "ab1" because the slash and parentheses are dropped; the empty name made no row.
		waitForRows(table, ".", "ab1", "Bdir", "my_new_dir", "zdir", "A.txt", "b.txt");

		// The returned holder receives the message of the next "FTP" dialog.
		var error = answer("FTP", null, "OK");
		// A folder named like the existing file A.txt cannot be made, so the error dialog appears.
		answer("New folder", "A.txt", "OK");
		click(table, "New Folder");
		assertEquals("Failed creating folder", error.get());
	}

	@Test
	void renameCleansTheNameAndRefusesAnExistingOne() {
		Table table = table(openViewer());
		// with nothing selected there is nothing to rename
		click(table, "Rename");
		select(table, "b.txt");
		// "new name (2)" becomes "new_name_2" by the same cleaning as for new folders.
		answer("Rename", "new name (2)", "OK");
		click(table, "Rename");
		assertTrue(Files.exists(root.resolve("new_name_2")));
		assertFalse(Files.exists(root.resolve("b.txt")));

		select(table, "A.txt");
		var error = answer("FTP", null, "OK");
		// Renaming onto the existing "Bdir" fails, and A.txt stays as it was.
		answer("Rename", "Bdir", "OK");
		click(table, "Rename");
		assertEquals("Failed renaming", error.get());
		assertTrue(Files.exists(root.resolve("A.txt")));
	}

	@Test
	void deleteSkipsTheCurrentAndParentRows() {
		FTPViewerComponent viewer = openViewer();
		Table table = table(viewer);
		viewer.selectPath("/zdir");
		waitForRows(table, ".", "..", "inner.txt");
		// All three rows are selected, but only inner.txt is removed.
		select(table, ".", "..", "inner.txt");
		answer("Delete files", null, "OK");
		click(table, "Delete");
		waitForRows(table, ".", "..");
		// The parent folder's files survive, so the ".." row was not deleted with the rest.
		assertTrue(Files.exists(root.resolve("A.txt")));
	}

	@Test
	void pasteCopiesWithACopySuffixAndCutMoves() {
		FTPViewerComponent viewer = openViewer();
		Table table = table(viewer);
		select(table, "A.txt");
		click(table, "Copy");
		table.deselectAll();
		// With nothing selected the paste goes into the working folder, and since A.txt is taken
		// there the copy gets the "_copy" suffix.
		click(table, "Paste");
		waitForRows(table, ".", "Bdir", "zdir", "A.txt", "A.txt_copy", "b.txt");

		select(table, "b.txt");
		click(table, "Cut");
		select(table, "zdir");
		// A cut pasted onto a folder row moves the file into it.
		click(table, "Paste");
		waitForRows(table, ".", "Bdir", "zdir", "A.txt", "A.txt_copy");
		assertTrue(Files.exists(root.resolve("zdir/b.txt")));

		// as a handler that the workbench keeps: into the selected folder, then the working folder
		FTPPasteAction handler = new FTPPasteAction();
		select(table, "A.txt");
		click(table, "Copy");
		select(table, "Bdir");
		// Bdir has no A.txt, so the copy keeps its name there.
		handler.run(viewer);
		waitFor(() -> Files.exists(root.resolve("Bdir/A.txt")));
		table.deselectAll();
		// Both A.txt and A.txt_copy are taken in the working folder, so the suffix is added again,
		// giving "A.txt_copy_copy".
		handler.run(viewer);
		waitForRows(table, ".", "Bdir", "zdir", "A.txt", "A.txt_copy", "A.txt_copy_copy");
	}

	@Test
	void uploadGoesIntoTheSelectedFolderOrTheWorkingFolder() throws Exception {
		Table table = table(openViewer());
		Path upload = Files.writeString(local.resolve("up.txt"), "up");
		// The files that the stubbed file picker returns for the upload.
		transfers.files = List.of(upload.toString());
		select(table, "zdir");
		click(table, "Upload");
		waitFor(() -> Files.exists(root.resolve("zdir/up.txt")));

		table.deselectAll();
		// With nothing selected the upload goes into the working folder, which is listed again
		// afterwards.
		click(table, "Upload");
		waitForRows(table, ".", "Bdir", "zdir", "A.txt", "b.txt", "up.txt");
	}

	@Test
	void refreshShowsWhatChangedOnTheServer() throws Exception {
		Table table = table(openViewer());
		// Written straight into the server folder, so only the refresh can show it.
		Files.writeString(root.resolve("new.txt"), "new");
		click(table, "Refresh");
		waitForRows(table, ".", "Bdir", "zdir", "A.txt", "b.txt", "new.txt");
	}

	@Test
	void draggedRowsCarryTheirPaths() throws Exception {
		Table table = table(openViewer());
		select(table, "zdir", "A.txt");
		DragSource source = (DragSource) table.getData(DND.DRAG_SOURCE_KEY);
		DragSourceEvent event = dndEvent(DragSourceEvent.class, source, null, null,
				TextTransfer.getInstance().getSupportedTypes()[0]);
		// Calls the table's first drag listener with a text-transfer event, as SWT would when the
		// drag asks for data.
		source.getDragListeners()[0].dragSetData(event);
		// The text is "ftp:" followed by the selected paths in order, joined by "|".
		assertEquals("ftp:/zdir|/A.txt", event.data);
	}
}
