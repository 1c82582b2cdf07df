package jbil.util;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.math.stat.StatUtils;
import org.apache.commons.math.util.MathUtils;

/**
 * Static helpers on primitive arrays.
 */
public class ArrayUtilities {

	/**
	 * The integers from <code>from</code> (inclusive) to <code>to</code> (exclusive), e.g.
	 * sequence(0,3) gives {0,1,2}.
	 */
	public static int[] sequence(int from, int to) {
		int[] ret = new int[Math.max(0, to - from)];
		fillInSequence(ret, from);
		return ret;
	}

	/**
	 * Fills the array in place with start, start+1, ...
	 */
	public static void fillInSequence(int[] a, int start) {
		for (int i = 0; i < a.length; i++)
			a[i] = start + i;
	}

	public static int min(int[] a) {
		return NumberUtils.min(a);
	}

	public static int max(int[] a) {
		return NumberUtils.max(a);
	}

	/**
	 * A new array holding the values scaled to sum 1.
	 */
	public static double[] normalize(double[] a) {
		return MathUtils.normalizeArray(a, 1.0);
	}

	/**
	 * Replaces, in place, each log of a weight by the weight divided by the largest one, so that
	 * none overflows or underflows; only their proportions are kept.
	 */
	public static void expScaledByMax(double[] logs) {
		double max = StatUtils.max(logs);
		for (int i = 0; i < logs.length; i++)
			logs[i] = Math.exp(logs[i] - max);
	}

	/**
	 * The characters of <code>a</code>, in its order and without repeats, that <code>b</code>
	 * also holds.
	 */
	public static char[] intersection(char[] a, char[] b) {
		StringBuilder ret = new StringBuilder();
		String sb = new String(b);
		for (char c : a)
			if (sb.indexOf(c) >= 0 && ret.indexOf(String.valueOf(c)) < 0)
				ret.append(c);
		return ret.toString().toCharArray();
	}
}
