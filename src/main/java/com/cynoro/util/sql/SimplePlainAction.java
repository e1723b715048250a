package com.cynoro.util.sql;

import com.cynoro.util.exceptions.InternalErrorException;
import com.cynoro.util.exceptions.ModelException;

/**An action that is executed without a connection provider.
 * @see PlainAction
 *
 * @param <T>
 */
public interface SimplePlainAction<T> {

	/**
	 * Executes the action.
	 * 
	 * @return Action result.
	 * @throws ModelException An action exception.
	 * @throws InternalErrorException An internal error encapsulating a lower-level
	 * exception.
	 */
	T execute() throws ModelException, InternalErrorException;
}
