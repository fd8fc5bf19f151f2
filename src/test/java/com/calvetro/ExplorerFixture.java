/*
 * Gives each test an embedded SFTP server, started once and re-rooted on each test's temporary
 * folder, which gets the same files before the context is built. Tests drive SWT directly: helpers
 * read and select table rows, fire menu items, answer dialogs from queued runnables and build
 * drag-and-drop events by reflection. Listings and transfers finish on other threads, so tests
 * poll with waitFor, which keeps the display loop running meanwhile.
 */
package com.calvetro;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calvetro.commons.IFileTransferService;
import com.calvetro.commons.viewers.IFTPBrowser;
import com.calvetro.ftpservice.internal.FTPManagerImpl;
import com.calvetro.ftpservice.internal.FileTransferServiceImpl;
import com.calvetro.ui.ftpexplorer.FTPExplorerExample;
import com.calvetro.ui.v2.ftpexplorer.FTPViewer;
import com.calvetro.ui.v2.ftpexplorer.FTPViewerComponent;

import jakarta.inject.Inject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.di.extensions.EventTopic;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * A new folder served over SFTP for each test, and the application context that the example
 * builds on a shell, with the user's picks in the file dialogs given by the test.
 */
public abstract class ExplorerFixture {
	/**
	 * Display.getDefault creates the display on the first thread that asks, so the tests must run
	 * on that thread.
	 */
	protected static final Display display = Display.getDefault();
	/**
	 * Static: the first test starts the server and later tests, of any subclass, reuse it.
	 */
	private static SshServer sftp;

	/**
	 * A new empty folder each test: root is what the server serves, local the machine side of
	 * transfers.
	 */
	@TempDir
	protected Path root;
	@TempDir
	protected Path local;
	protected Shell shell;
	protected IEclipseContext context;
	protected PickingTransferService transfers;

	@BeforeEach
	void openContext() throws Exception {
		if (sftp == null)
			sftp = TestServers.startSftp(root);
		sftp.setFileSystemFactory(new VirtualFileSystemFactory(root));
		// Each file holds its own relative path as text; createDirectories makes zdir before
		// zdir/inner.txt is written.
		for (String file : new String[] { "b.txt", "A.txt", ".hidden", "zdir/inner.txt" }) {
			Files.createDirectories(root.resolve(file).getParent());
			Files.writeString(root.resolve(file), file);
		}
		Files.createDirectories(root.resolve("Bdir"));
		shell = new Shell(display);
		context = FTPExplorerExample.createContext(shell, TestServers.login("sftp", sftpPort(), TestServers.PASSWORD));
		// Made in the same context so queue and shell get injected, then set over the real service
		// that createContext registered, so later lookups get this one.
		transfers = ContextInjectionFactory.make(PickingTransferService.class, context);
		context.set(IFileTransferService.class, transfers);
	}

	protected static int sftpPort() {
		return sftp.getPort();
	}

	@AfterEach
	void closeContext() {
		context.get(FTPManagerImpl.class).close();
		context.dispose();
		shell.dispose();
	}

	protected FTPViewerComponent openViewer() {
		// Making the part registers it as IFTPBrowser; the listing arrives later, so this waits
		// for a first row.
		ContextInjectionFactory.make(FTPViewer.class, context);
		FTPViewerComponent viewer = (FTPViewerComponent) context.get(IFTPBrowser.class);
		waitFor(() -> table(viewer).getItemCount() > 0);
		return viewer;
	}

	protected static Table table(FTPViewerComponent viewer) {
		return (Table) viewer.getControl();
	}

	protected static List<String> rows(Table table) {
		List<String> rows = new ArrayList<String>();
		for (TableItem item : table.getItems())
			rows.add(item.getText());
		return rows;
	}

	protected static TableItem row(Table table, String name) {
		// An unknown name gives index -1, and getItem then throws, so a missing row fails the test
		// at once.
		return table.getItem(rows(table).indexOf(name));
	}

	protected static void select(Table table, String... names) {
		// Clearing first leaves exactly the named rows selected; SWT ignores select with an
		// out-of-range index such as -1.
		table.deselectAll();
		for (String name : names)
			table.select(rows(table).indexOf(name));
	}

	protected static void waitForRows(Table table, String... expected) {
		waitFor(() -> rows(table).equals(List.of(expected)));
	}

