/*
 * Checks a discrete distribution over the values 1 to 4 whose weights 1, 2, 2, 5 give
 * probabilities 0.1, 0.2, 0.2, 0.5.
 */
package garvotra.rv.test;

import junit.framework.TestCase;

import garvotra.rv.IntegerIntervalDistribution;

/**
 * Weights 1, 2, 2, 5 on the values 1 to 4.
 */
public class IntegerIntervalDistributionTest extends TestCase {

	private IntegerIntervalDistribution distribution = new IntegerIntervalDistribution(1, new double[] { 1, 2, 2, 5 });

	/**
	 * The largest x with P(X <= x) <= p, as commons-math defines it.
	 */
	public void testInverseCumulativeProbability() throws Exception {
		// The cumulative probabilities are 0.1, 0.3, 0.5 and 1.0, so the largest x within 0.3 is
		// 2, within 0.51 is 3, and within 1.0 is 4.
		assertEquals(2, distribution.inverseCumulativeProbability(0.3));
		assertEquals(3, distribution.inverseCumulativeProbability(0.51));
		assertEquals(4, distribution.inverseCumulativeProbability(1.0));
	}

	public void testSampleFollowsTheWeights() {
		int[] counts = new int[6];
		for (int i = 0; i < 20000; i++)
			counts[distribution.sample()]++;
		// Slots 0 and 5 lie outside the support and must stay empty; values 1 and 4 are checked
		// against 0.1 and 0.5.
		assertEquals(0, counts[0] + counts[5]);
		assertEquals(0.1, counts[1] / 20000., 0.03);
		assertEquals(0.5, counts[4] / 20000., 0.03);
	}
}
