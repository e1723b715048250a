/*
 * Process-wide registry, created on the first getInstance call, that forwards each DAO event to
 * every registered listener in registration order.
 */
package com.cynoro.util.dao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SQLGenericDAOListenerManager {
	
	private List<SQLGenericDAOListener<?, ?>> listeners;
	
	private static SQLGenericDAOListenerManager instance;
	
	private SQLGenericDAOListenerManager() {
		
		super();
		// Listeners are never removed, and adding one twice makes it receive each event twice.
		listeners = new ArrayList<SQLGenericDAOListener<?, ?>>();
	}
	
	public static SQLGenericDAOListenerManager getInstance() {
		
		if (instance == null) {
			instance = new SQLGenericDAOListenerManager();
		}
		return instance;
	}
	
	public void addListener(SQLGenericDAOListener<?, ?> listener) {
		
		listeners.add(listener);
	}
	
	public <T> void notifyCreate(T t){
		
		// Raw listener types send every event to every listener regardless of its K and T. An
		// exception from one listener stops delivery to the rest.
		for (SQLGenericDAOListener listener: listeners) {
			listener.notifyCreate(t);
		}
	}
	
	public <K> void notifyUpdate(K id) {
		
		for (SQLGenericDAOListener listener: listeners) {
			listener.notifyUpdate(id);
		}
	}
	
	public <K> void notifyUpdateByQuery(Collection<K> ids) {
		
		for (SQLGenericDAOListener listener: listeners) {
			listener.notifyUpdateByQuery(ids);
		}
	}
	
	public <K> void notifyRemove(K id) {
		
		for (SQLGenericDAOListener listener: listeners) {
			listener.notifyRemove(id);
		}
	}
	
	public void notifyRemoveAll() {
		
		for (SQLGenericDAOListener listener: listeners) {
			listener.notifyRemoveAll();
		}
	}

	public <T> void notifyRemoveByQuery(Collection<T> ts) {
		for (SQLGenericDAOListener listener: listeners) {
			listener.notifyRemoveByQuery(ts);
		}
	}
}
