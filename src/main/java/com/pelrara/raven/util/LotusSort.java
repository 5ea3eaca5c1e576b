package com.pelrara.raven.util;

import java.text.Collator;
import java.util.Vector;

/**
 *  The class provides some sorting functions.
 */
public class LotusSort
{
  
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5724-B88, (C) Copyright Example Corp. 2001, 2002 - All Rights reserved.";
  
	/**
	 * A single shared comparator is used for every CollatorKey sort.
	 */
	static private CollatorKeyCompare collatorComp= null;
  
	static {
		collatorComp = new CollatorKeyCompare(); 
	}
	
	/**
	 * Sorts the array in place with a non-recursive quicksort.
	 * @param a array of objects to sort.
	 * @param comp SortCompare object
	 */
	public static void quickSort(Object[] a, SortCompare comp) {
	
	// The larger part is always pushed while the loop continues on the smaller one. Stack depth
	// therefore stays at most log2(n), and 32 entries cover any array length.
	int[] lowStack = new int[32];
	int[] highStack = new int[32];
	int currStackIndex = 0;

	int low = 0;
	int high = a.length - 1;

	// Arrays of 0 or 1 element are left untouched.
	if (high < 1) return ;
				
	while(true) {
		// The middle element is moved to a[low] as the pivot, so already sorted input does not
		// degenerate.
		swap (a, low, (low + high) / 2);
		int newPartition = low;

		// Elements equal to the pivot stay on the right, and the sort is not stable.
		for (int i = low + 1; i <= high; i++) {
			if (comp.compare(a[i], a[low]) < 0) {
				++newPartition;

				swap (a, newPartition, i);
			}
		}

		// The pivot lands in its final position and is excluded from both parts.
		swap (a, low, newPartition);

		// push the larger upper portion, continue with the lower one
		if ((high - newPartition) >= (newPartition - low)) {

				// Parts of 0 or 1 element are never pushed.
				if (high > (newPartition + 1)) {
					lowStack[currStackIndex   ] = newPartition + 1;
					highStack[currStackIndex++] = high;
				}

				if (low < (newPartition - 1)) {
					high = newPartition - 1;

					continue;
				}
			}

		// push the larger lower portion, continue with the upper one
			else {

				if ((newPartition - 1) > low) {
					lowStack[currStackIndex   ] = low;
					highStack[currStackIndex++] = newPartition - 1;
				}

				if ((newPartition + 1) < high) {
					low = newPartition + 1;

					continue;
				}
			}

			if (--currStackIndex >= 0) {
				low = lowStack [currStackIndex];
				high = highStack[currStackIndex];
			} else {

				// empty stack, we must be done!
								return ;
			}
		}
	}

  
	// a handy swap
	private static void swap(Object[] a, int i, int j) {
	Object T = a[i]; a[i] = a[j]; a[j] = T;
	}
  
	public static void collatorSort(Vector inVector, Collator collator)
	{
		int numItems = inVector.size();

		// ThaiRuleExt collators are sorted by direct compare calls, not collation keys.
		if(collator instanceof ThaiRuleExt){
	  		sortVectorOfStrings(inVector, new CollatorCompare(collator));
	  		return;
		}
	  
		// Each key is computed once per element, rather than twice inside every comparison.
		CollatorKey[] collatorKeys = new CollatorKey[numItems];
	
		for(int i=0; i<numItems; i++){
	  		collatorKeys[i] = new CollatorKey((String)inVector.elementAt(i));
	    
				collatorKeys[i].key = collator.getCollationKey(collatorKeys[i].str);
			}
	  
			quickSort(collatorKeys, collatorComp);

	  		for(int i=0; i<numItems; i++){
	    		inVector.setElementAt( collatorKeys[i].str, i);
	  		}
	}

	public static void collatorSort(String[] inArray, Collator collator) {
		int numItems = inArray.length;

		if (collator instanceof ThaiRuleExt) {
			quickSort(inArray, new CollatorCompare(collator));		 
			return;
		}

		CollatorKey[] collatorKeys = new CollatorKey[numItems];

		for(int i=0; i<numItems; i++) {
			collatorKeys[i] = new CollatorKey(inArray[i]);

			collatorKeys[i].key = collator.getCollationKey(inArray[i]);
		}

		quickSort(collatorKeys, collatorComp);

		for (int i = 0; i < numItems; i++) {
			inArray[i] = collatorKeys[i].str;
		}
	}
  
	/**
	 * @param inVector Vector of Strings to sort.
	 * @param comp sort algorithm
	 */
	public static void sortVectorOfStrings(Vector inVector, SortCompare comp)
	{
		// turn into ordinary string array for the actual sort
		int numItems = inVector.size();
		String[] s = new String[numItems];
    
		for(int i=0; i<numItems; i++){
			s[i] = (String)inVector.elementAt(i);
		}
    
		quickSort(s, comp);
    
		for(int i=0; i<numItems; i++){
			inVector.setElementAt(s[i], i);
		}
	}
}
