package jbil.sequence;

/**
 * A Sequence using only a byte array to represent the symbols; 
 * here, a byte-based {@link Alphabet} should be used to keep the general nature
 * of the Sequence intact.
 * <p>This implementation uses the informed alphabet to <i>encode</i> and
 * <i>decode</i> the symbolic information into numbers (the positions they have
 * on the alphabet). Thus, the Alphabet has to be immutable (locked),
 * having less than 128 symbols. The encoded symbols are accessed by using
 * the method indexAt. The 
 * symbolAt method is <b>only</b> meant for compatibility with generic
 * sequence models. Any other program using the ByteArraySequence should consider
 * using indexAt. 
 *
 */

public class ByteArraySequence extends Sequence{
	/**
	 * Also the step added when multiplying by the growth factor cannot raise the capacity.
	 */
	private static final int DEFAULT_CAPACITY = 50;

	/** The factor by which the capacity will grow when needed. */
	private static final double DEFAULT_GROWTH_FACTOR = 1.5;
	
	/** The alphabet in which the symbols (encoded as bytes) will be interpreted. */
	private Alphabet alphabet;
	
	/** The encoded symbol values. */
	private byte[] symbols;
	
	/** The offset of the current vector. */
	private int offset;
	
	/** The length of the sequence. */
	private int length;
	
	/**
	 * Builds an empty sequence with the given parameters.
	 * @param alphabet The alphabet with which the symbols will be encoded.
	 * The alphabet must be immutable ({@link Alphabet#isLocked()} returns true).
	 * @throw {@link IllegalArgumentException} If the alphabet is not locked.
	 * @throw {@link IllegalArgumentException} If the alphabet has more than 127
	 * symbols.
	 */
	public ByteArraySequence(Alphabet alphabet){
		this(alphabet,DEFAULT_CAPACITY);
	}
	
	/**
	 * Builds an empty sequence with the given parameters.
	 * @param alphabet The alphabet with which the symbols will be encoded.
	 * The alphabet must be immutable ({@link Alphabet#isLocked()} returns true).
	 * @param initialCapacity The initial capacity of the sequence by symbol length.
	 * @throw {@link IllegalArgumentException} If the alphabet is not locked.
	 * @throw {@link IllegalArgumentException} If the alphabet has more than 127
	 * symbols.
	 */
	public ByteArraySequence(Alphabet alphabet, int initialCapacity){
		// Symbols are stored as signed bytes, so only indexes 0 to 127 fit.
		if (alphabet.size() >= 128)
			throw new IllegalArgumentException("This kind of sequence supports only" +
					" alphabets of at most 127 symbols");
		// Stored bytes are alphabet indexes; a change to the alphabet would change what they
		// decode to.
		if (!alphabet.isLocked()){
			throw new IllegalArgumentException("The alphabet is modifiable.");
		}
		if (initialCapacity < 0)
			throw new IllegalArgumentException("Initial capacity must be non-negative");
		this.alphabet = alphabet;
		symbols = new byte[initialCapacity];
		length = 0;
		offset = 0;
	}

	private void checkAndGrowLeft(int n){
		int newCapacity = symbols.length;
		// Free space on the left is the current offset plus the added capacity. Example: capacity
		// 50, offset 0, n = 1: the first step gives 75 and 25 free slots.
		while (newCapacity - symbols.length + offset < n){
			newCapacity = (int) (newCapacity * DEFAULT_GROWTH_FACTOR);
			// Multiplying 0 or 1 by 1.5 and truncating leaves it unchanged, so a fixed step is
			// added to ensure progress.
			if (newCapacity == symbols.length)
				newCapacity += DEFAULT_CAPACITY;
		}
		if (newCapacity != symbols.length){
			byte[] newSymbols = new byte[newCapacity];
			// copy the data.
			for (int i=1;i<=symbols.length;i++)
				newSymbols[newSymbols.length-i] = symbols[symbols.length-i];
			offset += newSymbols.length - symbols.length;
			symbols = newSymbols;
		}
	}
	
	private void checkAndGrowRight(int n){
		int newCapacity = symbols.length;
		// grow as needed - note that if the capacity is 0, any positive growing
		// factor will be equally ineffective.
		while (newCapacity - length - offset < n){
			newCapacity = (int) (newCapacity * DEFAULT_GROWTH_FACTOR);
			if (newCapacity == symbols.length)
				newCapacity += DEFAULT_CAPACITY;
		}
		if (newCapacity != symbols.length){
			byte[] newSymbols = new byte[newCapacity];
			// copy the data.
			for (int i=0;i<symbols.length;i++)
				newSymbols[i] = symbols[i];
			symbols = newSymbols;
		}
	}

	@Override
	public void append(Symbol s) {
		checkAndGrowRight(1);
		// indexOf gives -1 for a symbol outside the alphabet, and that value is stored as is.
		symbols[length++ + offset] = (byte) alphabet.indexOf(s);
	}
	
