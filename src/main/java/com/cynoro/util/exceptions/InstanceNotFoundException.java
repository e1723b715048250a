package com.cynoro.util.exceptions;

/**
 * No instance of the class has the given key.
 */
public class InstanceNotFoundException extends ModelException {

	private static final long serialVersionUID = 1L;

	public InstanceNotFoundException(Object key, String className) {
		this("Instance not found (key = '" + key + "' - className = '" + className + "')");
	}

	protected InstanceNotFoundException(String message) {
		super(message);
	}
}
