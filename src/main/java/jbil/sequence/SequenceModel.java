package jbil.sequence;

/**
 * Interface for a sequence model.
 * 
 * Sequence models are objects which, given a sequence (or a prefix of a
 * sequence), allow to compute the likelihood of a sequence.
 * 
 * p-values and likelihood threshold are computed from a given temporary SequenceModel
 * or from the template model if none is provided.
 * 
 *
 */
public interface SequenceModel {

	/***************************************************************************
	 * ACCESS
	 **************************************************************************/
	/**
	 * Returns a reference to the Alphabet on which this model is built. Note
	 * that although the returned reference is to the original Alphabet, it
	 * should considered as read-only.
	 * 
	 * @return a Alphabet object, representing the Alphabet on which this model
	 *         is built.
	 */
	public Alphabet getAlphabet();

	/**
	 * Returns a sequence that adheres to the model.
	 * 
	 * @param length
	 *            the desired length of the sequence to sample.
	 * @return a sequence randomly chosen with respect to the model.
	 */
	public Sequence sample(int length);

	/**
	 * Returns <code>n</code> sequences that adheres to the model.
	 * 
	 * @param length
	 *            the desired length of the sequences to sample.
	 * @param n
	 *            number of sequences to sample.
	 * @return an array of <code>n</code> sequences randomly chosen with respect
	 *         to the model.
	 */
	public Sequence[] sampleN(int length, int n);

	/**
	 * Computes the likelihood of a given sequence according to the model.
	 * 
	 * @param sequence
	 *            the sequence to be considered.
	 * @return the likelihood of <code>sequence</code> according to the model.
	 */
	public double likelihood(Sequence sequence);

	/**
	 * Computes the likelihood of a given sequence according to the model.
	 * Only the sub-sequence bounded by <code>from</code> (inclusive) and
	 * <code>to</code> (exclusive) is computed.
	 * 
	 * @param sequence
	 *            the sequence to be considered.
	 * @param from
	 *            the starting (inclusive) position of the sequence to take into
	 *            account.
	 * @param to
	 *            the ending (exclusive) position of the sequence to take into
	 *            account.
	 * @return the likelihood of <code>sequence[from..to)</code> according to the
	 *         model.
	 */
	public double likelihood(Sequence sequence, int from, int to);

	/**
	 * Computes the likelihood that a given (partial) sequence is a prefix of a
	 * sequence sampled with the model.
	 * 
	 * @param prefix
	 *            the prefix to be considered.
	 * @return the likelihood of the prefix <code>prefix</code> according to the
	 *         model.
	 */
	public double prefixLikelihood(Sequence prefix);

	/**
	 * Computes the likelihood that a given (partial) sequence is a prefix of a
	 * sequence sampled with the model. Only the sub-sequence bounded by
	 * <code>from</code> (inclusive) and <code>to</code> (exclusive) is
	 * computed.
	 * 
	 * @param sequence
	 *            the sequence to be considered.
	 * @param from
	 *            the starting (inclusive) position of the sequence to take into
	 *            account.
	 * @param to
	 *            the ending (exclusive) position of the sequence to take into
	 *            account.
	 * @return the likelihood of <code>sequence[from..to)</code> according to
	 *         the model.
	 */
	public double prefixLikelihood(Sequence sequence, int from, int to);

	/**
	 * Computes the probability, according to the model, of the symbol found at
	 * a given position of a target sub-sequence.
	 * 
	 * @param position
	 *            the position to be considered.
	 * @param target
	 *            the target sequence.
	 * @param from
	 *            the starting (inclusive) position of the target to take into
	 *            account.
	 * @param to
	 *            the ending (exclusive) position of the target to take into
	 *            account.
	 * @param m
	 *            an additional model-dependent parameter.
	 * @return the probability of the symbol at the given position.
	 */
	public double positionProbability(int position, Sequence target,
			int from, int to, int m);

	/**
	 * Computes the p-value, with respect to this model, of a given sequence.
	 * 
	 * @param sequence
	 *            the query sequence.
	 * @return the p-value, with respect to the model, of the given sequence.
	 */
	public double pvalue(Sequence sequence);

	/**
	 * Computes the p-value, with respect to this model, of a sub-sequence of a
	 * given sequence.
	 * 
	 * @param sequence
	 *            the query sequence.
	 * @param from
	 *            the starting (inclusive) position of the query.
	 * @param to
	 *            the ending (exclusive) position of the query.
	 * @return the p-value, with respect to the model, of the given sub-sequence.
	 */
	public double pvalue(Sequence sequence, int from, int to);

	/**
	 * Computes the p-value, with respect to a given SequenceModel, of a given
	 * sequence.
	 * 
	 * @param sequence
	 *            the query sequence.
	 * @param testModel
	 *            the model to use to compute the distribution underlying the
	 *            sequence to test against.
	 * @return the p-value, with respect to <code>testModel</code>, of the given
	 *         sequence.
	 */
	public double pvalue(Sequence sequence, SequenceModel testModel);

	/**
	 * Computes the p-value, with respect to a given SequenceModel, of a
	 * sub-sequence of an input sequence.
	 * 
	 * @param sequence
	 *            the query sequence.
	 * @param from
	 *            the starting (inclusive) position of the query.
	 * @param to
	 *            the ending (exclusive) position of the query.
	 * @param testModel
	 *            the model to use to compute the distribution underlying the
	 *            sequence to test against.
	 * @return the p-value, with respect to <code>testModel</code>, of the given
	 *         sub-sequence.
	 */
	public double pvalue(Sequence sequence, int from, int to, SequenceModel testModel);

	/**
	 * Computes the log-likelihood threshold for sequences having a
	 * p-value lower than the value specified.
	 * 
	 * @param threshold
	 *            a p-value threshold value.
	 * @return the minimum log-likelihood value for alphabet sequences whose
	 *         p-value is lower than the threshold.
	 */
	public double likelihoodThreshold(double threshold);

	/**
	 * Computes the log-likelihood threshold associated to a sequence having a p-value
	 * value lower than the specified threshold, with respect to a <code>testModel</code>.
	 * 
	 * @param threshold
	 *            a p-value threshold.
	 * @param testModel
	 *            the model to use to compute the underlying distribution.
	 * @return the log-likelihood threshold with respect to <code>testModel</code>.
	 */
	public double likelihoodThreshold(double threshold, SequenceModel testModel);

}