	@Override
	public void append(Sequence sequence) {
		// Room for the whole argument is reserved once, before the loop. Its length is read once
		// too, so a sequence can be appended to itself.
		checkAndGrowRight(sequence.length());
		for (int i=0, n=sequence.length() ; i<n ; i++){
			symbols[length++ + offset] = (byte) alphabet.indexOf(sequence.symbolAt(i));
		}
	}

	
	public void append(ByteArraySequence sequence) {
		checkAndGrowRight(sequence.length());
		// The same alphabet instance means equal indexes, so encoded values are copied without a
		// symbol lookup.
		if (sequence.alphabet == alphabet){// optimization.
			for (int i=0, n=sequence.length() ; i<n ; i++){
				symbols[length++ + offset] = (byte) sequence.indexAt(i);
			}
			return;
		}
		for (int i=0, n=sequence.length() ; i<n ; i++){
			symbols[length++ + offset] = (byte) alphabet.indexOf(sequence.symbolAt(i));
		}
	}

	
	@Override
	public Sequence clone() {
		// Copies the whole buffer, unused slots included, and keeps the offset so positions match
		// the original.
		ByteArraySequence ret = new ByteArraySequence(alphabet,symbols.length);
		ret.length=length;
		ret.offset=offset;
		for (int i=0 ; i<symbols.length; i++){
			ret.symbols[i] = symbols[i];
		}
		return ret;
	}
	
	@Override
	public void insert(int index, Symbol s) {
		throw new UnsupportedOperationException("Not yet implemented!");
	}
	
	@Override
	public void insert(int index, Sequence sequence) {
		throw new UnsupportedOperationException("Not yet implemented!");
	}
	
	@Override
	public int length() {
		return length;
	}

	@Override
	public void prepend(Symbol s) {
		checkAndGrowLeft(1);
		// offset is decremented first, so the new symbol lands just left of the current first one.
		symbols[--offset] = (byte)alphabet.indexOf(s);
		++length;
	}

	@Override
	public void prepend(Sequence sequence) {
		checkAndGrowLeft(sequence.length());
		// Writing from the argument's last symbol backwards leaves its first symbol at the new
		// offset.
		for (int i=sequence.length() - 1; i>=0; i--){
			symbols[--offset] = (byte)alphabet.indexOf(sequence.symbolAt(i));
		}
		length += sequence.length();
	}

	@Override
	public void setSymbolAt(int index, Symbol s) {
		// An index equal to length appends; smaller indexes overwrite in place.
		if (index == length) // only allow append; no spaces are allowed.
			append(s);
		else symbols[index + offset] = (byte)alphabet.indexOf(s);
	}
	
	@Override
	public Sequence subSequence(int beginIndex) {
		return subSequence(beginIndex, length);
	}
	
	@Override
	public Sequence subSequence(int beginIndex, int endIndex) {
		if (beginIndex < 0 || endIndex > length || endIndex < beginIndex)
			throw new IndexOutOfBoundsException();
		// The copy starts at offset 0 with exactly the needed capacity; an empty range gives
		// capacity 0, which grows by DEFAULT_CAPACITY on the next append.
		ByteArraySequence ret =
			new ByteArraySequence(alphabet, endIndex - beginIndex);
		ret.length = endIndex - beginIndex;
		// just copy the data
		int ri = 0;
		for (int i=beginIndex, si=beginIndex + offset ;
			i<endIndex ; i++){
			ret.symbols[ri++] = symbols[si++];
		}
		return ret;
	}	

	@Override
	public void delete(int beginIndex, int endIndex) {
		if (beginIndex < 0 || endIndex > length || endIndex < beginIndex)
			throw new IndexOutOfBoundsException();
		int dellen = endIndex - beginIndex;
		// optimization: choose by the fastest way. 
		if (beginIndex < (length - endIndex)){
			// better move the data from [0,beginIndex[ to the right,
			// starting from its end so that nothing is overwritten early.
			for (int i=offset + beginIndex - 1
				; i>=offset ; i--){
				symbols[i + dellen] = symbols[i];
			}
			offset+=dellen;
		}
		else{
			// move the data from [endIndex, length[ to the left
			for (int i=offset + endIndex, li= offset + length
				; i<li ; i++){
				symbols[i - dellen] = symbols[i];
			}
		}
		length -= dellen;
	}

	@Override
	public Symbol symbolAt(int index) {
		// The stored byte is used as an index into the alphabet's list.
		return alphabet.get(symbols[offset + index]);
	}
	
	/**
	 * @return The encoded value of the <code>index'th</code> character.
	 */
	@Override
	public int indexAt(int index){
		return (int)symbols[offset + index];
	}

	@Override
	public String toString(int beginIndex, int endIndex) {
		if (beginIndex < 0 || endIndex > length || endIndex < beginIndex)
			throw new IndexOutOfBoundsException();
		// Sized for one character per symbol, which CharSymbol's toString gives.
		StringBuffer sb = new StringBuffer(endIndex - beginIndex);
		for(int i=beginIndex ; i<endIndex ; i++){
			sb.append(symbolAt(i).toString());
		}
		return sb.toString();
	}

	@Override
	public Alphabet getAlphabet() {
		return alphabet;
	}

	@Override
	public boolean equals(Object other){
		if (!(other instanceof Sequence)) return false;
		if (other == null) return false;
		// Sequences over different alphabets never compare equal, even when their symbols print
		// alike; any Sequence class can equal this one.
		if (!((Sequence)other).getAlphabet().equals(alphabet)) return false;
		if (((Sequence)other).length() != length()) return false;
		for (int i=0;i<length();i++)
			if (!symbolAt(i).equals(((Sequence)other).symbolAt(i))) return false; 
		return true;
	}
	
	@Override
	public int hashCode() {
		int ret = 0;
		// Base-7 polynomial over symbols in order, matching equals; int overflow wraps. Example:
		// symbol hashes 1 and 2 give 1 * 7 + 2 = 9.
		for(int i=0;i<length();i++) ret = (ret*7) + symbolAt(i).hashCode();
		return ret;
	}

}
