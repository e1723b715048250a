/*
 * Concrete DAO for any entity class, adding nothing to the inherited insert behaviour.
 */
package com.cynoro.util.dao;

public class StandardSQLGenericDAO <K, T> extends IGSQLGenericDAO<K, T> implements SQLGenericDAO<K, T> {

	public StandardSQLGenericDAO(Class<T> entity) {
		
		super(entity);
	}
	
	
}
