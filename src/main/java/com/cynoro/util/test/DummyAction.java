/*
 * Declares a named action that takes a list of parameters through instanciate and produces an
 * Object result from execute.
 */
package com.cynoro.util.test;

import com.cynoro.util.exceptions.InternalErrorException;
import com.cynoro.util.exceptions.ModelException;

import java.util.List;

/**
 * Implements a dummy action
 */
public interface DummyAction {
    
    public void instanciate(List<Object> parameters);
    
    public Object execute() throws
    	InternalErrorException,
    	ModelException;
    
    public String getName();
}
