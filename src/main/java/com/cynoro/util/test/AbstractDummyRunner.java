package com.cynoro.util.test;

import com.cynoro.util.exceptions.InternalErrorException;
import com.cynoro.util.exceptions.ModelException;

import java.util.HashMap;
import java.util.List;

/**
 *	Emulates a runner
 */
public abstract class AbstractDummyRunner {

    private HashMap<String, DummyAction> dummyActions;

    public AbstractDummyRunner() {
	dummyActions = new HashMap<String, DummyAction>();
    }

    /**
     * Install a dummy action
     * @param dummyAction
     */
    public void installAction(DummyAction dummyAction) {
	// An action with the same name replaces the one installed earlier.
	dummyActions.put(dummyAction.getName(), dummyAction);
    }

    /**
     * Execute an action and returns the obtained result.
     * @param name
     * @param parameters
     * @return
     * @throws InternalErrorException
     * @throws DummyActionNotFoundException
     */
    protected Object executeAction(String name, List<Object> parameters)
	    throws InternalErrorException, ModelException, DummyActionNotFoundException {
	if (dummyActions.containsKey(name)) {
	    DummyAction dummyAction = dummyActions.get(name);
	    // The parameters go to the single installed instance before each execute call.
	    dummyAction.instanciate(parameters);
	    return dummyAction.execute();
	}
	throw new DummyActionNotFoundException(name);
    }

    protected static String getCurrentMethodName() {
	// Frame 1 is the caller of this method, so a subclass can use its own method name as the
	// action name.
	return new Throwable().getStackTrace()[1].getMethodName();
    }
}
