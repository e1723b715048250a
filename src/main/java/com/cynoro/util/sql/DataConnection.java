/*
 * Opens a connection from a DataSource lazily on first request and then hands back the same one;
 * getConnection(false) only reports the current connection, so a caller can tell whether any
 * connection was opened. Both accessors synchronize on the instance.
 */
package com.cynoro.util.sql;

import com.cynoro.util.exceptions.InternalErrorException;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * A data source from which connections can be requested.
 * @see { @link PlainAction#execute(DataConnection)
 *
 */
public class DataConnection {
	
	private DataSource dataSource;
	private Connection connection;
	
	public DataConnection(DataSource dataSource) {
		
		this.dataSource = dataSource;
		this.connection = null;
	}

	public synchronized Connection getConnection() throws InternalErrorException {
		
		return this.getConnection(true);
	}
	
	public synchronized Connection getConnection(boolean create) throws InternalErrorException {
		
		if (create && this.connection == null) {
			try {
				// On SQLException the exception is wrapped and the field stays null, so a later
				// call tries to open a connection again.
				this.connection = this.dataSource.getConnection();
			}
			catch (SQLException sqle) {
				throw new InternalErrorException(sqle);
			}
		}
		return this.connection;
	}
}
