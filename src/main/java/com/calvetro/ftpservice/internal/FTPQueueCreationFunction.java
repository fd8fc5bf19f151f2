/*
 * Supplies the shared FTP queue when an Eclipse context asks for it. It prefers the workbench
 * application's context when that can be reached, reuses an instance already stored there or
 * builds one through injection, and registers it under its class.
 */
package com.calvetro.ftpservice.internal;

import org.eclipse.e4.core.contexts.ContextFunction;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.workbench.IWorkbench;

public class FTPQueueCreationFunction extends ContextFunction {

	@Override
	public Object compute(final IEclipseContext context) {
		IEclipseContext injectContext = context; // default
		IWorkbench iworkbench = context.get(IWorkbench.class);
		if (iworkbench != null && iworkbench.getApplication() != null) {
			IEclipseContext workbenchContext = iworkbench.getApplication().getContext();
			if (workbenchContext != null)
				injectContext = workbenchContext;
		}
		// getLocal ignores parent contexts, so only an instance stored in injectContext itself is
		// reused.
		FTPQueueImpl fTPQueueImpl = injectContext.getLocal(FTPQueueImpl.class);
		if (fTPQueueImpl == null)
			fTPQueueImpl = ContextInjectionFactory.make(FTPQueueImpl.class, injectContext);

		injectContext.set(FTPQueueImpl.class, fTPQueueImpl);

		return fTPQueueImpl;
	}

}
