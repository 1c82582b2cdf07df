package jbil.sequence;

/**
 * Creator class of the Sequence entity and its common subclasses.
 * The use of this factory is important, since sequence classes has
 * recommendations to choose existing symbol objects where possible in the
 * registry, for instance.
 *
 */
/*TODO: creates methods for common most-used instanciations of
 * sequences such as DNA read (extended DNA), RNA read (extended RNA),
 *  and DNA.
 */
public class SequenceFactory {
	/*EXCEPTIONS:
	 * lorsque des erreurs de caracteres sont detectees lors du parsing d'un fichier
	 * -> throw InvalidSymbolException(message + pos...);
	 */
	

	/////////////////////////////////////////////////////////
	// ATTRIBUTES / INIT
	/////////////////////////////////////////////////////////

	private static SequenceFactory instance;

	/**
	 * Provides access to the unique instance of the SequenceFactory.
	 * 
	 * @return the unique instance of the factory.
	 */
	public static SequenceFactory getInstance() {
		// The single instance is created on the first call and reused after.
		if (instance == null)
			instance = new SequenceFactory();
		return instance;
	}

	/////////////////////////////////////////////////////////
	// CONSTRUCTORS
	/////////////////////////////////////////////////////////
	
	/**
	 * Private constructor.
	 * Builds the unique instance of this factory.
	 */
	private SequenceFactory() {
		//Nothing is necessary for now.
	}

	/////////////////////////////////////////////////////////
	// Create standard sequences
	/////////////////////////////////////////////////////////
	
	/**
	 * Returns a newly created Sequence for the given Alphabet.
	 * The returned sequences are empty. The implementation used,
	 * by default implementation is the ByteArraySequence.
	 * @param alphabet the Alphabet for this Sequence's symbols.
	 * @return an empty Sequence.
	 */
	public Sequence newSequence(Alphabet alphabet) {
		// Returns an empty ByteArraySequence.
		return new ByteArraySequence(alphabet);
	}
	
	/**
	 * Returns a new DNA Sequence from a String.
	 * <code>strSequence</code> can contain any letter representable by the
	 * DNA alphabet.
	 * 
	 * @param strSequence the String representation of the sequence.
	 * @return a new Sequence that represents the given String.
	 * @throws InvalidSymbolException if a character is not part of the DNA alphabet.
	 */
	public Sequence createDNASequence(String strSequence) {
		// The alphabet comes from the registry, so every DNA sequence built here shares one
		// alphabet object.
		DNAAlphabet alphabet = AlphabetRegistry.getInstance().getDNAAlphabet();
		ByteArraySequence ret = new ByteArraySequence(alphabet);
		for (int i = 0; i < strSequence.length(); i++) {
			// A null result means the character is not in the DNA alphabet. An empty string yields
			// an empty sequence.
			Symbol s = alphabet.get(strSequence.charAt(i));
			if (s == null) {
				// Throws at the first invalid character and returns no partial sequence. The
				// reported position is 0-based.
				throw new InvalidSymbolException("Character '" + strSequence.charAt(i) + "' at position " + i + " of the given sequence is invalid.");
			}
			ret.append(s);
		}
		return ret;
	}

}
