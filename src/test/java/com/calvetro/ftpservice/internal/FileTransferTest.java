/*
 * Tests file transfers through the explorer's UI and its queue, using the shared server folder, a
 * local folder and the stubbed transfer answers of ExplorerFixture. A download and drag-and-drop
 * uploads are started from the table, while other tests call the transfer service directly.
 * Listeners and recorded events check each step that the queue reports. The last test shows that a
 * job which cannot start does not stop later jobs.
 */
package com.calvetro.ftpservice.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calvetro.ExplorerFixture;
import com.calvetro.TestServers;
import com.calvetro.commons.IFileTransferService;
import com.calvetro.commons.ftpservice.IFTPQueue;
import com.calvetro.commons.ftpservice.IFTPQueueListener;
import com.calvetro.commons.ftpservice.IFileTransferJob;
import com.calvetro.commons.ftpservice.IFtpFileTransfer;
import com.calvetro.commons.ftpservice.TransferStatus;
import com.calvetro.ui.ftpexplorer.FTPExplorerExample;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.Test;

class FileTransferTest extends ExplorerFixture {

	/**
	 * Either end state ends the wait, so tests can then assert whether the job finished or failed.
	 */
	static void waitForEnd(IFileTransferJob job) {
		waitFor(() -> job.getStatus() == TransferStatus.FINISHED || job.getStatus() == TransferStatus.ERROR);
	}

	@Test
	void downloadQueuesTheSelectedFilesAndFoldersIntoThePickedFolder() throws Exception {
		Table table = table(openViewer());
		// The folder that the stubbed folder picker answers for the download.
		transfers.folder = local.toString();
		// "." is selected as well, yet it is not queued as a file.
		select(table, ".", "zdir", "A.txt", "b.txt");
		click(table, "Download");
		IFTPQueue queue = context.get(IFTPQueue.class);
		// The whole selection becomes one job, the first in the queue.
		waitForEnd(queue.getJobs().get(0));
		assertEquals(TransferStatus.FINISHED, queue.getJobs().get(0).getStatus());
		// Three files: A.txt and b.txt, plus zdir's single file inner.txt, because a folder is
		// expanded into the files it holds.
		assertEquals(3, queue.getFiles().size());
		assertEquals("b.txt", Files.readString(local.resolve("b.txt")));
		assertEquals("A.txt", Files.readString(local.resolve("A.txt")));
		assertEquals("zdir/inner.txt", Files.readString(local.resolve("zdir/inner.txt")));
	}

	/**
	 * Builds a drop event that carries one local path and the row it lands on, then hands it to
	 * the table's first drop listener as SWT would.
	 */
	static void drop(DropTarget target, Path file, TableItem item) throws Exception {
		String[] files = { file.toString() };
		target.getDropListeners()[0].drop(dndEvent(DropTargetEvent.class, target, files, item, null));
	}

	@Test
	void droppedFilesGoIntoTheFolderOfTheRowOrTheWorkingFolder() throws Exception {
		Table table = table(openViewer());
		DropTarget target = (DropTarget) table.getData(DND.DROP_TARGET_KEY);
		// Dropped on a folder row, the file goes into that folder.
		drop(target, Files.writeString(local.resolve("dropped.txt"), "dropped"), row(table, "zdir"));
		// Dropped on a file row, the file goes into the working folder, not beside that row's
		// file.
		drop(target, Files.writeString(local.resolve("onfile.txt"), "onfile"), row(table, "A.txt"));
		// With no row under the drop, the file also goes into the working folder.
		drop(target, Files.writeString(local.resolve("space.txt"), "space"), null);
		waitFor(() -> Files.exists(root.resolve("zdir/dropped.txt")));
		// each finished upload into the folder shown refreshes the list
		waitForRows(table, ".", "Bdir", "zdir", "A.txt", "b.txt", "onfile.txt", "space.txt");
		assertEquals("dropped", Files.readString(root.resolve("zdir/dropped.txt")));
	}

	@Test
	void queueReportsEveryStepAndAMissingFileEndsInError() {
		// Created by injection in this context so it records the topics of the events posted
		// there.
		EventRecorder events = ContextInjectionFactory.make(EventRecorder.class, context);
		IFTPQueue queue = context.get(IFTPQueue.class);
		// A copy-on-write list lets the test read the calls while listener callbacks may still be
		// appending to them.
		List<String> calls = new CopyOnWriteArrayList<String>();
		queue.addListener(new IFTPQueueListener() {
			public void newJobAddToQueue(IFileTransferJob job) {
				calls.add("job");
			}

			public void newFilesAddedToQueue(List<IFtpFileTransfer> files) {
				calls.add("files " + files.size());
			}

			public void fileStatusChange(IFtpFileTransfer fileTransfer) {
				calls.add("file " + fileTransfer.getStatus());
			}

			public void jobStatusChange(IFileTransferJob job) {
				calls.add("job " + job.getStatus());
			}
		});
		// The missing file comes first so its failure must not stop the second file: one job with
		// two files.
		transfers.downloadFiles(List.of("/missing.txt", "/A.txt"), local.toString());
		IFileTransferJob job = queue.getJobs().get(0);
		waitForEnd(job);
		// The job counts as done even though it ended in ERROR.
		assertEquals(List.of(job), queue.getDoneJobs());
		assertEquals(TransferStatus.ERROR, job.getStatus());
		assertEquals(TransferStatus.ERROR, job.getFiles().get(0).getStatus());
		assertEquals(TransferStatus.FINISHED, job.getFiles().get(1).getStatus());
		// The failed file counts as done alongside the finished one, so two done files.
		assertEquals(2, queue.getDoneFiles().size());
		assertTrue(queue.getActiveFiles().isEmpty() && queue.getActiveJobs().isEmpty() && queue.isIdle());
		// containsAll checks only that these entries occur, in any order and among any others.
		assertTrue(calls.containsAll(List.of("job", "files 2", "file ERROR", "file FINISHED", "job ERROR")), calls.toString());
		assertTrue(events.topics.containsAll(List.of("TRANSFER_JOB/NEW", "TRANSFER_FILE/NEW", "TRANSFER_FILE/CHANGED",
				"TRANSFER_JOB/CHANGED")), events.topics.toString());
	}

	@Test
	void aJobThatFailsToStartLeavesTheQueueRunning() throws Exception {
		// never connected: the upload job cannot resolve its folder
		IEclipseContext offline = FTPExplorerExample.createContext(shell, TestServers.login("sftp", 1, TestServers.PASSWORD));
		IFileTransferService service = offline.get(IFileTransferService.class);
		FTPQueueImpl queue = (FTPQueueImpl) offline.get(IFTPQueue.class);
		service.uploadFile(Files.writeString(local.resolve("up.txt"), "up").toString(), "/");
		// The failed upload job must leave the queued list rather than block it.
		waitFor(() -> queue.getQueuedJobs().isEmpty());
		// A working login reconnects the same context, and a new job can then run.
		offline.set("ACTIVE_LOGIN", TestServers.login("sftp", sftpPort(), TestServers.PASSWORD));
		service.downloadFiles(List.of("/A.txt"), local.toString());
		// The failed upload stays at index 0 of getJobs, so the new download is at index 1.
		waitForEnd(queue.getJobs().get(1));
		assertEquals(TransferStatus.FINISHED, queue.getJobs().get(1).getStatus());
		offline.get(FTPManagerImpl.class).close();
		offline.dispose();
	}
}
