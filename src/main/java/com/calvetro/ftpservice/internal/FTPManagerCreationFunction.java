/*
 * Supplies the shared FTP manager when an Eclipse context is asked for it. It prefers the
 * workbench application's context whenever a workbench with an application context can be reached,
 * and otherwise uses the context that asked. It reuses an instance already stored in that context
 * or builds one through injection. It then registers the instance under its class and under
 * "MAIN_IFTPManager", so later lookups get the same object.
 */
package com.calvetro.ftpservice.internal;

import org.eclipse.e4.core.contexts.ContextFunction;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.workbench.IWorkbench;

public class FTPManagerCreationFunction extends ContextFunction {

	@Override
	public Object compute(final IEclipseContext context) {
		IEclipseContext injectContext = context; // default
		IWorkbench iworkbench = context.get(IWorkbench.class);
		if (iworkbench != null && iworkbench.getApplication() != null) {
			IEclipseContext workbenchContext = iworkbench.getApplication().getContext();
			if (workbenchContext != null)
				injectContext = workbenchContext;
		}
		// getLocal looks only in injectContext itself and not in its parents, so an instance held
		// by a parent context is not reused here.
		FTPManagerImpl fTPManagerImpl = injectContext.getLocal(FTPManagerImpl.class);
		if (fTPManagerImpl == null)
			fTPManagerImpl = ContextInjectionFactory.make(FTPManagerImpl.class, injectContext);

		injectContext.set(FTPManagerImpl.class, fTPManagerImpl);
		injectContext.set("MAIN_IFTPManager", fTPManagerImpl); //$NON-NLS-1$
		return fTPManagerImpl;
	}

}
