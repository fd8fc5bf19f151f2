/*
 * Part that builds the shared FTP viewer component, publishes itself and that component in the
 * application context, and attaches a context menu to the component's control.
 */
package com.calvetro.ui.v2.ftpexplorer;

import com.calvetro.commons.viewers.IFTPBrowser;

import jakarta.annotation.PostConstruct;
import jakarta.inject.Inject;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.services.EMenuService;
import org.eclipse.swt.widgets.Composite;

public class FTPViewer {

	public static final String ID = "com.calvetro.ui.v2.ftpexplorer.FTPViewer";

	public static String BUNDLE_ID = "com.calvetro.ui.ftpexplorer";
    public static String CURRENT_DIR_INDICATOR = "Current Folder";
	static String CONTEXT_MENU_ID = "ftpViewer.context.menu";
	@Inject
	protected IEclipseContext cntx;

	
	@Inject
	FTPViewerComponent ftpViewerComposite;
	

	@PostConstruct
	public void createPartControl(Composite parent, EMenuService menuService, MApplication app) {	
		app.getContext().set(FTPViewer.class, this);
		ftpViewerComposite.createPartControl(parent);
		// Registered under IFTPBrowser so other code can reach the viewer through the application
		// context rather than through this part.
		app.getContext().set(IFTPBrowser.class, ftpViewerComposite);
		// Runs after createPartControl so the menu attaches to the control it built.
		menuService.registerContextMenu(ftpViewerComposite.getControl(), CONTEXT_MENU_ID);	
	}


}
