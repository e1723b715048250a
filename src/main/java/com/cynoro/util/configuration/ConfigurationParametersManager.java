/*
 * Loads the properties file once, when the class is first used, into a static Properties that all
 * callers share. getParameter only reads from that table.
 */
package com.cynoro.util.configuration;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the parameters once from ConfigurationParameters.properties on the classpath. Without that
 * file every parameter is missing.
 */
public final class ConfigurationParametersManager {

	private static final String CONFIGURATION_FILE = "ConfigurationParameters.properties";

	private static final Properties parameters = new Properties();

	static {
		// getResourceAsStream returns null when the file is absent, so parameters stays empty
		// instead of failing.
		try (InputStream in = ConfigurationParametersManager.class.getClassLoader().getResourceAsStream(CONFIGURATION_FILE)) {
			if (in != null) {
				parameters.load(in);
			}
		} catch (IOException e) {
			// A read error makes class initialisation fail, and every later use of the class then
			// fails with NoClassDefFoundError.
			throw new ExceptionInInitializerError(e);
		}
	}

	private ConfigurationParametersManager() {
	}

	public static String getParameter(String name) throws MissingConfigurationParameterException {
		String value = parameters.getProperty(name);
		// A key that is present with an empty value returns "" and does not throw.
		if (value == null) {
			throw new MissingConfigurationParameterException(name);
		}
		return value;
	}
}
