/*
 * Stand-in for the LorriDor derivative database, read from the <derivative> elements of the core database.
 * A derivative names its processor ("cpu"), its family and, optionally, the name of its SDK version.
 */
package com.lorridor.core.db;

import com.lorridor.configuration.PEConfiguration;
import com.lorridor.core.db.mcus.McuDerivative;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class SupportedDerivatives {
	private static SupportedDerivatives shared;

	private final List<McuDerivative> derivatives = new ArrayList<McuDerivative>();

	private SupportedDerivatives() {
		for (Element derivative : PEConfiguration.readDatabase("derivative")) {
			derivatives.add(new McuDerivative(derivative));
		}
	}

	public static synchronized SupportedDerivatives getSharedSupportedDerivatives() {
		if (shared == null) {
			shared = new SupportedDerivatives();
		}
		return shared;
	}

	/** The family of the processor, null when no derivative names it. */
	public String getCpuFamily(String cpu) {
		for (McuDerivative derivative : derivatives) {
			if (derivative.cpu.equals(cpu)) {
				return derivative.family;
			}
		}
		return null;
	}

	public String[] getMcuNamesForCpu(String cpu) {
		List<String> names = new ArrayList<String>();
		for (McuDerivative derivative : derivatives) {
			if (derivative.cpu.equals(cpu)) {
				names.add(derivative.name);
			}
		}
		return names.toArray(new String[0]);
	}

	public McuDerivative getMcuDerivative(String mcuName) {
		for (McuDerivative derivative : derivatives) {
			if (derivative.name.equals(mcuName)) {
				return derivative;
			}
		}
		return null;
	}

	/** The name of the MCU's SDK version; the name itself when it has none. */
	public String getSdkVersionMcuName(String mcuName) {
		McuDerivative derivative = getMcuDerivative(mcuName);
		return (derivative == null || derivative.sdkName == null) ? mcuName : derivative.sdkName;
	}

	public String[] getConfigurations(String mcuName) {
		McuDerivative derivative = getMcuDerivative(mcuName);
		return derivative == null ? new String[0] : derivative.getConfigurations();
	}
}
