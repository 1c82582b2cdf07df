package garvotra.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jbil.util.RandomManager;
import jbil.util.RandomUtilities;

import garvotra.common.BitArray;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.mutable.MutableInt;
import org.apache.commons.math.util.MathUtils;

/**
 * Class to work with combinations. A combination is considered to be a series
 * of P integers taken from the set {0, 1,..., N-1}. The total number of
 * possible combinations must be smaller than 2^31. The elements in the
 * combination are always sorted in <b>increasing</b> order.
 */
public class Combination {

	/**
	 * Validate the given coefficients for N choose P.
	 */
	private static void validateCoefs(int n, int p) {
		if (n < 0 || p < 0 || p > n)
			throw new IllegalArgumentException(
					"Illegal combination coefficient. We must have N>=0 and 0<=P<=N");
		// Capping at Integer.MAX_VALUE keeps the int cast of the count and the per-rank flag array
		// below within range.
		if (MathUtils.binomialCoefficient(n, p) > Integer.MAX_VALUE)
			throw new IllegalArgumentException(
					"The given coefficients result in a too large number of combinatios.");
	}

	/**
	 * Sample a combination from the set {0,..,N-1} choose P
	 * 
	 * @param n
	 *            the number of elements in the set to be chosen.
	 * @param p
	 *            how many elements will be choose.
	 * @return an array of integers of size P with elements sorted in increasing
	 *         order.
	 */
	public static int[] sampleCombination(int n, int p) {
		validateCoefs(n, p);
		// The first p entries of the shuffle are taken, then sorted to meet the class rule of
		// increasing order.
		int[] ret = ArrayUtils.subarray(RandomUtilities.shuffle(n), 0, p);
		Arrays.sort(ret);
		return ret;
	}

	/**
	 * Sample several combination from the set {0,..,N-1} choose P
	 * 
	 * @param nbCombinations
	 *            how many combinations to sample. Cannot be greater than the
	 *            total number of possible combinations if the withReplacement
	 *            argument is <i>false</i>.
	 * @param n
	 *            the number of elements in the set to be chosen.
	 * @param p
	 *            how many elements will be choose.
	 * @param withReplacement
	 *            should we sample combinations with replacement or without
	 *            replacement.
	 * @return a list of int[] arrays of size P with elements sorted in
	 *         increasing order (distinct when sampled without replacement).
	 */
	public static List<int[]> sampleCombinations(int nbCombinations, int n,
			int p, boolean withReplacement) {
		validateCoefs(n, p);
		if (nbCombinations < 0)
			throw new IllegalArgumentException(
					"The number of combinations must be non-negative");
		if (withReplacement) {
			List<int[]> ret = new ArrayList<int[]>(nbCombinations);
			for (int i = 0; i < nbCombinations; i++)
				ret.add(sampleCombination(n, p));
			return ret;
		} else {
			// Cannot overflow, because validateCoefs has already bounded this by
			// Integer.MAX_VALUE.
			int binom = (int) MathUtils.binomialCoefficient(n, p);
			if (nbCombinations > binom)
				throw new IllegalArgumentException(
						"The requested number of combinations is bigger than the "
								+ "total number of distinct combinations.");
			List<int[]> ret = new ArrayList<int[]>(nbCombinations);
			// One flag per combination rank, all starting unselected.
			BitArray keep = new BitArray(binom);
			for (int i = 0; i < binom; i++)
				keep.append(false);
			// Draws ranks until nbCombinations distinct ones are flagged. Repeated draws are
			// retried, so requests close to binom may need many draws.
			for (int k = 0; k < nbCombinations;) {
				int i = RandomManager.getInstance().getRandomStream()
						.nextInt(0, binom - 1);
				if (!keep.get(i)) {
					keep.set(i, true);
					k++;
				}
			}
			// The enumeration visits combinations in lexicographic order, so the result follows
			// that order, not the draw order.
			enumerateAndStore(n, p, new int[p], -1, p, ret, new MutableInt(),
					keep);
			return ret;
		}
	}

	/**
	 * Return a list all possible combinations of P elements taken from {0,...,
	 * N-1}.
	 */
	public static List<int[]> getAllCombinations(int n, int p) {
		if (n < 0 || p < 0 || p > n)
			throw new IllegalArgumentException(
					"n and p must be non-negative with n>=p");
		List<int[]> ret = new ArrayList<int[]>(
				(int) MathUtils.binomialCoefficient(n, p));
		// For example, n=4 and p=2 give six arrays: [0,1] [0,2] [0,3] [1,2] [1,3] [2,3].
		enumerateAndStore(n, p, new int[p], -1, p, ret);
		return ret;
	}

	private static void enumerateAndStore(int n, int p, int[] partialCombin,
			int lastElement, int howManyLeft, List<int[]> result) {
		if (howManyLeft == 0)
			result.add(ArrayUtils.clone(partialCombin));
		else
			for (int i = lastElement + 1; i <= n - howManyLeft; i++) {
				partialCombin[p - howManyLeft] = i;
				enumerateAndStore(n, p, partialCombin, i, howManyLeft - 1,
						result);
			}
	}

	private static void enumerateAndStore(int n, int p, int[] partialCombin,
			int lastElement, int howManyLeft, List<int[]> result,
			MutableInt count, BitArray keep) {
		if (howManyLeft == 0) {
			// count is the lexicographic rank of this leaf, shared by all recursion levels. It
			// grows on every leaf, kept or not, so it lines up with the ranks drawn in [0,
			// binom-1].
			if (keep.get(count.intValue()))
				result.add(ArrayUtils.clone(partialCombin));
			count.increment();
		} else
			for (int i = lastElement + 1; i <= n - howManyLeft; i++) {
				partialCombin[p - howManyLeft] = i;
				enumerateAndStore(n, p, partialCombin, i, howManyLeft - 1,
						result, count, keep);
			}
	}
}
