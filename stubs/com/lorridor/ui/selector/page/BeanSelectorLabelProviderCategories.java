/* Stand-in for the LorriDor selector's labels: a repository by its name, a processor by its type. */
package com.lorridor.ui.selector.page;

import org.eclipse.jface.viewers.LabelProvider;

public class BeanSelectorLabelProviderCategories extends LabelProvider {
}
