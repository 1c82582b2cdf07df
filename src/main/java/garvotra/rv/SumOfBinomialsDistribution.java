package garvotra.rv;

import java.util.List;

import org.apache.commons.math.MathException;
import org.apache.commons.math.distribution.AbstractIntegerDistribution;
import org.apache.commons.math.distribution.BinomialDistribution;

/**
 * Distribution of a sum of independent binomial variables, found by enumerating every way to split
 * a value among the terms.
 */
public class SumOfBinomialsDistribution extends AbstractIntegerDistribution {

	private static final long serialVersionUID = -1328642321672856611L;
	int nbTerms;
	int maxVal;
	List<BinomialDistribution> binomials;
	
	
	public SumOfBinomialsDistribution(List<BinomialDistribution> binomials) {
		this.binomials = binomials;
		nbTerms = binomials.size();
		// The total number of trials is the largest value the sum can take.
		maxVal = 0;
		for (BinomialDistribution bin : binomials) {
			maxVal += bin.getNumberOfTrials();
		}
	}

	@Override
	public double cumulativeProbability(int x) throws MathException {
		if (x < 0) return 0f;
		else if (x > maxVal) return 1f;
		else {
			double ret = 0f;
			// Sums the point probabilities from 0 upward, so each call pays for x+1 enumerations.
			for (int i=0; i<=x; i++) {
				ret += probability(i);
			}
			return ret;
		}
	}

	@Override
	protected int getDomainLowerBound(double x) {
		return -1;
	}

	@Override
	protected int getDomainUpperBound(double x) {
		return maxVal;
	}

	@Override
	public double probability(int x) {
		if ((x < 0) || (x > maxVal))
			return 0f;
		else {
			// Cost grows with the number of splits, C(x+n-1, n-1) for n terms. Three terms and
			// x=10 give C(12,2)=66 products.
			return partitionAndSumProbability(binomials.size(),x,0,0,new int[binomials.size()]);
		}
	}

	/**
	 * @param nbTerms
	 *            the number of terms in the sum
	 * @param sum
	 *            the value the terms must sum up to
	 * @param nbTermsSoFar
	 *            the number of terms already fixed
	 * @param sumSoFar
	 *            the sum of the terms already fixed
	 * @param terms
	 *            the terms fixed so far
	 * @return the sum, over every split of <code>sum</code> into
	 *         <code>nbTerms</code> non-negative integers, of the product of the
	 *         individual probabilities of the binomial distributions at each term.
	 */
	private double partitionAndSumProbability(int nbTerms, int sum, int nbTermsSoFar, int sumSoFar, int[] terms) {
		if (nbTermsSoFar == nbTerms-1) { // the last term takes the remainder
			// The terms array is shared across the recursion and overwritten on the way down.
			// Every slot is set before the product reads it.
			terms[nbTermsSoFar] = sum - sumSoFar;
			double ret = 1f;
			for (int i=0; i<terms.length; i++) {
				ret *= binomials.get(i).probability(terms[i]);
			}
			return ret;
		} else {
			double ret = 0f;
			// nextTerm runs only up to what remains, so every term stays non-negative and all
			// terms add up to exactly sum.
			for (int nextTerm=0;nextTerm<=sum-sumSoFar; nextTerm++) {
				terms[nbTermsSoFar] = nextTerm;
				ret += partitionAndSumProbability(nbTerms, sum, nbTermsSoFar+1, sumSoFar + nextTerm, terms);
			}
			return ret;
		}
	}

}
