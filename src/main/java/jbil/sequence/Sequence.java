package jbil.sequence;

/**
 * An entity modeling a sequence of symbols, all part of one Alphabet.
 * Every Sequence has an Alphabet, which all its symbols are part of.
 *
 */
public abstract class Sequence {

	/////////////////////////////////////////////////////////
	// ATTRIBUTES
	/////////////////////////////////////////////////////////

	/**
	 * The name associated with this Sequence.
	 */
	private String name;
	
	/////////////////////////////////////////////////////////
	// ACCESS
	/////////////////////////////////////////////////////////
	/**
	 * Gets the name associated with this Sequence.
	 * 
	 * @return the name associated with this Sequence.
	 */
	public String getName() {
		// null until setName is called.
		return name;
	}
	
	/**
	 * Sets the name associated with this Sequence.
	 * 
	 * @param name the name associated with this Sequence.
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Gets the alphabet shared by this sequence's symbols.
	 * @return the alphabet shared by this sequence's symbols.
	 */
	public abstract Alphabet getAlphabet();
	
	/**
	 * Returns a deep copy of this sequence.
	 * @return a deep copy of this sequence.
	 */
	@Override
	public abstract Sequence clone();

	/**
	 * Returns the length of this sequence.
	 * 
	 * @return the number of atomic symbols that form this sequence
	 */
	public abstract int length();

	/**
	 * Returns the symbol of index <code>index</code> of this sequence.
	 * @param index the position at which to inspect this sequence.
	 * @return the index-th symbol of this sequence
	 * @throws ArrayIndexOutOfBoundsException if index is not valid
	 * i.e. inferior to zero and superior to length.
	 */
	public abstract Symbol symbolAt(int index);
	
	/**
	 * Returns the index relative to the shared alphabet at which
	 * the Symbol at position <code>index</code> lies in this sequence.
	 * @param index the position at which to inspect this sequence.
	 * @return the alphabet index of the index-th symbol of this sequence
	 * @throws ArrayIndexOutOfBoundsException if index is not valid
	 * i.e. inferior to zero and superior to length.
	 */
	public int indexAt(int index) {
		// The result is whatever the alphabet's indexOf gives for the symbol at index.
		return (getAlphabet().indexOf(symbolAt(index)));
	}

	/**
	 * Modifies the symbol of index <code>index</code> of this sequence.
	 * The symbol needs to be part of the alphabet used by this sequence.
	 * @param index the position at which to modify this sequence
	 * @throws ArrayIndexOutOfBoundsException if <code>index</code> is not valid
	 * i.e. inferior to zero and superior to length.
	 * @throws IllegalArgumentException is <code>s</code> is not part of the
	 * alphabet in use.
	 */
	public abstract void setSymbolAt(int index, Symbol s);

	/**
	 * Returns a new sequence whose symbols between the indices
	 * <code>from</code> and <code>to-1</code>, inclusively, in the given
	 * sequence are the ones in this sequence. The size of the returned Sequence
	 * is equal to <code>to-from</code>, and the index of the symbol at
	 * position <code>from</code> in this sequence will be 0 in the new sequence.
	 * @param from the inclusive starting index of the symbols to use.
	 * @param to the exclusive ending index of the symbols to use.
	 * @return a new sequence containing all symbols of index
	 * from..(to-1) (inclusive) of this sequence.
	 * @throws ArrayIndexOutOfBoundsException if <code>from</code> or <code>to-1</code>
	 * are not valid indices, i.e. inferior to zero and superior to length.
	 */
	public abstract Sequence subSequence(int from, int to);
	
	/**
	 * Returns a new sequence whose symbols between the indices
	 * <code>from</code> and the end of this sequence are the ones that are
	 * part of this sequence. The size of the returned Sequence
	 * is equal to <code>length()-from</code>, and the index of the symbol at
	 * position <code>from</code> in this sequence will be 0 in the new sequence.
	 * @param from the inclusive starting index of the symbols to use.
	 * @return a new sequence containing all symbols of index
	 * from..n-1 (inclusive) of this sequence.
	 */
	public abstract Sequence subSequence(int from);
	
	/**
	 * Adds a single symbol at the end of this sequence.
	 * 
	 * @param s the symbol to add at the end of this sequence.
	 * @throws IllegalArgumentException is <code>s</code> is not part of the
	 * alphabet in use.
	 */
	public abstract void append(Symbol s);
	
	/**
	 * Adds a sequence of symbols at the end of this sequence.
	 * 
	 * @param seq a sequence containing symbols to be added at the end of this
	 * sequence.
	 * @throws IllegalArgumentException is all the symbols part of <code>seq</code>
	 * are not part of the alphabet in use.
	 */
	public abstract void append(Sequence seq);
	
