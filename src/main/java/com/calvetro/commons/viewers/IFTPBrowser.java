package com.calvetro.commons.viewers;

/**
 * A view that shows the remote working folder.
 */
public interface IFTPBrowser {

	/**
	 * Reloads the listing of the remote working folder into the view.
	 */
	void updateFTPList();
}
