/* Stand-in for the LorriDor selector's tree content: repository categories with their processors. */
package com.lorridor.ui.selector.page;

import java.util.Collection;

import org.eclipse.jface.viewers.ITreeContentProvider;

public class BeanSelectorProviderCPUs implements ITreeContentProvider {
	public Object[] getElements(Object input) {
		return input instanceof Collection ? ((Collection<?>) input).toArray() : new Object[] { input };
	}

	public Object[] getChildren(Object parent) {
		return parent instanceof IRepositoryCategory ? ((IRepositoryCategory) parent).getRepository().getProcessorComponents().toArray() : new Object[0];
	}

	public Object getParent(Object element) {
		return null;
	}

	public boolean hasChildren(Object element) {
		return getChildren(element).length > 0;
	}
}
