/*
 * Reads one parameter expected to be true and checks that an unknown name throws an exception
 * whose message names it.
 */
package com.cynoro.util.configuration;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Settings read from ConfigurationParameters.properties. */
public class ConfigurationParametersManagerTest {

    @Test
    void readsParameters() throws Exception {
        assertEquals("true", ConfigurationParametersManager.getParameter("MeasureFacadeActionsExecTimes"));
        MissingConfigurationParameterException e = assertThrows(MissingConfigurationParameterException.class,
                () -> ConfigurationParametersManager.getParameter("NoSuchParameter"));
        assertTrue(e.getMessage().contains("NoSuchParameter"));
    }
}
