package com.cynoro.util.exceptions;

/**
 * Wraps a lower-level exception (SQL, I/O, reflection...) that the caller cannot recover from.
 */
public class InternalErrorException extends Exception {

	private static final long serialVersionUID = 1L;

	private Exception encapsulatedException;

	public InternalErrorException(Exception exception) {
		this(exception, exception.getMessage());
	}

	public InternalErrorException(Exception exception, String message) {
		super(message, exception);
		this.encapsulatedException = exception;
	}

	public Exception getEncapsulatedException() {
		return encapsulatedException;
	}
}
