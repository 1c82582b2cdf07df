package jbil.sequence;

/**
 * A DNA nucleotide alphabet, which is an {@link Alphabet} formed by the
 * letters <code>a</code>,<code>c</code>,<code>g</code>,<code>t</code>.
 * Since it is intended to serve as the default Alphabet to represent the 
 * nucleotide alphabet, it will always be protected from writing operations,
 * that is, the internal symbols can't be changed.
 *
 */

public class DNAAlphabet extends Alphabet{
	/** The key used to recover and register the DNAAlphabet. */
	public static final String DNA_ALPHABET = "DNA_ALPHABET";
	/**
	 * Static, so every DNAAlphabet instance holds the same four symbol objects.
	 */
	public static final AtomicCharSymbol a=new AtomicCharSymbol('a');	
	public static final AtomicCharSymbol g=new AtomicCharSymbol('g');
	public static final AtomicCharSymbol c=new AtomicCharSymbol('c');
	public static final AtomicCharSymbol t=new AtomicCharSymbol('t');
	
	/** Constructs this Alphabet */
	public DNAAlphabet(){
		super(4);
		// Insertion order fixes the indexes: a = 0, g = 1, c = 2, t = 3. Index-encoded sequences
		// store these values, not alphabetical positions.
		add(a);
		add(g);
		add(c);
		add(t);
		// Locking makes it usable by ByteArraySequence, which rejects unlocked alphabets.
		lock();
	}
	
	/** Returns a handle to the symbol <code>Symbol('a')</code>. */
	public AtomicCharSymbol a(){ return a; }
	
	/** Returns a handle to the symbol <code>Symbol('c')</code>. */
	public AtomicCharSymbol c(){ return c; }

	/** Returns a handle to the symbol <code>Symbol('g')</code>. */
	public AtomicCharSymbol g(){ return g; }

	/** Returns a handle to the symbol <code>Symbol('t')</code>. */
	public AtomicCharSymbol t(){ return t; }
	
	/** A frequently-used shorthand to access an arbitrary atom of the alphabet. */
	public Symbol get(char ch){
		// Only lower-case letters match; any other character, upper case included, gives null.
		switch(ch){
		case 'a' : return a;
		case 'c' : return c;
		case 'g' : return g;
		case 't' : return t;
		default : return null;
		}
	}
}