	/**
	 * Adds a single symbol at the beginning of this sequence.
	 * 
	 * @param s the symbol to add at the beginning of this sequence.
	 * @throws IllegalArgumentException is <code>s</code> is not part of the
	 * alphabet in use.
	 */
	public abstract void prepend(Symbol s);
	
	/**
	 * Adds a sequence of symbols at the beginning of this sequence.
	 * 
	 * @param seq a sequence containing symbols to be added at the beginning of this
	 * sequence.
	 * @throws IllegalArgumentException is all the symbols part of <code>seq</code>
	 * are not part of the alphabet in use.
	 */
	public abstract void prepend(Sequence seq);

	/**
	 * Inserts a single symbol in this sequence, at an arbitrary index.
	 * The symbol <code>s </code> will be at index <code>from</code> in the updated sequence
	 * 
	 * @param from the position at which to insert <code>s</code> in this sequence.
	 * @param s the symbol to add in this sequence.
	 * @throws ArrayIndexOutOfBoundsException if <code>from</code> is not a valid
	 * index on this sequence, i.e. inferior to zero and superior to length.
	 * @throws IllegalArgumentException is <code>s</code> is not part of the
	 * alphabet in use.
	 */
	public abstract void insert(int from, Symbol s);
	
	/**
	 * Inserts a sequence of symbols in this sequence, at an arbitrary index.
	 * The first element of <code>seq</code> will be at index <code>from</code>
	 * in the updated sequence.
	 * 
	 * @param from the position at which to insert <code>seq</code> in this sequence.
	 * @param seq a sequence of symbols to add in this sequence.
	 * @throws ArrayIndexOutOfBoundsException if <code>from</code> is not a valid
	 * index on this sequence, i.e. inferior to zero and superior to length.
	 * @throws IllegalArgumentException is all the symbols part of <code>seq</code>
	 * are not part of the alphabet in use.
	 */
	public abstract void insert(int from, Sequence seq);
	
	/**
	 * Deletes a range of symbols from this sequence, between indices
	 * <code>from</code> and <code>to-1</code> inclusively.
	 * 
	 * @param from inclusive starting index of the symbols to delete.
	 * @param to exclusive ending index of the symbols to delete.
	 * @throws ArrayIndexOutOfBoundsException if either <code>from</code> or <code>to-1</code> are not valid
	 * indices, i.e. inferior to zero and superior to length.
	 */
	public abstract void delete(int from, int to);
	
	/**
	 * Returns whether or not the specified Sequence occurs as a sub-sequence
	 * of this sequence, starting at the specified position of this sequence.
	 * 
	 * @param seq the sub-sequence to be searched for.
	 * @param from the position of this sequence at which to start the comparison.
	 * @return whether <code>seq</code> occurs as a sub-sequence of this sequence,
	 * starting at <code>from</code> in this sequence.
	 */
	public boolean occursAt(Sequence seq, int from) {
		// No bounds check here. A seq running past the end makes symbolAt throw. An empty seq
		// occurs at any position. Symbols are compared with equals.
		for (int i = 0; i < seq.length(); i++) {
			if (!seq.symbolAt(i).equals(this.symbolAt(from + i)))
				return false;
		}
		return true;
	}

	/**
	 * Returns whether or not <code>seq</code> is a prefix of this sequence.
	 * 
	 * @param seq the target sequence.
	 * @return whether or not <code>seq</code> is a prefix of this sequence.
	 */
	public boolean startsWith(Sequence seq) {
		// Checking the length first keeps occursAt inside this sequence. null is not a prefix, and
		// an empty seq is a prefix of any sequence.
		if (seq == null || seq.length() > this.length())
			return false;
		
		return occursAt(seq, 0);
	}
	
	/**
	 * Returns whether or not <code>seq</code> is a suffix of this sequence.
	 * 
	 * @param seq the target sequence.
	 * @return whether or not <code>seq</code> is a suffix of this sequence.
	 */
	public boolean endsWith(Sequence seq) {
		if (seq == null || seq.length() > this.length())
			return false;
		
		// For example, with length 10 and seq length 3, the comparison starts at 7.
		return occursAt(seq, this.length() - seq.length());
	}

	/**
	 * Returns a representation of this sequence as a String.
	 * It is expected that all Sequence could be assimilated at least
	 * to a character array, and that no information is lost in the process.
	 * 
	 * @return a representation of the sequence as a String.
	 */
	@Override
	public String toString() {
		// Covers the whole range [0, length()).
		return toString(0, length());
	}

	/**
	 * Returns a representation of a substring of this sequence as
	 * a String.
	 * It is expected that all Sequence could be assimilated at least
	 * to a character array, and that no information is lost in the process.
	 * 
	 * @return a representation of a substring of this sequence as a String.
	 */
	public abstract String toString(int from, int to);

}
