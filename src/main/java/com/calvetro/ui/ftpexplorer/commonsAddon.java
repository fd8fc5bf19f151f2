/*
 * An add-on that reads the application's context after construction and does nothing further with
 * it.
 */
package com.calvetro.ui.ftpexplorer;

import jakarta.annotation.PostConstruct;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.MApplication;

public class commonsAddon {

	@PostConstruct
	public void init(MApplication application, IEclipseContext context) {

		IEclipseContext appContext = application.getContext();
	}
}
