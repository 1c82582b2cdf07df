package jbil.rv;

import umontreal.iro.lecuyer.randvar.RandomVariateGenInt;
import umontreal.iro.lecuyer.rng.RandomStream;

public class IntIntervalGen extends RandomVariateGenInt{
	/** The lower limit of the interval */
	private int lowerLimit;
	
	/** The weights of the interval intervals. */
	private double[] weights;
	
	/** The sum of the weights. */
	private double sumOfWeights;
	
	/**
	 * Creates a new random variate generator
	 * 
	 * @param s
	 *            The random stream used as a generator
	 * @param dist
	 *            The distribution with which variates are generated
	 */
	public IntIntervalGen(RandomStream s, IntIntervalDist dist){
		super(s,dist);
		// Decodes the layout written by IntIntervalDist: params[0] is the lower limit, the
		// remaining entries are the weights.
		double[] params=dist.getParams();
		lowerLimit= (int)params[0];
		weights= new double[params.length-1];
		sumOfWeights=0;
		for (int i=1;i<params.length;i++){
			weights[i-1]=params[i];
			sumOfWeights+=params[i];
		}
	}
	public int nextInt() {
		double pick = getStream().nextDouble()*sumOfWeights;
		int i;
		double sum=0;
		// Adds weights until the running sum reaches pick, leaving i one past the chosen slot,
		// hence the -1 below. Example: weights {1, 2}, pick 1.5: sums 1 then 3, i = 2, result
		// lowerLimit + 1.
		for (i=0;i<weights.length && sum < pick;sum+=weights[i],i++);
		return lowerLimit+i-1;
	}
	
	public double nextDouble() {
		return (double) nextInt();
	}

}
