/* Stand-in for the LorriDor selector's placeholder shown while a tree is filled. */
package com.lorridor.ui.selector.page;

public class BusyString {
	private final String text;

	public BusyString(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}
}
