/*
 * A model processor that receives the part and model services when executed but makes no changes
 * to the model.
 */
package com.calvetro.ui.ftpexplorer;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;

public class FTPModelProcessor {

	@Execute
	public void postConstruct(EPartService partService, EModelService modelService) {


	}

}
