/*
 * On bundle start, registers FTPManagerImpl with the default injector as the implementation of
 * IFTPManager, so injection of that interface receives it; stopping the bundle does nothing.
 */
package com.calvetro.ui.ftpexplorer;

import com.calvetro.commons.ftpservice.IFTPManager;
import com.calvetro.ftpservice.internal.FTPManagerImpl;

import org.eclipse.e4.core.di.InjectorFactory;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

	public void start(BundleContext context) throws Exception {

		InjectorFactory.getDefault()
				.addBinding(IFTPManager.class)
				.implementedBy(FTPManagerImpl.class);

	}

	public void stop(BundleContext context) throws Exception {

	}

}
