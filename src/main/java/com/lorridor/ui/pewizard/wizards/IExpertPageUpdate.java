package com.lorridor.ui.pewizard.wizards;

import org.eclipse.jface.wizard.IWizardPage;

/**
 * A wizard whose pages share settings: told by a page when it changed them.
 */
public interface IExpertPageUpdate {

	public abstract void pageChanged(IWizardPage page);

}
