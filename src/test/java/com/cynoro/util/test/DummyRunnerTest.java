/*
 * A runner subclass passes the name of its calling method and its arguments to executeAction,
 * which runs the installed DummyAction with the matching name.
 */
package com.cynoro.util.test;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

/** A runner whose methods run the dummy action named after them. */
public class DummyRunnerTest {

    static class Runner extends AbstractDummyRunner {
        Object sum(int a, int b) throws Exception {
            // getCurrentMethodName must yield "sum" here, the name SumAction reports from getName.
            return executeAction(getCurrentMethodName(), List.of(a, b));
        }

        Object product(int a, int b) throws Exception {
            return executeAction(getCurrentMethodName(), List.of(a, b));
        }
    }

    static class SumAction implements DummyAction {
        private List<Object> parameters;

        /**
         * The list is kept for execute; each call brings a new list, so 2 and 3 give 5, and then 4
         * and 5 give 9.
         */
        public void instanciate(List<Object> parameters) {
            this.parameters = parameters;
        }

        public Object execute() {
            return (Integer) parameters.get(0) + (Integer) parameters.get(1);
        }

        public String getName() {
            return "sum";
        }
    }

    @Test
    void runsInstalledActionsByName() throws Exception {
        Runner runner = new Runner();
        runner.installAction(new SumAction());
        assertEquals(5, runner.sum(2, 3));
        assertEquals(9, runner.sum(4, 5));
        // No action is installed for product, so the lookup fails and the exception text names the
        // missing action.
        DummyActionNotFoundException e = assertThrows(DummyActionNotFoundException.class, () -> runner.product(2, 3));
        assertEquals("Dummy action product not found", e.toString());
    }
}
