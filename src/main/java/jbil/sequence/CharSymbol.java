package jbil.sequence;

/**
 * Represents a symbol for
 * {@link StringBasedSequence}s and {@link StringBasedMotif}s.
 * A <code>CharSymbol</code> must not represent more than one 
 * <code>char[] match</code> (e.g. '[AC]' is not allowed). In the same
 * way, a <code>CharSymbol</code> cannot represent the <i>wildcard</i> symbol.
 */
public abstract class CharSymbol implements Symbol{
	
	/** @return The character represented by this <code>CharSymbol</code>. */
	public abstract char charValue();
	
	/**
	 * Implementation of the {@link Symbol#arity()}.
	 * @return <code>getMatches().size()</code>
	 */
	public int arity(){
		// Counts the symbols matched; an atomic symbol therefore reports 1.
		return getMatches().size();
	}
	
	public String toString(){
		// Concatenating with "" makes a one-character string; sequences print symbols through
		// this.
		return "" + charValue();
	}
		
}
