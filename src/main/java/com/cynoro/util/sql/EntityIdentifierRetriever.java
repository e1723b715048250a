package com.cynoro.util.sql;

import com.cynoro.util.exceptions.InternalErrorException;

import java.sql.Connection;

/**
 * Returns the identifier of the last entity that was inserted.
 *
 */
public interface EntityIdentifierRetriever {

	/**
	 * Returns the identifier generated for the last inserted entity.
	 * @param connection Connection used to insert the entity from which the 
	 * identifier is retrieved.
	 * @return Last generated identifier.
	 */
	Long getGeneratedIdentifier(final Connection connection) throws InternalErrorException;
}
