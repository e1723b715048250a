/*
 * Callbacks that a DAO event manager invokes for creates, updates and removals, single or by
 * query.
 */
package com.cynoro.util.dao;

import java.util.Collection;

public interface SQLGenericDAOListener<K, T> {

	public void notifyCreate(T t);
	
	public void notifyUpdate(K id);
	
	public void notifyUpdateByQuery(Collection<K> ids);
	
	public void notifyRemove(K id);
	
	public void notifyRemoveAll();
	
	public void notifyRemoveByQuery(Collection<T> t);
}
