/*
 * Country record for an indexed list: getName, the IndexedContact method, returns the group
 * letter, while the country name comes from getName2 and the code from getCode.
 */
package net.bravilix.welook.util;

import net.bravilix.welook.ui.views.contactlist.IndexedContact;

public class CountryEntry implements IndexedContact {

	String letter;
	String name;
	String code;

	@Override
	public String getName() {
		return letter;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName2() {
		return name;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

}
