package jbil.sequence;

import java.util.List;

/**
 * A composite symbol involving a set of other symbols s.t. this.matches matches
 * the union of a set of another symbols' sets.
 * 
 */
public interface HighOrderSymbol extends Symbol {

	/**
	 * Adds a AtomicSymbol to the range of the match function for this Symbol.
	 * 
	 * @param match the AtomicSymbol to match with this HighOrderSymbol.
	 */
	public void addMatch(AtomicSymbol match);
	
	/**
	 * Adds a list of AtomicSymbol's to the range of the match function for this Symbol.
	 * 
	 * @param matches the list of AtomicSymbol's to match with this HighOrderSymbol.
	 */
	public void addMatches(List<AtomicSymbol> matches);

}
