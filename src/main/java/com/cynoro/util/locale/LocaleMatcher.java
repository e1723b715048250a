package com.cynoro.util.locale;

import java.util.Locale;

/**
 * Turns a locale into its id ("es_ES", "en") and back.
 */
public class LocaleMatcher {

	public static String createLocaleString(Locale locale) {
		return locale.toString();
	}

	public static Locale createLocaleFromId(String id) {
		String[] parts = id.split("_", 3);
		if (parts.length == 1) {
			return new Locale(parts[0]);
		} else if (parts.length == 2) {
			return new Locale(parts[0], parts[1]);
		}
		return new Locale(parts[0], parts[1], parts[2]);
	}
}
