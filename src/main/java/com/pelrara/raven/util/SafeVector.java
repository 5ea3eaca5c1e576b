package com.pelrara.raven.util;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A class which extends Vector to provide a method which returns a reference
 * to a safe copy of the Vector.
 */
public final class SafeVector extends Vector
{

	  public SafeVector() { super(); }


	  public SafeVector(int initialCapacity) { super(initialCapacity); }


	  public SafeVector(int initialCapacity, int capacityIncrement)
	  {
		  super(initialCapacity, capacityIncrement);
	  }


	  /**
	   * @return      safe copy of current vector
	   */
	  public final SafeVector getSafeVector()
	  {
	  	// Cloning under the vector's own lock means no add or remove is seen half done. The copy
	  	// is shallow, so the elements are shared.
	  	synchronized (this) {
			return (SafeVector) clone();
		}
	  }

	  /**
	   * Get Enumeration of safe, cloned vector
	   *
	   * @return      enum from a protected clone of the current vector
	   */
	  public final Enumeration safeVectorElements()
	  {
	  	synchronized (this) {
			// The enumeration walks the clone, so later changes to this vector do not affect it.
			Vector list = (Vector) clone();
			return list.elements();
		}
	  }
}
