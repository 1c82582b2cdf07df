package jbil.sequence;

import java.util.Hashtable;
import java.util.Map;

/**
 * Keeps a registry of all Alphabet instances used by the programs.
 * <p> Alphabets whose symbols modifies its inner states should be treated with
 * much care to avoid inconsistencies. To avoid this modification to happen,
 * alphabets must be locked after creating them.
 * The name an Alphabet is registered with through
 * {@link #registerAlphabet(String, Alphabet)} can be stored to provide access
 * to the registered Alphabet.
 * <p> <code>AlphabetRegistry</code> implements the well known Singleton pattern.
 * @see SequenceModel
 */
public class AlphabetRegistry{
	
	/** The only instance of AlphabetRegistry. */
	private static AlphabetRegistry instance;
	
	/** The internal map to support the registry. */
	private Map<String,Alphabet> map;
	
	/**
	 * Returns the only instance of the Singleton. Creates one if necessary.
	 */
	public static AlphabetRegistry getInstance(){
		// Created on the first call; later calls return the same instance.
		if (instance == null)
			instance = new AlphabetRegistry();
		return instance;
	}
	
	/** Private constructor to avoid many instances to be created. */
	private AlphabetRegistry(){
		// Hashtable rejects null keys and values, so registering a null alphabet throws
		// NullPointerException from put.
		map = new Hashtable<String,Alphabet>();
	}
		
	/**
	 * Returns the {@link Alphabet} associated with a given name.
	 * @param alphabetName The name of the requested Alphabet.
	 * @return The Alphabet associated with the given name, or <code>null</code> if no
	 * Alphabet associated with the given name is in the registry. 
	 */
	public Alphabet getAlphabet(String alphabetName){
		return map.get(alphabetName);
	}

	
	/**
	 * Registers an Alphabet for later access. The name must be unique.
	 * This method has the additional advantage of returning the given Alphabet.
	 * @param name The name (a key) the Alphabet will be registered with.
	 * @param alphabet The Alphabet which will be registered.
	 * @return The Alphabet just registered. If an Alphabet alreay exists on the
	 * given name, an {@link IllegalArgumentException} is thrown instead.
	 */
	public Alphabet registerAlphabet(String name, Alphabet alphabet){
		if (name == null){
			throw new IllegalArgumentException("Alphabet name must be non-null.");
		}
		// A name can be registered only once; this class offers no way to replace or remove an
		// entry.
		if (map.get(name) != null){
			throw new IllegalArgumentException("An alphabet named " + name + 
					" is already registred.");
		}
		else{
			map.put(name,alphabet);
			return alphabet;
		}
	}
		
	/**
	 * Returns the (already stored or newly created) {@link DNAAlphabet}. This method serves
	 * also as an example of what the other AlphabetRegistry methods should look like.
	 */
	public DNAAlphabet getDNAAlphabet(){
		// Throws ClassCastException if an Alphabet of another class was registered under this
		// name. The first call creates and registers the alphabet; later calls find it.
		DNAAlphabet dnaAlphabet = (DNAAlphabet)getAlphabet(DNAAlphabet.DNA_ALPHABET);
		if (dnaAlphabet == null){
			dnaAlphabet = new DNAAlphabet();
			registerAlphabet(DNAAlphabet.DNA_ALPHABET, dnaAlphabet);
		}
		return dnaAlphabet;
	}
	
	/**
	 * Returns the (already stored or newly created) {@link ExtendedDNAAlphabet}.
	 */
	public ExtendedDNAAlphabet getExtendedDNAAlphabet(){
		ExtendedDNAAlphabet extendedDNAAlphabet =
			(ExtendedDNAAlphabet)getAlphabet(
					ExtendedDNAAlphabet.EXTENDED_DNA_ALPHABET);
		if (extendedDNAAlphabet == null){
			extendedDNAAlphabet = new ExtendedDNAAlphabet();
			registerAlphabet(ExtendedDNAAlphabet.EXTENDED_DNA_ALPHABET,
					extendedDNAAlphabet);
		}
		return extendedDNAAlphabet;
	}
}
