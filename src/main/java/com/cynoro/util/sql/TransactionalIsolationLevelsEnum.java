package com.cynoro.util.sql;

public enum TransactionalIsolationLevelsEnum {
	/**
	 * Values match the java.sql.Connection TRANSACTION_* constants. Declaration order is not
	 * restriction order.
	 */
	TRANSACTION_NONE(0),
	TRANSACTION_READ_COMMITTED(2),
	TRANSACTION_READ_UNCOMMITTED(1),
	TRANSACTION_REPEATABLE_READ(4),
	TRANSACTION_SERIALIZABLE(8);
	
	private int isolationLevelValue;
	
	TransactionalIsolationLevelsEnum(int value) {
		this.isolationLevelValue = value;
	}

	public int getValue() {
		return this.isolationLevelValue;
	}
}
