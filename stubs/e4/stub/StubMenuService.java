/*
 * Stand-in for the workbench's EMenuService: the part's model declares no context menu, so none
 * is found and the FTP Explorer keeps the SWT menu it builds itself. Not a part of the FTP Explorer.
 */
package e4.stub;

import org.eclipse.e4.ui.services.EMenuService;

public class StubMenuService implements EMenuService {

	@Override
	public boolean registerContextMenu(Object parent, String menuId) {
		return false;
	}
}
