package com.cynoro.util.dao;

/**
 * Marker interface with no methods. Each implementation exposes its own way of reaching the
 * resource.
 */
public interface AccessConnection {
	
	/**
	* To tag interface access to a resource.
	*/ 
	
}