	/**
	 * Runs the SWT loop until the condition holds, for ten seconds at most.
	 */
	protected static void waitFor(BooleanSupplier condition) {
		// readAndDispatch returns false when no event waits; the 10 ms sleep then stops the loop
		// spinning while other threads work.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			if (!display.readAndDispatch())
				sleep(10);
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	protected static void click(Table table, String menuText) {
		// Fires Selection on each item with this text without showing the menu; an unknown text
		// does nothing.
		for (MenuItem item : table.getMenu().getItems()) {
			if (menuText.equals(item.getText()))
				item.notifyListeners(SWT.Selection, new Event());
		}
	}

	/**
	 * Answers the next dialog with this title: types the text, if any, and presses the button.
	 * Returns the dialog's labels, joined, once it is answered.
	 */
	protected static AtomicReference<String> answer(String title, String text, String button) {
		AtomicReference<String> labels = new AtomicReference<String>();
		// The search runs on a later pass of the display loop, such as the nested loop of the
		// dialog the test opens next.
		display.asyncExec(() -> answer(title, text, button, labels));
		return labels;
	}

	private static void answer(String title, String text, String button, AtomicReference<String> labels) {
		for (Shell dialog : display.getShells()) {
			if (!dialog.isDisposed() && title.equals(dialog.getText())) {
				if (text != null)
					find(dialog, Text.class, null).setText(text);
				labels.set(labels(dialog));
				find(dialog, Button.class, button).notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		// Dialog not open yet: queue the search again for the next pass.
		display.asyncExec(() -> answer(title, text, button, labels));
	}

	private static String labels(Composite parent) {
		StringBuilder text = new StringBuilder();
		for (Control child : parent.getChildren()) {
			if (child instanceof Label)
				text.append(((Label) child).getText());
			else if (child instanceof Composite)
				text.append(labels((Composite) child));
		}
		return text.toString();
	}

	@SuppressWarnings("unchecked")
	protected static <T extends Control> T find(Composite parent, Class<T> type, String text) {
		for (Control child : parent.getChildren()) {
			// A text match casts to Button, so pass text only when seeking buttons; null text
			// takes the first control of the type, depth-first.
			if (type.isInstance(child) && (text == null || text.equals(((Button) child).getText())))
				return (T) child;
			if (child instanceof Composite) {
				T found = find((Composite) child, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * A drag-and-drop event as SWT hands it to a DragSourceListener or DropTargetListener.
	 */
	protected static <T> T dndEvent(Class<T> type, Widget widget, Object data, Widget item, TransferData dataType)
			throws Exception {
		// DNDEvent is not public, so its class and no-arg constructor are reached by reflection.
		Class<?> dndEventClass = Class.forName("org.eclipse.swt.dnd.DNDEvent");
		Constructor<?> constructor = dndEventClass.getDeclaredConstructor();
		constructor.setAccessible(true);
		Event event = (Event) constructor.newInstance();
		event.widget = widget;
		event.data = data;
		event.item = item;
		Field dataTypeField = dndEventClass.getField("dataType");
		dataTypeField.setAccessible(true);
		dataTypeField.set(event, dataType);
		// DragSourceEvent and DropTargetEvent each have a constructor taking a DNDEvent, which
		// copies these fields; type must be one of them.
		return type.getConstructor(dndEventClass).newInstance(event);
	}

	/**
	 * The real transfer service, with the folder and files that the user picks in its dialogs.
	 */
	public static class PickingTransferService extends FileTransferServiceImpl {
		/**
		 * Set before the action: a null folder makes downloadFiles return without queueing, and
		 * the default empty list makes uploadFilesTo do nothing.
		 */
		public String folder;
		public List<String> files = List.of();

		@Override
		protected String askLocalFolder() {
			return folder;
		}

		@Override
		protected List<String> askLocalFiles() {
			return files;
		}
	}

	/**
	 * Records the topics of the events it is sent.
	 */
	public static class EventRecorder {
		/**
		 * Copy-on-write so topics can be read while events are still being added.
		 */
		public final List<String> topics = new CopyOnWriteArrayList<String>();

		@Inject
		@Optional
		void opened(@EventTopic("FTP/CONN/OPENED") Object data) {
			topics.add("FTP/CONN/OPENED");
		}

		@Inject
		@Optional
		void folderChanged(@EventTopic("FTP/WD/CHANGED") Object data) {
			topics.add("FTP/WD/CHANGED");
		}

		@Inject
		@Optional
		void jobAdded(@EventTopic("TRANSFER_JOB/NEW") Object data) {
			topics.add("TRANSFER_JOB/NEW");
		}

		@Inject
		@Optional
		void fileAdded(@EventTopic("TRANSFER_FILE/NEW") Object data) {
			topics.add("TRANSFER_FILE/NEW");
		}

		@Inject
		@Optional
		void fileChanged(@EventTopic("TRANSFER_FILE/CHANGED") Object data) {
			topics.add("TRANSFER_FILE/CHANGED");
		}

		@Inject
		@Optional
		void jobChanged(@EventTopic("TRANSFER_JOB/CHANGED") Object data) {
			topics.add("TRANSFER_JOB/CHANGED");
		}
	}
}
