/* Stand-in for a derivative of the LorriDor database: its conditions, variants and configurations. */
package com.lorridor.core.db.mcus;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jdom.Element;

public class McuDerivative {
	public final String name;
	public final String cpu;
	public final String family;
	public final String sdkName;
	private final Element element;
	private final McuCpuVariant[] variants;

	public McuDerivative(Element element) {
		this.element = element;
		name = element.getAttributeValue("name");
		cpu = element.getAttributeValue("cpu");
		family = element.getAttributeValue("family");
		sdkName = element.getAttributeValue("sdkName");
		List<?> variantElements = element.getChildren("variant");
		variants = new McuCpuVariant[variantElements.size()];
		for (int i = 0; i < variants.length; i++) {
			variants[i] = new McuCpuVariant(((Element) variantElements.get(i)).getTextTrim());
		}
	}

	public Collection<String> getConditions() {
		return Arrays.asList(element.getAttributeValue("conditions", "").split("\\s+"));
	}

	/** The first variant, null when there is none. */
	public String getRepresentativeVariant() {
		return variants.length == 0 ? null : variants[0].getVariant();
	}

	public String[] getConfigurations() {
		String configurations = element.getAttributeValue("configurations", "").trim();
		return configurations.isEmpty() ? new String[0] : configurations.split("\\s+");
	}

	public McuCpuVariant[] getVariants() {
		return variants;
	}
}
