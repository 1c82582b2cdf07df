package jbil.sequence;

import java.util.List;

/**
 * A composite CharSymbol which matches several CharSymbols.
 *
 */
public class HighOrderCharSymbol extends CharSymbol implements HighOrderSymbol {
	Character image;
	private Alphabet matches;
	
	/**
	 * Constructs a new high-order CharSymbol represented by the given <code>image</code>.
	 * @param image the character representing this HighOrderCharSymbol.
	 */
	public HighOrderCharSymbol(char image) {
		// The character is stored boxed, and charValue unboxes it.
		this.image = new Character(image);
		// Each symbol owns its match alphabet. getMatches returns this same object, so changes
		// made through it affect matching.
		this.matches = new Alphabet();
	}

	@Override
	public char charValue() {
		return image;
	}
	
	public Alphabet getMatches() {
		return matches;
	}
	
	/**
	 * Adds a AtomicSymbol to the range of the match function for this Symbol.
	 * 
	 * @param match the AtomicSymbol to match with this HighOrderSymbol.
	 */
	public void addMatch(AtomicSymbol match) {
		matches.add(match);
	}
	
	/**
	 * Adds a list of AtomicSymbol's to the range of the match function for this Symbol.
	 * 
	 * @param matches the list of AtomicSymbol's to match with this HighOrderSymbol.
	 */
	public void addMatches(List<AtomicSymbol> matches) {
		this.matches.addAll(matches);
	}

	/**
	 * Always non-atomic, even if only one match has been added.
	 */
	public boolean isAtomic() { return false; }
}
