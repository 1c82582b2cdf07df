package garvotra.rv.test;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

import garvotra.rv.SumOfBinomialsDistribution;

import org.apache.commons.math.distribution.BinomialDistribution;
import org.apache.commons.math.distribution.BinomialDistributionImpl;

public class SumOfBinomialsDistributionTest extends TestCase {
	
	/**
	 * Three binomials of 8 trials give a largest value of 24, so x from 25 to 32 should add 0 and
	 * the running sum should reach 1.
	 */
	public void testProbability() throws Exception {
		List<BinomialDistribution> bins = new ArrayList<BinomialDistribution>();
		bins.add(new BinomialDistributionImpl(8, 0.35));
		bins.add(new BinomialDistributionImpl(8, 0.5));
		bins.add(new BinomialDistributionImpl(8, 0.5));
		SumOfBinomialsDistribution sob = new SumOfBinomialsDistribution(bins);
		double sp = 0f;
		for (int x=0; x<=32; x++) {
			double p;
			System.out.println("Pr="+(p = sob.probability(x)));
			System.out.println("SUM Pr="+(sp += p));
			if (x > 24)
				assertEquals(0.0, p);
		}
		assertEquals(1.0, sp, 1e-9);
		assertEquals(1.0, sob.cumulativeProbability(24), 1e-9);
		// Pr(0) is the chance that all 24 trials fail.
		assertEquals(Math.pow(0.65, 8) * Math.pow(0.5, 16), sob.probability(0), 1e-15);
	}

}
