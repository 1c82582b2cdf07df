/*
 * Prints enumerated and sampled combinations for inspection; nothing is asserted, so these tests
 * fail only on an exception.
 */
package garvotra.util.test;

import java.util.List;

import junit.framework.TestCase;

import garvotra.util.Combination;

public class CombinationTest extends TestCase {
	public void testGetAllCombinations() {
		int n = 10;
		int p = 7;
		// C(10,7) gives 120 combinations, printed in increasing lexicographic order.
		List<int[]> combs = Combination.getAllCombinations(n, p);
		int k = 0;
		for (int[] comb : combs) {
			System.out.printf("\nComb %d: ", ++k);
			for (int j = 0; j < p; j++)
				System.out.print(comb[j] + " ");
		}
	}

	public void testSampleCombinations() {
		int n = 10;
		int p = 3;
		int nbCombinations = 20;
		List<int[]> combs = Combination.sampleCombinations(nbCombinations, n,
				p, true);
		System.out.println("With replacement");
		int k = 0;
		for (int[] comb : combs) {
			System.out.printf("\nComb %d: ", ++k);
			for (int j = 0; j < p; j++)
				System.out.print(comb[j] + " ");
		}
		System.out.println("\nWithout replacement");
		// 20 does not exceed C(10,3)=120, so the distinct-sample bound check passes; results come
		// back in enumeration order.
		combs = Combination.sampleCombinations(nbCombinations, n, p, false);
		k = 0;
		for (int[] comb : combs) {
			System.out.printf("\nComb %d: ", ++k);
			for (int j = 0; j < p; j++)
				System.out.print(comb[j] + " ");
		}
	}
}
