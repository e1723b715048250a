package com.cynoro.util.exceptions;

/**
 * An instance of the class with the given key already exists.
 */
public class DuplicateInstanceException extends ModelException {

	private static final long serialVersionUID = 1L;

	public DuplicateInstanceException(Object key, String className) {
		super("Duplicate instance (key = '" + key + "' - className = '" + className + "')");
	}
}
