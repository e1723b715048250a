package com.cynoro.util.test;

/**
 * Exception which occurs when there is no action
 */
public class DummyActionNotFoundException extends Exception{

	private static final long serialVersionUID = 1L;

	public DummyActionNotFoundException(String action)
	{
        // The message holds only the action name; toString adds the wording around it.
        super(action);
	}
	
	public String toString() {
		return "Dummy action " + super.getMessage() + " not found";
	}
}
