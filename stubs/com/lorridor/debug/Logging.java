/* Stand-in for the LorriDor core's log: writes to standard error. */
package com.lorridor.debug;

import com.lorridor.configuration.debug.PEDebug;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class Logging {
	private static final Set<String> reported = Collections.synchronizedSet(new HashSet<String>());

	public static void log(String message, String pluginId) {
		System.err.println("[" + pluginId + "] " + message);
	}

	public static void logDebug(String message, String pluginId) {
		if (PEDebug.isFSLdebug()) {
			log(message, pluginId);
		}
	}

	/** True the first time a message is asked about, false after. */
	public static boolean isMessageReportedFirstTime(String message) {
		return reported.add(message);
	}
}
