package com.cynoro.util.utils;

import java.util.Collection;

/**
 * Defines tools and methods related to conditional operations over the collections.
 * 
 */
public class CollectionUtils {

	public static<T> boolean emptyOrNull(Collection<T> c1){
		
		// A null collection counts as empty.
		if(c1==null) return true;
		return c1.isEmpty();
	}
}
