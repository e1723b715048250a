package com.cynoro.util.sql;

import com.cynoro.util.exceptions.InternalErrorException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Gives the identifier generator for PostgreSQL: the next identifier of a table is the next value
 * of its sequence, named after the table plus SEQUENCE_SUFFIX (Image gives Image_seq).
 */
public final class EntityIdentifierGeneratorFactory {

	private static final String SEQUENCE_SUFFIX = "_seq";

	private static final EntityIdentifierGenerator generator = new EntityIdentifierGenerator() {
		@Override
		public Long nextIdentifier(final Connection execConnection, final String seqName) throws InternalErrorException {
			PreparedStatement preparedStatement = null;
			ResultSet resultSet = null;
			try {
				preparedStatement = execConnection.prepareStatement("SELECT nextval(?)");
				preparedStatement.setString(1, seqName + SEQUENCE_SUFFIX);
				resultSet = preparedStatement.executeQuery();
				resultSet.next();
				return resultSet.getLong(1);
			} catch (SQLException e) {
				throw new InternalErrorException(e);
			} finally {
				GeneralOperations.closeResultSet(resultSet);
				GeneralOperations.closeStatement(preparedStatement);
			}
		}
	};

	private EntityIdentifierGeneratorFactory() {
	}

	public static EntityIdentifierGenerator getGenerator() {
		return generator;
	}
}
