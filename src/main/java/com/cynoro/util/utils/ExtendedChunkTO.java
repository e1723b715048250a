package com.cynoro.util.utils;

import java.util.Collection;

/**
 * This class implements a Data Transfer Object for transferring a chunk
 * of objects. It also returns a boolean to indicate
 * if there are more objects to be transferred.
 * 
 */
public class ExtendedChunkTO <T> extends ChunkTO<T> {

	private static final long serialVersionUID = 4341776540712538206L;
	private int startIndex;
	private int count;
	private int pageNumber;

	public ExtendedChunkTO(Collection<T> objects, boolean existsMore, int countTotal, int startIndex, int count) {
		super(objects,existsMore,countTotal);
		this.startIndex = startIndex;
		this.count = count;
		// Rounded up: start 20 with count 10 gives 2, start 25 gives 3, and start 0 gives 0. A
		// count of 0 makes the division infinite or NaN, which casts to Integer.MAX_VALUE or 0.
		this.pageNumber = (int) Math.ceil((double) startIndex / count);
	}

	public int getStartIndex() {return startIndex;}

	public int getCount() {return count;}
		
	/**
	 * @return the pageNumber
	 */
	public int getPageNumber() {
		return pageNumber;
	}
}
