/* Stand-in for the LorriDor compiler table, read from the core database. */
package com.lorridor.core.compiler;

import com.lorridor.configuration.PEConfiguration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jdom.Element;

public class CompilerSettingsTable {
	private static CompilerSettingsTable defaultTable;

	private final Map<String, CompilerSettingsRecord> compilers = new LinkedHashMap<String, CompilerSettingsRecord>();

	private CompilerSettingsTable() {
		for (Element compiler : PEConfiguration.readDatabase("compiler")) {
			CompilerSettingsRecord record = new CompilerSettingsRecord(compiler);
			compilers.put(record.id, record);
		}
	}

	public static synchronized CompilerSettingsTable getDefault() {
		if (defaultTable == null) {
			defaultTable = new CompilerSettingsTable();
		}
		return defaultTable;
	}

	/** The ids of the compilers for the family in the mode ("CLASSIC_PE" or "MCU_INIT"). */
	public Collection<String> getCompilerIdsByFamily(String family, String mode) {
		Collection<String> ids = new ArrayList<String>();
		for (CompilerSettingsRecord record : compilers.values()) {
			if (record.families.contains(family) && record.modes.contains(mode)) {
				ids.add(record.id);
			}
		}
		return ids;
	}

	public CompilerSettingsRecord getCompiler(String id) {
		return compilers.get(id);
	}
}
