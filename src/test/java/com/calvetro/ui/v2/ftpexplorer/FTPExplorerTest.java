package com.calvetro.ui.v2.ftpexplorer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calvetro.ExplorerFixture;
import com.calvetro.TestServers;
import com.calvetro.commons.ftpservice.IFTPManager;

import java.util.List;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;

class FTPExplorerTest extends ExplorerFixture {

	@Test
	void partListsTheWorkingFolder() {
		Table table = table(openViewer());
		waitForRows(table, ".", "Bdir", "zdir", "A.txt", "b.txt");
		assertEquals("File", table.getColumn(0).getText());
		assertEquals("Size", table.getColumn(1).getText());
		assertEquals("Date", table.getColumn(2).getText());
		assertEquals("5 bytes", row(table, "A.txt").getText(1));
		assertEquals("", row(table, "zdir").getText(1));
	}

	@Test
	void hiddenColumnsKeepOnlyTheNames() {
		FTPViewerComponent viewer = openViewer();
		viewer.setShowColumns(false);
		assertEquals(0, table(viewer).getColumn(1).getWidth());
		assertEquals(0, table(viewer).getColumn(2).getWidth());
		assertTrue(!table(viewer).getHeaderVisible());
	}

	@Test
	void aNewLoginReconnectsAndPostsTheEvents() {
		EventRecorder events = ContextInjectionFactory.make(EventRecorder.class, context);
		IFTPManager manager = context.get(IFTPManager.class);
		assertTrue(manager.changeWorkingDirectory("/zdir"));
		context.set("ACTIVE_LOGIN", TestServers.login("sftp", sftpPort(), TestServers.PASSWORD));
		assertEquals("/", manager.getWorkingDirectory().getPath());
		assertEquals(List.of("FTP/WD/CHANGED", "FTP/CONN/OPENED", "FTP/WD/CHANGED"), events.topics);
	}

	@Test
	void errorRowWhenTheListingFailsOrNoManagerIsThere() {
		context.set("ACTIVE_LOGIN", TestServers.login("sftp", 1, TestServers.PASSWORD));
		Table table = table(openViewer());
		waitForRows(table, FTPViewerContentProvider.NOFTPERORR.getMsg());
		assertEquals("ERROR", table.getItem(0).getText(1));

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
		table.notifyListeners(SWT.DefaultSelection, new Event());
		waitForRows(table, ".", "..", "inner.txt");

		select(table, "..");
		table.notifyListeners(SWT.DefaultSelection, new Event());
		waitForRows(table, ".", "Bdir", "zdir", "A.txt", "b.txt");

		assertTrue(viewer.setelectPath("/zdir"));
		waitForRows(table, ".", "..", "inner.txt");
	}
}
