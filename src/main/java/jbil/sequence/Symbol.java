package jbil.sequence;

/**
 * Representation of a abstract symbol, that is an atomic or high-order
 * (composite) symbol. This is primarily used in Sequence classes, to abstract
 * their symbols and implement entities like trees using any kind of Symbol as
 * their keys.
 * 
 */
public interface Symbol {

	/**
	 * 
	 * @return a string representation of this symbol.
	 */
	public String toString();

	/**
	 * 
	 * @return the set of atomic symbols matched by this symbol.
	 */
	public Alphabet getMatches();

	/**
	 * 
	 * @return the arity of this symbol.
	 */
	public int arity();

	/**
	 * 
	 * @return true if this symbol is atomic.
	 */
	public boolean isAtomic();

}
