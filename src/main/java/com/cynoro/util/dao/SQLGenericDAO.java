/*
 * Contract for JDBC persistence of entities of type T keyed by K. Every operation runs on a
 * caller-supplied Connection, and database failures are reported as InternalErrorException.
 */
package com.cynoro.util.dao;

import com.cynoro.util.dao.query.QueryCriteria;
import com.cynoro.util.exceptions.DuplicateInstanceException;
import com.cynoro.util.exceptions.InstanceNotFoundException;
import com.cynoro.util.exceptions.InternalErrorException;

import java.sql.Connection;
import java.util.Collection;

public interface SQLGenericDAO<K, T> {

	public T create(Connection connection, T t)	throws InternalErrorException;

	/**
	 * Throws DuplicateInstanceException, instead of inserting, when the id is already present.
	 */
	public T createCheckingDuplicates(Connection connection, T t) throws InternalErrorException, DuplicateInstanceException;

	public boolean exists(Connection connection, K id) throws InternalErrorException;

	public T findById(Connection connection, K id) throws InternalErrorException, InstanceNotFoundException;

	public Collection<T> findAll(Connection connection)	throws InternalErrorException;

	/**
	 * Declared to report a missing row through InstanceNotFoundException, as findById and remove
	 * are.
	 */
	public void update(Connection connection, T t)	throws InternalErrorException, InstanceNotFoundException;

	public void remove(Connection connection, K id)	throws InternalErrorException, InstanceNotFoundException;

	public void removeAll(Connection connection)	throws InternalErrorException;

	public long count(Connection connection)	throws InternalErrorException;
	
	public long countByCriteria(Connection connection, QueryCriteria queryCriteria) throws InternalErrorException;
}
