package com.cynoro.util.exceptions;

/**
 * Base of the exceptions that the model raises on purpose, such as a missing or duplicate
 * instance.
 */
public class ModelException extends Exception {

	private static final long serialVersionUID = 1L;

	public ModelException(String message) {
		super(message);
	}
}
