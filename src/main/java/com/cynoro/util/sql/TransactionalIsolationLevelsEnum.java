/*
 * Maps each isolation level name to its java.sql.Connection int value.
 */
package com.cynoro.util.sql;

import java.sql.Connection;

public enum TransactionalIsolationLevelsEnum {
	/**
	 * Declaration order is not restriction order.
	 */
	TRANSACTION_NONE(Connection.TRANSACTION_NONE),
	TRANSACTION_READ_COMMITTED(Connection.TRANSACTION_READ_COMMITTED),
	TRANSACTION_READ_UNCOMMITTED(Connection.TRANSACTION_READ_UNCOMMITTED),
	TRANSACTION_REPEATABLE_READ(Connection.TRANSACTION_REPEATABLE_READ),
	TRANSACTION_SERIALIZABLE(Connection.TRANSACTION_SERIALIZABLE);
	
	private int isolationLevelValue;
	
	TransactionalIsolationLevelsEnum(int value) {
		this.isolationLevelValue = value;
	}

	/**
	 * Returns the int compared against the connection's level and passed to
	 * setTransactionIsolation.
	 */
	public int getValue() {
		return this.isolationLevelValue;
	}
}
