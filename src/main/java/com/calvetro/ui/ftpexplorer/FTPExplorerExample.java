package com.calvetro.ui.ftpexplorer;

import com.calvetro.commons.IFileTransferService;
import com.calvetro.commons.ftpservice.IFTPManager;
import com.calvetro.commons.ftpservice.IFTPQueue;
import com.calvetro.commons.model.UserLoginInfo;
import com.calvetro.ftpservice.internal.FTPManagerCreationFunction;
import com.calvetro.ftpservice.internal.FTPQueueCreationFunction;
import com.calvetro.ftpservice.internal.FileTransferServiceImpl;
import com.calvetro.ui.v2.ftpexplorer.FTPSelectDialog;
import com.calvetro.ui.v2.ftpexplorer.FTPViewer;
import com.calvetro.users.IUsersService;
import com.calvetro.users.internal.UsersServiceImpl;

import e4.stub.StubEventBroker;
import e4.stub.StubMenuService;
import e4.stub.StubUISynchronize;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.di.UISynchronize;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.MApplicationFactory;
import org.eclipse.e4.ui.services.EMenuService;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Opens the FTP Explorer part in a window, doing the part of the Eclipse workbench that would load
 * this plug-in. Arguments: SCHEME HOST PORT USER PASSWORD [HOME] [select]; with select, the remote
 * folder dialog opens instead and the chosen folder is printed.
 */
public class FTPExplorerExample {

	public static void main(String[] args) throws Exception {
		// At least five arguments are needed; with none, reading the last one throws.
		boolean select = args[args.length - 1].equals("select");
		UserLoginInfo login = new UserLoginInfo();
		login.getHostInfo().setScheme(args[0]);
		login.getHostInfo().setServerURL(args[1]);
		login.getHostInfo().setFtpPort(Integer.parseInt(args[2]));
		// One port argument fills both, so it serves whatever the scheme.
		login.getHostInfo().setSshPort(Integer.parseInt(args[2]));
		login.setUserName(args[3]);
		login.setPassword(args[4]);
		// "select" counts toward the length: sftp host 22 user pw /home select has seven
		// arguments, over six, so /home is the home folder.
		if (args.length > (select ? 6 : 5))
			login.getHostInfo().setUserHomePath(args[5]);

		Display display = new Display();
		Shell shell = new Shell(display);
		shell.setText("FTP Explorer");
		shell.setLayout(new FillLayout());
		shell.setSize(800, 600);
		// The context must be complete before a part is made, as making it injects from the
		// context.
		IEclipseContext context = createContext(shell, login);
		if (select) {
			FTPSelectDialog dialog = ContextInjectionFactory.make(FTPSelectDialog.class, context);
			dialog.open();
			System.out.println(dialog.getSelectedFile());
		} else {
			ContextInjectionFactory.make(FTPViewer.class, context);
			shell.open();
			while (!shell.isDisposed()) {
				try {
					if (!display.readAndDispatch())
						display.sleep();
				} catch (RuntimeException e) {
					// as the workbench does, a failing listener is reported and the loop goes on
					e.printStackTrace();
				}
			}
		}
		display.dispose();
		// the transfer queue's threads never end by themselves
		System.exit(0);
	}

	/**
	 * Builds the application context as the workbench and OSGi would, the parts being made in the
	 * given shell.
	 */
	public static IEclipseContext createContext(Shell shell, UserLoginInfo login) throws Exception {
		IEclipseContext context = EclipseContextFactory.create("FTP Explorer");
		// Started by hand with no bundle context, as no OSGi framework runs here.
		new Activator().start(null);
		context.set(IFTPManager.class.getName(), new FTPManagerCreationFunction());
		context.set(IFTPQueue.class.getName(), new FTPQueueCreationFunction());
		MApplication application = MApplicationFactory.INSTANCE.createApplication();
		application.setContext(context);
		context.set(MApplication.class, application);
		// The name that FileTransferServiceImpl injects for its dialogs' parent.
		context.set("activeShell", shell);
		// Parts made from this context build their controls in the shell.
		context.set(Composite.class, shell);
		context.set(IEventBroker.class, new StubEventBroker());
		context.set(UISynchronize.class, new StubUISynchronize(shell.getDisplay()));
		context.set(EMenuService.class, new StubMenuService());
		// Made after everything they inject is set: FileTransferServiceImpl needs the queue and
		// activeShell above.
		context.set(IUsersService.class, ContextInjectionFactory.make(UsersServiceImpl.class, context));
		context.set(IFileTransferService.class, ContextInjectionFactory.make(FileTransferServiceImpl.class, context));
		// The key UsersServiceImpl reads the active login from.
		context.set("ACTIVE_LOGIN", login);
		// Made last, once all it may inject is in the context.
		ContextInjectionFactory.make(commonsAddon.class, context);
		return context;
	}
}
