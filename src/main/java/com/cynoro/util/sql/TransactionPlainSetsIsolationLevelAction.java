package com.cynoro.util.sql;

/**
 * Specialization of @see{ TransactionalPlainAction } that declares the
 * transaction isolation level needed by the action.
 */
public abstract class TransactionPlainSetsIsolationLevelAction<T> implements
		TransactionalPlainAction<T> {

	/**
	 * Gets the isolation level of the transaction around this action. 
	 * It must not be of less restrictive nature than the isolation level
	 * configured for the program execution context. 
	 * 
	 * @return Isolation level.
	 * 
	 * @see Connection.setTransactionIsolation()
	 */
	abstract public TransactionalIsolationLevelsEnum getIsolationLevel();
}
