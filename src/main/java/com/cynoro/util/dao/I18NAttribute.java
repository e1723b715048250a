package com.cynoro.util.dao;

import java.util.HashMap;

/**
 * The texts of an internationalised attribute by language code, and the id of their row in the
 * i18n table (null until stored).
 */
public class I18NAttribute {

	private Long id;

	private HashMap<String, String> values;

	public I18NAttribute(Long id, HashMap<String, String> values) {
		this.id = id;
		this.values = values;
	}

	public Long getId() {
		return id;
	}

	public HashMap<String, String> getValues() {
		return values;
	}
}
