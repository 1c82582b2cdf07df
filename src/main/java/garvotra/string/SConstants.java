package garvotra.string;

/**
 * EMPTY_CHAR fills the unset symbol slots of a new SAlphabet.
 */
public class SConstants
{
	/**
	 * Char to represent empty elements on Arrays of chars
	 */
	public static final char EMPTY_CHAR = '\0';
	
	/**
	 * Char to represent wildcard of matching any symbol in a SAlphabet 
	 */
	public static final char WILDCARD_CHAR = '?';
	
}
