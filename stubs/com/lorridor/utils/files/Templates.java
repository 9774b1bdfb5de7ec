/* Stand-in for the LorriDor core's template filler. */
package com.lorridor.utils.files;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Templates {
	private static final Pattern VARIABLE = Pattern.compile("\\$\\{(\\w+)\\}");

	/** Replaces each "${NAME}" of the template by the variable's value; an absent variable gives "". */
	public static ByteArrayOutputStream applyVariblesToTemplate(Reader template, Hashtable<String, String> variables) throws IOException {
		StringWriter text = new StringWriter();
		template.transferTo(text);
		Matcher matcher = VARIABLE.matcher(text.toString());
		StringBuilder result = new StringBuilder();
		while (matcher.find()) {
			String value = variables.get(matcher.group(1));
			matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? "" : value));
		}
		matcher.appendTail(result);
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		output.write(result.toString().getBytes(StandardCharsets.UTF_8));
		return output;
	}
}
