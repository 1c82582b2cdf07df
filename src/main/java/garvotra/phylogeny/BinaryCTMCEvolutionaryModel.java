package garvotra.phylogeny;

/**
 * Binary Continuos Time Markov Chain (CTMC) Evolutionary Model.
 * 
 *
 */
public class BinaryCTMCEvolutionaryModel extends EvolutionaryModel<Boolean> {
	
	// Parameters:
	// q(0,1) = alpha
	// q(1,0) = beta
	private double alpha;
	private double beta;
	
	/**
	 * Construct a BinaryCTMCEvolutionaryModel with params alpha and beta.
	 * 
	 * @param alpha
	 * @param beta
	 */
	public BinaryCTMCEvolutionaryModel(double alpha, double beta) {
		super();
		
		this.alpha = alpha;
		this.beta  = beta;
	}
	
	//
	// Methods from EvolutionaryModel<Boolean>
	//
	
	@Override
	protected double transitionProbability(Boolean from, Boolean to, double time) {
		
		// Closed-form two-state solution; each (from) row sums to 1. Example: alpha=beta=0.0001
		// and time=10 give P(false,false)=0.5+0.5*e^-0.002, about 0.999. If alpha and beta are
		// both 0, every branch divides 0 by 0 and returns NaN.
		double ret;
		
		if (from.booleanValue()==Boolean.FALSE.booleanValue() && to.booleanValue()==Boolean.FALSE.booleanValue()) {
			ret = beta/(alpha+beta)+alpha/(alpha+beta)*Math.exp(-(alpha+beta)*time);
		} else if (from.booleanValue()==Boolean.FALSE.booleanValue() && to.booleanValue()==Boolean.TRUE.booleanValue()) {
			ret = alpha/(alpha+beta)-alpha/(alpha+beta)*Math.exp(-(alpha+beta)*time);
		} else if (from.booleanValue()==Boolean.TRUE.booleanValue() && to.booleanValue()==Boolean.FALSE.booleanValue()) {
			ret = beta/(alpha+beta)-beta/(alpha+beta)*Math.exp(-(alpha+beta)*time);
		} else { // from is true and to is true
			ret = alpha/(alpha+beta)+beta/(alpha+beta)*Math.exp(-(alpha+beta)*time);
		} 
		
		return ret;
	}
	
	//
	// Accessors
	//
	
	public double getAlpha() {
		return alpha;
	}

	public void setAlpha(double alpha) {
		this.alpha = alpha;
	}

	public double getBeta() {
		return beta;
	}

	public void setBeta(double beta) {
		this.beta = beta;
	}
}
