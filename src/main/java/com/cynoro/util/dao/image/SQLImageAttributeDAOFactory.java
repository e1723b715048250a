/*
 * Holds one shared SQLImageAttributeDAO, built lazily as the standard implementation unless setDAO
 * replaced it first.
 */
package com.cynoro.util.dao.image;

public class SQLImageAttributeDAOFactory {

	private static SQLImageAttributeDAO instance = null;

	private SQLImageAttributeDAOFactory() {
	}

	public static SQLImageAttributeDAO getDAO() {

		if (instance == null) {
			instance = new StandardSQLImageAttributeDAO();
		}

		return instance;

	}

	public static void setDAO(SQLImageAttributeDAO sqlImageAttributeDAO) {
		instance = sqlImageAttributeDAO;
	}
}
