/*
 * Shows the remote FTP working directory in an SWT table built on a JFace TableViewer, and lets
 * the user browse it, drag paths out, drop files in and run file actions from a context menu.
 * createPartControl must run before anything else, because every other method uses the viewer it
 * creates. Every reload goes through updateFTPList, which queues updateFTPListSafe on the UI
 * thread to ask the injected manager for the current listing. Reloads are triggered by
 * working-directory change events and by finished uploads whose destination is the directory on
 * screen. Menu items hand this component to action classes, and Clipboard pairs a file array with
 * a copy or cut mode.
 */
package com.calvetro.ui.v2.ftpexplorer;

import com.calvetro.commons.IFileTransferService;
import com.calvetro.commons.ftpservice.IFTPManager;
import com.calvetro.commons.ftpservice.IFileTransferJob;
import com.calvetro.commons.ftpservice.IFtpFileTransfer;
import com.calvetro.commons.ftpservice.IRemoteFile;
import com.calvetro.commons.ftpservice.TransferStatus;
import com.calvetro.commons.ftpservice.TransferType;
import com.calvetro.commons.model.UserLoginInfo;
import com.calvetro.commons.viewers.IFTPBrowser;
import com.calvetro.ui.v2.ftpexplorer.actions.FTPCopyCutAction;
import com.calvetro.ui.v2.ftpexplorer.actions.FTPDeleteAction;
import com.calvetro.ui.v2.ftpexplorer.actions.FTPDownloadAction;
import com.calvetro.ui.v2.ftpexplorer.actions.FTPNewFolderAction;
import com.calvetro.ui.v2.ftpexplorer.actions.FTPPasteAction;
import com.calvetro.ui.v2.ftpexplorer.actions.FTPRenameAction;
import com.calvetro.ui.v2.ftpexplorer.actions.FTPUploadAction;
import com.calvetro.ui.v2.ftpexplorer.actions.FtpRefreshAction;
import com.calvetro.users.IUsersService;

import jakarta.annotation.PreDestroy;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.Objects;
import java.util.StringJoiner;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Creatable;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.di.extensions.EventTopic;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.e4.ui.di.UISynchronize;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lets Eclipse dependency injection build this component on demand and fill its injected fields
 * and methods, including the event handlers below.
 */
@Creatable
public class FTPViewerComponent implements IFTPBrowser {
	/**
	 * Passed to FTPCopyCutAction and stored in Clipboard to tell a copy from a cut.
	 */
	public enum ClipboardMode {
		COPY, CUT
	}

	static Logger LOGGER = LoggerFactory.getLogger(FTPViewerComponent.class);
	private static final boolean DEBUG = true;

	@Inject
	protected IEclipseContext cntx;

	private TableViewer ftpViewer;
	private TableViewerColumn fileColumn;
	private TableViewerColumn sizeColumn;
	private TableViewerColumn dateColumn;
	/**
	 * Decides whether the header row shows and whether the size and date columns get width 100 or
	 * 0; the name column keeps width 500 either way.
	 */
	private boolean showColumns = true;

	private IStructuredSelection copyItems;
	public Clipboard clipboard;
	/**
	 * Written by two paths: the ACTIVE_LOGIN injection below and serverIsAvailable, which
	 * overwrites it with the users service's active login.
	 */
	UserLoginInfo activeLogin;
	@Inject
	IFTPManager manager;
	@Inject
	@Named("activeShell")
	private Shell activeShell;
	@Inject
	IFileTransferService fileTransferService;

	@Optional
	@Inject
	IStatusLineManager statusLine;

	@Inject
	IUsersService userService;

	@Inject
	UISynchronize sync;

	public Shell getShell() {
		return activeShell;
	}

	@Inject
	public void setActiveLogin(@Optional @Named("ACTIVE_LOGIN") UserLoginInfo activeLogin) {
		this.activeLogin = activeLogin;
	}

