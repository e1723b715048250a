package com.cynoro.util.exceptions;

/**
 * The i18n id held by an attribute is not the one stored on the entity's row.
 */
public class ReferencedI18NNotFoundException extends InstanceNotFoundException {

	private static final long serialVersionUID = 1L;

	public ReferencedI18NNotFoundException(String attribute, String id) {
		super("Referenced i18n not found (attribute = '" + attribute + "' - id = '" + id + "')");
	}
}
