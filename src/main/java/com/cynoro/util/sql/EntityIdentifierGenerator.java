package com.cynoro.util.sql;

import com.cynoro.util.exceptions.InternalErrorException;

import java.sql.Connection;

/**
 * Generates sequential identifiers for new entities to persist in a database.
 *
 */
public interface EntityIdentifierGenerator
{
	/**
	 * Returns a new identifier.
	 * @param execConnection Connection on which the action is executed.
	 * @param seqName Table sequence from which to get next identifier.
	 * @return New identifier.
	 */
	Long nextIdentifier(final Connection execConnection, final String seqName) throws InternalErrorException;
}
