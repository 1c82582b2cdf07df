/*
 * Converts between boolean masks and index arrays of their true or false entries, and builds or
 * flips masks; each index array is filled in ascending order after a counting pass sizes it
 * exactly.
 */
package jbil.util;

import java.util.Arrays;

public class BooleanArrayUtilities {

	public static int trueIndexesCount(boolean[] b){
		int trueCount = 0;
		for(boolean v : b)
			if(v) trueCount++;
		return trueCount;
	}
	
	public static int[] trueIndexes(boolean[] b){
		int trueCount = 0;
		for(boolean v : b)
			if(v) trueCount++;
		
		int[] ret = new int[trueCount];

		int c = 0;
		for(int i=0;i<b.length;i++)
			if(b[i]) ret[c++] = i;

		return ret;
	}
	
	public static int falseIndexesCount(boolean[] b){
		return b.length - trueIndexesCount(b);
	}

	public static int[] falseIndexes(boolean[] b){
		int falseCount = 0;
		for(boolean v : b)
			if(!v) falseCount++;
		
		int[] ret = new int[falseCount];

		int c = 0;
		for(int i=0;i<b.length;i++)
			if(!b[i]) ret[c++] = i;

		return ret;
	}
	
	public static boolean[] asIndicatorVector(int size, int[] trueElements){
		boolean[] ret = new boolean[size];
		Arrays.fill(ret, false);
		// Duplicate indexes set the same entry again; an index outside 0..size-1 throws
		// ArrayIndexOutOfBoundsException.
		for(int i : trueElements)
			ret[i] = true;
		return ret;
	}
	
	public static void invert(boolean[] b){
		for(int i=0;i<b.length;i++)
			b[i] = !b[i];
	}

}
