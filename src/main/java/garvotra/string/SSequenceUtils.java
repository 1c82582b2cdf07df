package garvotra.string;

import jbil.util.RandomManager;

import umontreal.iro.lecuyer.rng.RandomStream;

/**
 * String counterpart of garvotra.util.SequenceUtils.
 */
public class SSequenceUtils {

	/**
	 * The alphabet index of each character of s; -1 for a character outside the alphabet.
	 */
	public static int[] toIndexArray(SAlphabet alphabet, String s) {
		int[] ret = new int[s.length()];
		for (int i = 0; i < ret.length; i++)
			ret[i] = alphabet.indexOf(s.charAt(i));
		return ret;
	}

	/**
	 * A string of the given size whose characters are drawn uniformly from the alphabet.
	 */
	public static String randomSequence(SAlphabet alphabet, int size) {
		RandomStream random = RandomManager.getInstance().getRandomStream();
		StringBuilder ret = new StringBuilder(size);
		for (int i = 0; i < size; i++)
			ret.append(alphabet.get(random.nextInt(0, alphabet.size() - 1)));
		return ret.toString();
	}
}
