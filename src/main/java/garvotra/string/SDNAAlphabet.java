package garvotra.string;

import java.util.HashMap;

/**
 * The implicit DNA alphabet contains four letters, a, g, c, t.
 */
public class SDNAAlphabet extends SAlphabet
{

	public static final char[] DNA_SYMBOLS = {'a','g','c','t'}; 
	
	public static final char[][] DNA_MATCHES = {{'a'},{'g'},{'c'},{'t'}};
	
	public SDNAAlphabet(String name, int size)
	{
		super();
		this.name = name;
		// symbols and matches are the shared static arrays, so every instance has the same four
		// symbols, each matching only itself.
		symbols = DNA_SYMBOLS;
		matches = DNA_MATCHES;
		lookupMap = new HashMap<Character,Integer>(symbols.length);
		for(int i=0; i<symbols.length; i++)
		{
			lookupMap.put(symbols[i],i);
		}
	}
	
	/**
	 * Just throws an UnsupportedOperationException since DNA alphabet symbols
	 * cannot change.
	 * @param index
	 * @param s
	 */
	@Override
	public void set(int index, char s)
	{
		// Refusing changes keeps the shared static arrays from being written through any instance.
		throw new UnsupportedOperationException("This alphabet is fixed");
	}
	
	/**
	 * Just throws an UnsupportedOperationException since DNA alphabet matches
	 * cannot change.
	 * @param c
	 * @param matches
	 */
	@Override
	public void setMatches(char c, char[] matches)
	{
		throw new UnsupportedOperationException("This alphabet is fixed");
	}
}
