/*
 * Wraps a JDBC Connection as an AccessConnection and returns the same connection object it was
 * given.
 */
package com.cynoro.util.dao;

import java.sql.Connection;

public class SQLAccessConnection implements AccessConnection {

	private Connection connection;
	
	public SQLAccessConnection(Connection connection) {
		
		this.connection = connection;
	}
	
	public Connection getConnection() {
		
		return connection;
	}
}
