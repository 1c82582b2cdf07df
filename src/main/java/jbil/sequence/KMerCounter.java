/*
 * Declares a sequence count and a pair of occurrence counts for a pattern range.
 */
package jbil.sequence;

import jbil.common.Pair;

public interface KMerCounter {

	public int sequenceCount();
	
	public Pair<Integer, Integer> countOccurrences(Sequence kmer, int begin, int end, int offset);
	
}
