package garvotra.rv;

import jbil.util.RandomManager;

import org.apache.commons.math.MathException;
import org.apache.commons.math.distribution.AbstractIntegerDistribution;

/**
 * An integer-valued random variable with a finite domain. The random variable
 * can be thought as a long single row: [lower limit, lower limit +
 * 1,...,upper limit - 1, upper limit]. Each cell has a weight, and the
 * distribution of the variable is proportional to those weights.
 * <p>
 * For example: let <code>weights=[1 2 2 5]</code>. Assuming
 * <code>lowerLimit=1</code>, the upper limit will be 4. The distribution is
 * <code>Pr(1)=1/10;Pr(2)=2/10;Pr(3)=2/10;Pr(4)=5/10</code>. Assuming
 * <code>lowerLimit=-1</code>, the upper limit will be 2. Distribution is
 * <code>Pr(-1)=1/10;Pr(0)=2/10;Pr(1)=2/10;Pr(2)=5/10</code>.
 */
public class IntegerIntervalDistribution extends AbstractIntegerDistribution {

	private static final long serialVersionUID = 4117547857748030286L;

	/**
	 * Weights need not sum to 1. Every probability is a weight divided by the cached sumOfWeights.
	 */
	private double[] weights;
	private double sumOfWeights;
	private int lowerLimit;

	/**
	 * Check if every number in <code>probs</code> is between 0 and 1, and the
	 * sum is equal to one.
	 * 
	 * @param probs
	 * @throws IllegalArgumentException
	 *             in case <code>probs</code> is not stochastic.
	 */
	private void checkStochasticity(double[] probs) {
		double sum = 0f;
		for (int i = 0; i < probs.length; i++) {
			if ((probs[i] < 0f) || (probs[i] > 1f)) {
				throw new IllegalArgumentException("Probabilities must be between 0 and 1");
			}
			sum += probs[i];
		}
		if (sum != 1f) {
			throw new IllegalArgumentException("Probabilities must sum up to 1");
		}
	}

	/**
	 * Check if every number in <code>probs</code> is non-negative.
	 * 
	 * @param probs
	 * @throws IllegalArgumentException
	 *             in case <code>probs</code> has a negative entry.
	 */
	private void validadeWeights(double[] probs) {
		for (int i = 0; i < probs.length; i++) {
			if (probs[i] < 0) {
				throw new IllegalArgumentException("Weights must be non-negative");
			}
		}
	}

	/**
	 * @param lowerLimit
	 * @param weights
	 */
	public IntegerIntervalDistribution(int lowerLimit, double[] weights) {
		super();
		// Negative weights are rejected, but zero weights are allowed.
		validadeWeights(weights);
		this.lowerLimit = lowerLimit;
        // Copied so the caller's array can change afterwards. With empty or all-zero weights,
        // sumOfWeights stays 0 and in-range probabilities become 0/0.
        this.weights = new double[weights.length];
        this.sumOfWeights = 0.0;
        for (int i=0;i<weights.length;i++) {
        	this.weights[i] = weights[i];
        	this.sumOfWeights += this.weights[i];
        }
	}

	@Override
	public double cumulativeProbability(int x) throws MathException {
		double sw = 0.0;
		// The loop stops at the upper limit, so x above the range gives 1 and x below lowerLimit
		// gives 0. For weights [1 2 2 5] and lowerLimit 1, x=2 gives 3/10.
		for (int l=lowerLimit; l<=x && l<lowerLimit+weights.length; l++) {
			sw += weights[l-lowerLimit];
		}
		return sw/sumOfWeights;
	}

	@Override
	protected int getDomainLowerBound(double p) {
		double limit = p * sumOfWeights;
		int lb = -1;
		double cumul = 0.0;
		while (cumul < limit) {
			cumul += weights[++lb];
		}
		return lowerLimit + lb - 1;
	}

	@Override
	protected int getDomainUpperBound(double p) {
		double limit = p * sumOfWeights;
		int ub = -1;
		double cumul = 0.0;
		while ((cumul <= limit) && (ub < weights.length - 1)) {
			cumul += weights[++ub];
		}
		return lowerLimit + ub;
	}

	public double probability(int x) {
		// For lowerLimit -1 and weights [1 2 2 5], probability(0) = 2/10.
		if ((x < lowerLimit) || (x >= lowerLimit+weights.length)) return 0.0;
		else return weights[x-lowerLimit]/sumOfWeights;		
	}

	/**
	 * Sample from the distribution. Samples using RandomManager.getInstance().getRandomStream().
	 * @return an integer randomly sampled from the distribution.
	 */
	public int sample() {
		// Picks a point in [0, sumOfWeights) and walks cells until the running weight reaches it;
		// the last cell added is the sample. For weights [1 2 2 5], lowerLimit 1 and pick 4.2, the
		// sums are 1, 3, 5, so i=3 and the result is 3.
		double pick = RandomManager.getInstance().getRandomStream().nextDouble() * sumOfWeights;
		int i=0;
		double sum = 0.0;
		while ((i < weights.length) && (sum < pick)) {
			sum += weights[i++];
		}
		return lowerLimit + i -1;
	}
	
}
