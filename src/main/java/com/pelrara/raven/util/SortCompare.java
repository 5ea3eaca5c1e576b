package com.pelrara.raven.util;

/**
 * This interface allows custom comparison between objects.
 *
 */
public interface SortCompare
{
	/**
	 *
	 * @param o1	first object
	 * @param o2	second object
	 *
	 * @return	0 iff equal, -1 iff o1 < o2, +1 iff o1 > o2
	 */
	public int compare(Object o1, Object o2);
}
