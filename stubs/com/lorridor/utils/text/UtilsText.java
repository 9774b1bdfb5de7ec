/* Stand-in for the LorriDor core's text utilities. */
package com.lorridor.utils.text;

public class UtilsText {
	public static String safeString(String text) {
		return text == null ? "" : text;
	}

	public static boolean isEmpty(String text) {
		return text == null || text.isEmpty();
	}

	/** Joins the items with the separator; a null array gives "". */
	public static String join(String[] items, String separator) {
		return items == null ? "" : String.join(separator, items);
	}
}
