/*
 * Each method closes one kind of JDBC resource and reports a failed close as
 * InternalErrorException. EntityIdentifierGeneratorFactory calls them in its finally block,
 * closing the result set before its statement.
 */
package com.cynoro.util.sql;

import com.cynoro.util.exceptions.InternalErrorException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Closes JDBC resources; a null resource is ignored.
 */
public final class GeneralOperations {

	private GeneralOperations() {
	}

	public static void closeConnection(Connection connection) throws InternalErrorException {
		try {
			if (connection != null) {
				connection.close();
			}
		} catch (SQLException e) {
			// When the caller is in a finally block, this exception takes the place of any
			// exception its try block threw.
			throw new InternalErrorException(e);
		}
	}

	public static void closeStatement(Statement statement) throws InternalErrorException {
		try {
			if (statement != null) {
				statement.close();
			}
		} catch (SQLException e) {
			throw new InternalErrorException(e);
		}
	}

	public static void closeResultSet(ResultSet resultSet) throws InternalErrorException {
		try {
			if (resultSet != null) {
				resultSet.close();
			}
		} catch (SQLException e) {
			throw new InternalErrorException(e);
		}
	}
}
