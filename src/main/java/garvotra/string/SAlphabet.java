package garvotra.string;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;

/**
 * An alphabet is a vocabulary used to represent elements in a string.
 * In principle, all the character values from {@link Character#MIN_VALUE} to
 * {@link Character#MAX_VALUE} are considered part of the alphabet but behavior
 * for non-initialized symbols is undefined. Whenever possible, symbol values
 * (ranging between 0 and the alphabet's size) should be used as these will be
 * faster to access.
 */
public class SAlphabet 
{
	/**
	 * Default Constructor
	 */
	protected SAlphabet()
	{
		super();
	}

	/**
	 * Create a new alphabet of the specified size.
	 * 
	 * @param name
	 *            the name of this alphabet.
	 * @param size
	 *            the size of this alphabet.
	 */
	public SAlphabet(String name, int size)
	{
		super();
		
		// Size zero is accepted and gives an alphabet with no symbols; only negative sizes are
		// rejected.
		if(name==null) throw new IllegalArgumentException("Alphabet name must be non-null");
		if(size<0) throw new IllegalArgumentException("Alphabet size must be non-negative");
		
		this.name = name;
		symbols = new char[size];
		Arrays.fill(symbols,SConstants.EMPTY_CHAR);
		lookupMap = new Hashtable<Character, Integer>(size);
		matches = (char[][]) Array.newInstance(char[].class, size);
		// Every row starts as one shared zero-length array; set() replaces a row rather than
		// writing into it, so nothing is written through the shared array.
		Arrays.fill(matches,new char[0]);
	}
	
	/**
	 * The name of this Alphabet
	 */
	protected String name = null;
	
	/**
	 * Get this alphabet's name
	 */
	public String getName()
	{
		return name;
	}
	
	/**
	 * Contains this alphabet's symbols
	 */
	protected char[] symbols = null;
	
	
	/**
	 * Map used to get the index of a particular symbol. 
	 */
	protected Map<Character,Integer> lookupMap;

	/**
	 * Whether this alphabet contains a symbol
	 * @param o
	 *            a symbol.
	 * @return true if this alphabet contains <code>o</code>.
	 */
	public boolean contains(Object o)
	{		
		// Keys are Character, so a char argument is boxed and an argument of any other type gives
		// false.
		return lookupMap.containsKey(o);
	}
	
	/**
	 * Get the index of a given character
	 * @param c the character
	 * @return The index of character <code>c</code> or -1 if it is not present.
	 */
	public int indexOf(char c)
	{
		Integer i = lookupMap.get(c);
		return (i!=null ? i.intValue() : -1); 
	}

	/**
	 * @return the size of this alphabet.
	 */
	public int size()
	{
		return symbols.length;
	}

	/**
	 * @param index
	 *            an index.
	 * @return the symbol at the specified index.
	 */
	public char get(int index)
	{
		return symbols[index];
	}

	/**
	 * Set the <code>index</code>-th symbol of the alphabet.
	 * If this symbol already exists at another index of the alphabet, an exception will be thrown.
	 * 
	 * @param index
	 *            an index.
	 * @param c
	 *            a symbol.
	 */
	public void set(int index, char c)
	{
		// Setting a symbol again at its own index is allowed; only a clash with a different index
		// is rejected.
		if(lookupMap.containsKey(c))
		{
			int i = lookupMap.get(c).intValue();
			if(i!=index) throw new IllegalArgumentException("Alphabet already contains symbol "+c);
		}
		// The replaced symbol leaves the lookup.
		lookupMap.remove(symbols[index], index);
		symbols[index] = c;
		lookupMap.put(c, index);
		// Resets the matches of this index to the symbol alone, so setMatches for c must come
		// after set.
		matches[index] = new char[] {c};
	}
	
	/**
	 * This array contains the matches for each symbol
	 */
	protected char[][] matches;
	
	/**
	 * Get the list of symbols that match a character position.
	 * @return An array containing the symbols that match with the character
	 * at the given position. If the index provided does not
	 * exist within the alphabet it returns null.
	 */
	public char[] getMatches(int index)
	{
		try
		{
			// Out-of-range indexes, including the -1 that indexOf returns for an absent char, give
			// null.
			return matches[index];
		}
		catch(ArrayIndexOutOfBoundsException ex)
		{
			return null;
		}
	}
	
	/**
	 * Get the list of symbols that match a given character.
	 * @return An array containing the symbols that match with the character
	 * c. If the character provided does not
	 * exist within the alphabet it returns null.
	 */
	public char[] getMatches(char c)
	{
		if(contains(c))
			return getMatches(indexOf(c));
		return null;
	}
	
	/**
	 * Set the matches for a given char c.
	 * If the char does not exist in the alphabet, this will have no effect.
	 */
	public void setMatches(char c, char[] matches)
	{
		// Absent chars are ignored; a present one gets the caller's array itself, not a copy.
		if(contains(c))
			this.matches[indexOf(c)] = matches;
	}

	/**
	 * @return the symbols of this alphabet returned as a character array.
	 */
	public char[] toArray()
	{
		// Returns a copy, so callers cannot change the symbols through it.
		return symbols.clone();
	}

	

}
