package com.cynoro.util.sql;

import com.cynoro.util.exceptions.InternalErrorException;
import com.cynoro.util.exceptions.ModelException;

/**
 * An action that is to be executed outside any framework such as J2EE web
 * application or EJB.
 * 
 * Pattern: Command (GoF), Plain action (Core J2EE Patterns).
 * 
 *
 * @param <T> Result type.
 */
public interface PlainAction<T> {

	/**
	 * Executes the action.
	 * 
	 * @param dataConnection Connection provider.
	 * @return Action result.
	 * @throws ModelException An action exception.
	 * @throws InternalErrorException An internal error encapsulating a lower-level
	 * exception.
	 * @see DataConnection
	 */
	T execute(final DataConnection dataConnection) throws ModelException, InternalErrorException;
}