	/**
	 * Steps must stay in this order: the viewer and its columns have to exist before the first
	 * load, the drag and drop hooks, the menu and the double-click listener are attached to its
	 * table.
	 */
	public Control createPartControl(Composite parent) {
		try {
			// The boolean result is ignored; the call's lasting effect is refreshing activeLogin.
			// A malformed server URL reaches this catch as a RuntimeException and is only printed.
			serverIsAvailable();
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}

		// MULTI allows several rows to be selected, which getSelectedFiles and the drag payload
		// both rely on.
		ftpViewer = new TableViewer(parent,
				SWT.FULL_SELECTION | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
		ftpViewer.setContentProvider(new FTPViewerContentProvider(manager));
		ftpViewer.getTable().setHeaderVisible(showColumns);
		ftpViewer.getTable().setLinesVisible(true);

		fileColumn = new TableViewerColumn(ftpViewer, SWT.NONE);
		fileColumn.getColumn().setWidth(500); // namecolumn width
		fileColumn.getColumn().setText("File");
		fileColumn.setLabelProvider(new FTPVLabelProvider());

		sizeColumn = new TableViewerColumn(ftpViewer, SWT.CENTER);
		// A width of 0 hides the column while keeping it in the table, so updateColumnVisibility
		// can show it again just by resizing.
		sizeColumn.getColumn().setWidth(showColumns ? 100 : 0); // size column width
		sizeColumn.getColumn().setText("Size");

		sizeColumn.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				// Folders get a blank size, and any element that is not an IRemoteFile, such as
				// the error marker, shows "ERROR". byteCountToDisplaySize rounds down to whole
				// units, so 1536 bytes shows as "1 KB".
				if (element instanceof IRemoteFile) {
					IRemoteFile file = (IRemoteFile) element;
					if (file.isFolder()) {
						return "";
					} else {
						return FileUtils.byteCountToDisplaySize(file.getFileSize());
					}
				}
				return "ERROR";
			}
		});

		dateColumn = new TableViewerColumn(ftpViewer, SWT.CENTER);
		dateColumn.getColumn().setWidth(showColumns ? 100 : 0); // date column width
		dateColumn.getColumn().setText("Date");

		dateColumn.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof IRemoteFile) {
					IRemoteFile file = (IRemoteFile) element;
					if (file.isFolder()) {
						return "";
					} else {
						// Day, month and four-digit year separated by slashes; the time of day is
						// dropped.
						return DateFormatUtils.format(file.getLastModifiedTime(), "dd/MM/yyyy");
					}
				}
				return "ERROR";
			}
		});

		// With no manager the table shows the NOFTPERORR marker, so the size and date columns
		// render "ERROR".
		if(manager == null) {
			ftpViewer.setInput(FTPViewerContentProvider.NOFTPERORR);
		}else {
			try {
				// updateFTPList only queues the reload, so the rows appear after this method has
				// returned.
				updateFTPList();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		addDragCapability();
		// Drops onto the table are wired by the file transfer service; addDropCapability is not
		// called.
		fileTransferService.customDropCapability(ftpViewer.getTable());
		createContextMenu();
		hookDoubleClickCommand();
		return ftpViewer.getControl();
	}

	/**
	 * Requires createPartControl to have run, since updateColumnVisibility dereferences the viewer
	 * and both columns.
	 */
	public void setShowColumns(boolean showColumns) {
		this.showColumns = showColumns;
		updateColumnVisibility();
	}

	public void updateColumnVisibility() {
		ftpViewer.getTable().setHeaderVisible(showColumns);

		sizeColumn.getColumn().setWidth(showColumns ? 100 : 0);
		dateColumn.getColumn().setWidth(showColumns ? 100 : 0);
	}

	/**
	 * UIEventTopic delivers on the UI thread. The new path itself is ignored; the listing is
	 * reread from the manager.
	 */
	@Inject
	@Optional
	private void managerWDChanged(@UIEventTopic("FTP/WD/CHANGED") String newPath) {
		System.out.println("Working Dir changed");
		// update FTP list
		updateFTPList();

	}

	/**
	 * Only logs; the table keeps whatever rows it last showed.
	 */
	@Inject
	@Optional
	private void managerConnectionClosed(@UIEventTopic("FTP/CONN/CLOSED") Object data) {
		System.out.println("managerConnectionClosed");
		System.out.println(data);

	}

	@Inject
	@Optional
	private void managerConnectionOpened(@UIEventTopic("FTP/CONN/OPENED") Object data) {
		System.out.println("managerConnectionOpened");
		System.out.println(data);
	}

	/**
	 * Offers only TextTransfer, so a drop target receives the joined path string built in
	 * dragSetData. dragFinished does nothing, so even a move drag leaves the rows in place.
	 */
	private void addDragCapability() {
		// Drag support
		final int operations = DND.DROP_MOVE | DND.DROP_COPY | DND.DROP_LINK;
		final Transfer[] transfers = new Transfer[] { TextTransfer.getInstance() };
		DragSource source = new DragSource(ftpViewer.getTable(), operations);
		source.setTransfer(transfers);
		source.addDragListener(new DragSourceListener() {
			private static final long serialVersionUID = 1L;

			public void dragStart(DragSourceEvent event) {
			}

			// Builds one text payload from all selected paths: a "ftp:" prefix, then the paths
			// joined by "|". For example, /a and /b/c give "ftp:/a|/b/c", and an empty selection
			// or the error row gives just "ftp:". A receiving drop target has to split on "|", so
			// a path containing "|" would be split apart.
			public void dragSetData(DragSourceEvent event) {
				IStructuredSelection selection = (IStructuredSelection) ftpViewer.getSelection();
				// Elements are still checked with instanceof, because the error marker can be in
				// the selection.
				Iterator<IRemoteFile> it = selection.iterator();
				StringJoiner joiner = new StringJoiner("|", "ftp:", "");
				while (it.hasNext()) {
					Object temp = it.next();
					if (temp instanceof IRemoteFile)
						joiner.add(((IRemoteFile) temp).getPath());
				}
				// If the data type is supported...
				if (TextTransfer.getInstance().isSupportedType(event.dataType)) {
					// Join the selected paths into one "ftp:"-prefixed string
					event.data = joiner.toString();
					System.out.println(event.data);
					return;
				} else {
					System.err.println("Not supported");
					System.err.println("Data type is: " + event.dataType);
				}
			}

			public void dragFinished(DragSourceEvent event) {
			}
		});
	}

	/**
	 * Check offline mode
	 */

	private boolean serverIsAvailable() {
		try {
			this.activeLogin = userService.getActiveLogin();
			if (this.activeLogin == null) {
				return false;
			}
			// Check remoteHost format
			String remoteHost = activeLogin.getHostInfo().getServerURL();
			if (remoteHost == null || remoteHost.trim().isEmpty()) {
				return false;
			}
			if (!remoteHost.startsWith("http://")) {
				remoteHost = "http://" + remoteHost;
			}
			URL url = new URL(remoteHost);
			URLConnection conn = url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.connect();
			((HttpURLConnection) conn).disconnect();
			return true;
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Runs on the UI thread through updateFTPList, where Display.getCurrent() is the UI display
	 * and a busy cursor shows while listFiles runs. A null listing leaves the previous rows in
	 * place; any exception replaces them with the error marker.
	 */
	private void updateFTPListSafe() {
		BusyIndicator.showWhile(Display.getCurrent(), new Runnable() {
			public void run() {
				try {
					if (ftpViewer == null || ftpViewer.getTable().isDisposed())
						return; // not yet initialized or disposed
					if (manager == null) {
						if (!ftpViewer.getTable().isDisposed()) {
							ftpViewer.setInput(null);
							ftpViewer.refresh();
						}
						return;
					}
					IRemoteFile[] files = manager.listFiles(true, true, false);
					if (files == null) {
						System.err.println("PWD es null en updateFTPList()");
					} else {
						System.out.println("Updating ftp list");
						ftpViewer.setInput(files);
						ftpViewer.refresh();
						System.out.println("Updating ftp list finished");
					}
				} catch (Exception e) {
					ftpViewer.setInput(FTPViewerContentProvider.NOFTPERORR);
					ftpViewer.refresh();
				}
			}
		});
	}

	@Override
	public void updateFTPList() {
		sync.asyncExec(new Runnable() {
			public void run() {
				updateFTPListSafe();
			}
		});
	}

	/**
	 * Never returns null: an empty selection gives a zero-length array, which the general path
	 * below would also produce.
	 */
	public IRemoteFile[] getSelectedFiles() {
		IStructuredSelection selection = (IStructuredSelection) ftpViewer.getSelection();
		Iterator<IRemoteFile> it = selection.iterator();
		if (selection.size() == 0) {
			return new IRemoteFile[selection.size()];
		}
		IRemoteFile[] ftpFiles = new IRemoteFile[selection.size()];
		int index = 0;
		while (it.hasNext()) {
			ftpFiles[index] = (IRemoteFile) it.next();
			index++;
		}
		return ftpFiles;
	}

	public IFTPManager getFtpManager() {
		return manager;
	}

	/**
	 * Delegates to FileObject.isFolder; a FileSystemException from it propagates to the caller.
	 */
	public static boolean isDirectory(FileObject file) throws FileSystemException {
		if (file.isFolder()) {
			return true;
		} else {
			return false;
		}
	}

	private void hookDoubleClickCommand() {
		ftpViewer.addDoubleClickListener(new IDoubleClickListener() {

			// Only the first selected element is used; the error row is ignored. Anything that is not
			// a file is treated as a folder to enter. The list then refreshes through the
			// FTP/WD/CHANGED event instead of here.
			public void doubleClick(DoubleClickEvent event) {
				IStructuredSelection selection = (IStructuredSelection) ftpViewer.getSelection();
				if (!(selection.getFirstElement() instanceof IRemoteFile))
					return;
				IRemoteFile file = (IRemoteFile) selection.getFirstElement();
				try {
					if (!file.isFile())
						manager.changeWorkingDirectory(file.getPath());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * Every item runs a fresh action object per click, and each listener holds this component so
	 * the action can read its selection and manager.
	 */
	private void createContextMenu() {
		Menu menu = new Menu(ftpViewer.getTable());

		MenuItem downloadMenuItem = new MenuItem(menu, SWT.PUSH);
		downloadMenuItem.setText("Download");
		downloadMenuItem.addSelectionListener(new DownloadListener(this));

		MenuItem uploadMenuItem = new MenuItem(menu, SWT.PUSH);
		uploadMenuItem.setText("Upload");
		uploadMenuItem.addSelectionListener(new UploadListener(this));

		new MenuItem(menu, SWT.SEPARATOR);

		MenuItem createFolderMenuItem = new MenuItem(menu, SWT.PUSH);
		createFolderMenuItem.setText("New Folder");
		createFolderMenuItem.addSelectionListener(new NewFolderListener(this));

		MenuItem renameMenuItem = new MenuItem(menu, SWT.PUSH);
		renameMenuItem.setText("Rename");
		renameMenuItem.addSelectionListener(new RenameListener(this));

		new MenuItem(menu, SWT.SEPARATOR);

		MenuItem deleteMenuItem = new MenuItem(menu, SWT.PUSH);
		deleteMenuItem.setText("Delete");
		deleteMenuItem.addSelectionListener(new DeleteListener(this));

		MenuItem copyMenuItem = new MenuItem(menu, SWT.PUSH);
		copyMenuItem.setText("Copy");
		copyMenuItem.addSelectionListener(new CopyCutListener(this, ClipboardMode.COPY));

		MenuItem cutMenuItem = new MenuItem(menu, SWT.PUSH);
		cutMenuItem.setText("Cut");
		cutMenuItem.addSelectionListener(new CopyCutListener(this, ClipboardMode.CUT));

		MenuItem pasteMenuItem = new MenuItem(menu, SWT.PUSH);
		pasteMenuItem.setText("Paste");
		pasteMenuItem.addSelectionListener(new PasteListener(this));

		MenuItem refreshMenuItem = new MenuItem(menu, SWT.PUSH);
		refreshMenuItem.setText("Refresh");
		refreshMenuItem.addSelectionListener(new RefreshListener(this));

		ftpViewer.getTable().setMenu(menu);
	}

	/**
	 * As in every listener below, plain selection and default selection run the same action.
	 */
	public class NewFolderListener implements SelectionListener {
		FTPViewerComponent ftpViewer;

		public NewFolderListener(FTPViewerComponent ftpViewer) {
			this.ftpViewer = ftpViewer;
		}

		@Override
		public void widgetSelected(SelectionEvent e) {
			new FTPNewFolderAction().run(ftpViewer);
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
			new FTPNewFolderAction().run(ftpViewer);
		}

	}

	/**
	 * Download and Upload also pass the injected file transfer service to their actions.
	 */
	public class DownloadListener implements SelectionListener {
		FTPViewerComponent ftpViewer;

		public DownloadListener(FTPViewerComponent ftpViewer) {
			this.ftpViewer = ftpViewer;
		}

		@Override
		public void widgetSelected(SelectionEvent e) {
			new FTPDownloadAction().run(ftpViewer, fileTransferService);
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
			new FTPDownloadAction().run(ftpViewer, fileTransferService);
		}

	}

	public class DeleteListener implements SelectionListener {
		FTPViewerComponent ftpViewer;

		public DeleteListener(FTPViewerComponent ftpViewer) {
			this.ftpViewer = ftpViewer;
		}

		@Override
		public void widgetSelected(SelectionEvent e) {
			new FTPDeleteAction().run(ftpViewer);
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
			new FTPDeleteAction().run(ftpViewer);
		}

	}

	public class RenameListener implements SelectionListener {
		FTPViewerComponent ftpViewer;

		public RenameListener(FTPViewerComponent ftpViewer) {
			this.ftpViewer = ftpViewer;
		}

		@Override
		public void widgetSelected(SelectionEvent e) {
			new FTPRenameAction().run(ftpViewer);
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
			new FTPRenameAction().run(ftpViewer);
		}

	}

	/**
	 * The mode is fixed when the listener is built, so the Copy and Cut menu items each own a
	 * separate instance.
	 */
	public class CopyCutListener implements SelectionListener {
		FTPViewerComponent ftpViewer;
		ClipboardMode mode;

		public CopyCutListener(FTPViewerComponent ftpViewer, ClipboardMode mode) {
			this.ftpViewer = ftpViewer;
			this.mode = mode;
		}

		@Override
		public void widgetSelected(SelectionEvent e) {
			new FTPCopyCutAction().run(ftpViewer, mode);
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
			new FTPCopyCutAction().run(ftpViewer, mode);
		}

	}

	public class PasteListener implements SelectionListener {
		FTPViewerComponent ftpViewer;

		public PasteListener(FTPViewerComponent ftpViewer) {
			this.ftpViewer = ftpViewer;
		}

		@Override
		public void widgetSelected(SelectionEvent e) {
			new FTPPasteAction().run(ftpViewer);
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
			new FTPPasteAction().run(ftpViewer);
		}

	}

	public class UploadListener implements SelectionListener {
		FTPViewerComponent ftpViewer;

		public UploadListener(FTPViewerComponent ftpViewer) {
			this.ftpViewer = ftpViewer;
		}

		@Override
		public void widgetSelected(SelectionEvent e) {
			new FTPUploadAction().run(ftpViewer, fileTransferService);
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
			new FTPUploadAction().run(ftpViewer, fileTransferService);
		}

	}

	public class RefreshListener implements SelectionListener {
		FTPViewerComponent ftpViewer;

		public RefreshListener(FTPViewerComponent ftpViewer) {
			this.ftpViewer = ftpViewer;
		}

		@Override
		public void widgetSelected(SelectionEvent e) {
			new FtpRefreshAction().run(ftpViewer);
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
			new FtpRefreshAction().run(ftpViewer);
		}

	}

	/**
	 * Keeps the given array reference and mode as passed; both fields are public and can be
	 * replaced by any holder.
	 */
	public static class Clipboard {
		public IRemoteFile[] selection;

		public ClipboardMode mode;

		public Clipboard(IRemoteFile[] selection, ClipboardMode cm) {
			this.selection = selection;
			this.mode = cm;
		}
	}

	/**
	 * Reloads only when parentPath equals the working directory's path exactly under
	 * Objects.equals, so "/in/" does not match "/in". The queued runnable calls updateFTPList,
	 * which queues the actual reload again.
	 */
	public void updateFTPList(String parentPath) {
		if (Objects.equals(parentPath, getFtpManager().getWorkingDirectory().getPath()))
			sync.asyncExec(new Runnable() {
				public void run() {
					try {
						updateFTPList();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

	}

	/**
	 * EventTopic may deliver on a non-UI thread; updateFTPList moves the reload onto the UI
	 * thread. Only finished uploads qualify, and the file's destination parent folder is compared
	 * with the directory on screen.
	 */
	@Inject
	@Optional
	private void statusChangeFtpFileTransferHandler(
			@EventTopic("TRANSFER_FILE/CHANGED") IFtpFileTransfer ftpFileTransfer) {
		// update FTP list if an upload is finished
		if (ftpFileTransfer.getTransferType() == TransferType.UPLOAD
				&& ftpFileTransfer.getStatus() == TransferStatus.FINISHED) {
			updateFTPList(ftpFileTransfer.getDestinationParentPath());
		}

	}

	/**
	 * For a whole job the destination itself, not a parent, is compared with the working
	 * directory.
	 */
	@Inject
	@Optional
	private void statusChangeFtpTransferHandler(@EventTopic("TRANSFER_JOB/CHANGED") IFileTransferJob ftpFileTransferJob) {
		// update FTP list if an upload job is finished
		if (ftpFileTransferJob.getTransferType() == TransferType.UPLOAD
				&& ftpFileTransferJob.getStatus() == TransferStatus.FINISHED) {
			updateFTPList(ftpFileTransferJob.getDestination());
		}
	}

	/**
	 * Returns the SWT table; valid only after createPartControl has created the viewer.
	 */
	public Object getControl() {
		return ftpViewer.getControl();
	}

	/**
	 * Only logs; the table and its menu are disposed along with their SWT parent.
	 */
	@PreDestroy
	public void cleanup() {
		System.out.print("Clean up Viewer ");
		System.out.println(this);
	}
	
	/**
	 * Returns the manager's result and does not reload the table itself.
	 */
	public boolean selectPath(String path) {
		return this.manager.changeWorkingDirectory(path);
		
	}
	/**
	 * Dropping onto a row targets that row's path, and dropping on empty space targets the working
	 * directory. Each dropped local path is uploaded as a separate request.
	 */
	@Deprecated
	private void addDropCapability() {
		// Drop support
		final int operations = DND.DROP_MOVE | DND.DROP_COPY | DND.DROP_LINK;
		final Transfer[] transferTypes = new Transfer[] { FileTransfer.getInstance() };
		DropTarget target = new DropTarget(ftpViewer.getTable(), operations);

		target.setTransfer(transferTypes);
		target.addDropListener(new DropTargetAdapter() {

			@Override
			public void drop(DropTargetEvent event) {
				String dropFolder = null;
				if (event.item != null) {
					IRemoteFile folder = (IRemoteFile) ((TableItem) event.item).getData();
					dropFolder = folder.getPath();
				} else
					dropFolder = getFtpManager().getWorkingDirectory().getPath();
				performDrop((String[]) event.data, dropFolder);
			}

			private void performDrop(String[] data, String dropFolder) {
				for (String source : data) {
					fileTransferService.uploadFile(source, dropFolder);
				}
			}
		});
	}
}
