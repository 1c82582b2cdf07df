package jbil.sequence;

/**
 * Abstract implementation for {@link FixedLengthSequenceModel}s probabilities over sequences.
 * Useful when some specialization can benefit from extending the default 
 * model probability calculations.
 */
public abstract class AbstractFixedLengthSequenceModel implements FixedLengthSequenceModel{
		
	/**
	 * Computes the likelihood of an exact match of a given <code>Sequence</code> to my
	 * model; if this match length is distinct from my length, returns 0.
	 * @param word The <code>Sequence</code> to be matched. 
	 * @return The likelihood of an exact match of this <code>Sequence</code> to
	 * my model.
	 */
	public double likelihood(Sequence word){
		// Matching always starts at index 0 and covers length() symbols.
		return likelihood(word,0);
	};
	
	/**
	 * Computes the likelihood of an exact match of a given <code>Sequence</code> to my
	 * model; if this match length is distinct from my length, returns 0. In this 
	 * method, the matched portion of the <code>sequence</code> is delimited by the
	 * two parameters, with <code>beginIndex</code> index inclusive and
	 * <code>endIndex</code> exclusive.
	 * @param word The <code>Sequence</code> to be matched. 
	 * @param beginIndex The beginning of the matching (inclusive).
	 * @param endIndex The end of matching (exclusive).
	 * @return If <code>endIndex - beginIndex == length</code>, returns 
	 * <code>likelihood(word, beginIndex)</code>, else returns 0.
	 */
	public double likelihood(Sequence word, int beginIndex, int endIndex){
		// A window of any other length is not a match, so it yields 0 instead of an error.
		if (endIndex - beginIndex != length())
			return 0;
		else
			return likelihood(word, beginIndex);
	};

	
	/**
	 * Computes the likelihood of finding at least one occurrence
	 * of me while searching the given {@link Sequence}.
	 * @param sequence The {@link Sequence} to search for me in.
	 * @return The likelihood of finding at least one occurrence of me in
	 * the given {@link Sequence}
	 */
	public double prefixLikelihood(Sequence sequence){
		// Searches the whole sequence, from index 0 to its length.
		return prefixLikelihood(sequence, 0, sequence.length());
	}
	
	/**
	 * Calculates the p-value of a given {@link Sequence} being a matching
	 * to this model; that is, the probability this model has of generating
	 * a sequence as unusual as this regarding to another {@link SequenceModel}
	 * <code>nullModel</code>. Implicitly uses a
	 * {@link UniformFixedLengthSequenceModel} as the <code>nullModel</code>.
	 * @param word The {@link Sequence} to be evaluated. 
	 * @return The probability this model has of generating a {@link Sequence} less
	 * probable than this regarding to <code>nullModel</code>.
	 */
	public double pvalue(Sequence word){
		// Every call builds a new uniform null model over the same alphabet and length.
		return pvalue(word, 0, new UniformFixedLengthSequenceModel(getAlphabet(),length()));
	};

	/** Implicitly uses a rather dumb <code>nullModel</code>,
	 * a {@link UniformFixedLengthSequenceModel}. */
	public double pvalue(Sequence word, int beginIndex){
		return pvalue(word, beginIndex, new UniformFixedLengthSequenceModel(getAlphabet(),length()));
	};
	
	/** Implicitly uses a rather dumb <code>nullModel</code>,
	 * a {@link UniformFixedLengthSequenceModel}. */
	public double pvalue(Sequence word, int beginIndex, int endIndex){
		return pvalue(word, beginIndex, endIndex, new UniformFixedLengthSequenceModel(getAlphabet(),length()));
	};
	
	public double pvalue(Sequence word, SequenceModel nullModel){
		return pvalue(word,0,nullModel);
	}
	
	public double pvalue(Sequence word, int beginIndex, int endIndex, SequenceModel nullModel){
		// A wrong-length window gets 1.0, the least significant p-value, in line with the
		// likelihood of 0 above.
		if (endIndex - beginIndex != length())
			return 1.0;
		else
			return pvalue(word, beginIndex, nullModel);
	}

	/** Implicitly uses a rather dumb <code>nullModel</code>,
	 * a {@link UniformFixedLengthSequenceModel}. */
	public double likelihoodThreshold(double significance){
		return likelihoodThreshold(significance, new UniformFixedLengthSequenceModel(getAlphabet(),length()));
	};
	
	/**
	 * The length argument must equal length(); any other value throws instead of producing a
	 * sample of a different length.
	 */
	public Sequence sample(int length){
		if (length != length())
			throw new IllegalArgumentException("Invalid word length.");
		else return sample();
	};
	
	public Sequence[] sampleN(int sampleSize, int length){
		if (length != length())
			throw new IllegalArgumentException("Invalid word length.");
		else return sampleN(sampleSize);
	};
	
	/** Default implementation. */
	public Sequence[] sampleN(int sampleSize){
		// A sampleSize of 0 gives an empty array; a negative one throws NegativeArraySizeException
		// here.
		Sequence[] ret = new Sequence[sampleSize];
		for (int i=0;i<sampleSize;i++)
			ret[i] = sample();
		return ret;
	}
}
