package com.cynoro.util.utils;

import java.io.Serializable;
import java.util.Collection;

/**
 * This class implements a Data Transfer Object for transferring a chunk
 * of objects. It also returns a boolean to indicate
 * if there are more objects to be transferred.
 * 
 */
public class ChunkTO <T> implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Serializing works only if the collection and its elements are serializable.
	 */
	private Collection<T> objects;	
	private boolean existsMore;
	private int countTotal;
	
	public ChunkTO(Collection<T> objects, boolean existsMore, int countTotal) {
		// Stored by reference, not copied. Nothing checks the flag or the total against the
		// collection's size.
		this.objects = objects;
		this.existsMore = existsMore;
		this.countTotal = countTotal;
	}
	
	
	/**
	 * Indicates if there are more objects to be transferred
	 * @return true if there're objects left
	 */
	public boolean getExistsMore() {
		return existsMore;
	}
	
	
	/**
	 * Returns the set of objects being transferred
	 * @return set of objects
	 */
	public Collection<T> getObjects() {
		return objects;
	}
	
	/**
	 * Returns the total number of objects
	 * @return total number of objects
	 */
	public int getCountTotal() {
		return countTotal;
	}
	
	
	/**
	 * Relies on the collection's own toString for the objects.
	 */
	public String toString(){
		return "Objects = " + objects + " | "
			+ "existsMore = " + existsMore + " | "
			+ "countTotal = " + countTotal;
	}

}
