package jbil.sequence;

/**
 * Most atomic representation of a Symbol; represented by only a character.
 * It matches only itself.
 */
public class AtomicCharSymbol extends CharSymbol implements AtomicSymbol{
	/** The (single) character represented by this Symbol. */
	Character image;
	/**
	 * Locked after construction, so the alphabet returned by getMatches cannot be changed.
	 */
	private Alphabet matches;
	
	/**
	 * Builds a Symbol representing a single character, matching only itself.
	 * @param c The character representing this AtomicCharSymbol.
	 */
	public AtomicCharSymbol(char c){
		// matches holds one symbol, so arity() gives 1 for every instance.
		image = new Character(c);
		matches = new Alphabet(1);
		matches.add(this);
		matches.lock();		
	}

	public char charValue(){ return image; }

	/** Returns a locked alphabet holding only this symbol. */
	public Alphabet getMatches(){
		return matches;
	}
	
	/** 
	 * Always returns <code>true</code>;
	 */
	public boolean isAtomic(){
		return true;
	}

	
}
