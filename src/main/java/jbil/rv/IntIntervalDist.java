package jbil.rv;

import umontreal.iro.lecuyer.probdist.DiscreteDistributionInt;

/**
 * A simple generalization of the discrete uniform distribution, where we
 * choose a weight for each uniform event. 
 */
public class IntIntervalDist extends DiscreteDistributionInt{

	/** Store the weights. */
	private double[] weights;
	
	/** Params to be passed to the random variate generator. */
	private double[] params;
	
	/** Number of intervals = weights.length. */
	private int N;
	
	/** Sum of weights. */
	private double sumOfWeights;
	
	/** The lower limit of the distribution. */
	private int lowerLimit;
	
	/** checks if the weights are non-negative numbers. */
	private void validadeWeights(double[] probs){
		for (int i=0;i<probs.length;i++){
			if (probs[i] < 0.0){
				throw new IllegalArgumentException("Weights must be non-negative");
			}
		}
	}
	
	/**
	 * Value lowerLimit + i carries weights[i]; weights need not sum to 1 because every result is
	 * divided by their sum. If all weights are zero, every probability, mean and variance divides
	 * by zero.
	 */
	public IntIntervalDist(int lowerLimit, double[] weights){
		super();
		validadeWeights(weights);
		this.lowerLimit=lowerLimit;
		this.weights = new double[weights.length];
		// params[0] holds lowerLimit and params[1..N] the weights; IntIntervalGen reads exactly
		// this layout. Example: lowerLimit 3 and weights {1, 2} give params {3, 1, 2}.
		params = new double[weights.length+1];
		params[0]=lowerLimit;
		N= weights.length;
		sumOfWeights=0;
		for (int i=0;i<weights.length;i++){
			this.weights[i]=weights[i];
			params[i+1]=weights[i];
			sumOfWeights+=weights[i];
		}
	
	}

	/**
	 * Cumulative distribution function
	 * @param x
	 * @return the weight sum limited by x and divided by the sum of 
	 * all weights.
	 */
	public double cdf(int x) {
		double sum=0;
		int i;
		// Stops at x or at the last value, so x below lowerLimit gives 0 and x at or above
		// lowerLimit + N - 1 gives 1. Example: lowerLimit 3, weights {1, 2}: cdf(3) = 1/3.
		for (i=lowerLimit;i<=x && i < lowerLimit+N;i++) sum+=weights[i-lowerLimit];
		return sum/sumOfWeights;
	}

	public double prob(int x) {
		if (x>= lowerLimit && x<lowerLimit+N){
			return weights[x-lowerLimit]/sumOfWeights; 
		}
		return 0;
	}

	public double getMean() {
		double sum=0.0;
		for (int i=lowerLimit;i<lowerLimit+N;i++){
			sum+=i*weights[i-lowerLimit];
		}
		return sum/sumOfWeights;
	}

	public double[] getParams() {
		return params;
	}

	public double getStandardDeviation() {
		return Math.sqrt(getVariance());
	}

	public double getVariance() {
		double mean=getMean();
		double sum=0;
		for (int i=lowerLimit;i<lowerLimit+N;i++){
			sum+=weights[i-lowerLimit]*(i-mean)*(i-mean);
		}
		return sum/sumOfWeights;
	}


}
