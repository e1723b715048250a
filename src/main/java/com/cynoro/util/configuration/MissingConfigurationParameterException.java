package com.cynoro.util.configuration;

/**
 * The configuration has no parameter of that name.
 */
public class MissingConfigurationParameterException extends Exception {

	private static final long serialVersionUID = 1L;

	public MissingConfigurationParameterException(String name) {
		super("Missing configuration parameter: '" + name + "'");
	}
}
