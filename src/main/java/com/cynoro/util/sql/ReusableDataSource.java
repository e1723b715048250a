/*
 * Wraps a connection supplied by the caller, so that code expecting a DataSource can run several
 * actions on that one connection. Both getConnection methods return it unchanged. The other
 * DataSource methods do nothing or report that the feature is absent.
 */
package com.cynoro.util.sql;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * Hands out one and the same open connection on every request. PlainActionProcessor leaves it
 * open after each action and never reruns an action on it.
 */
public class ReusableDataSource implements DataSource {

	/**
	 * The class never closes this connection; closing it is the caller's job.
	 */
	private Connection connection;

	public ReusableDataSource(Connection connection) {
		this.connection = connection;
	}

	@Override
	public Connection getConnection() throws SQLException {
		return connection;
	}

	@Override
	public Connection getConnection(String username, String password) throws SQLException {
		// The username and password are ignored, because the connection is already open.
		return connection;
	}

	@Override
	public PrintWriter getLogWriter() throws SQLException {
		// No log writer is kept; setLogWriter below discards its argument.
		return null;
	}

	@Override
	public void setLogWriter(PrintWriter out) throws SQLException {
	}

	@Override
	public void setLoginTimeout(int seconds) throws SQLException {
	}

	@Override
	public int getLoginTimeout() throws SQLException {
		// Under the DataSource contract, 0 means no login timeout is set.
		return 0;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		throw new SQLException("Not a wrapper");
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		// Returns false for every interface, which matches unwrap always throwing.
		return false;
	}
}
