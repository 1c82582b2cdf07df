package jbil.sequence;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import jbil.common.Pair;
import jbil.rv.IntIntervalDist;
import jbil.rv.IntIntervalGen;
import jbil.util.RandomManager;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.mutable.MutableDouble;

/**
 * Position-specific Markov model of a given order over fixed-length words. Each factor is (count +
 * pseudocount) / (count + pseudocount sum) from transitionsTree, with occ.second feeding the
 * numerator and occ.first the denominator. It also maps a likelihood to a p-value under a null
 * model, and a significance back to a score.
 */
public class MarkovFixedLengthSequenceModel extends AbstractFixedLengthSequenceModel {

	public static final int PVALUE_BRUTE_FORCE = 0;
	
	public static final int PVALUE_BRANCH_AND_BOUND = 1;
	
	public static final int PVALUE_ITERATIVE_REFINEMENT = 2;
	
	private int length;
	
	private int order;
	
	private Alphabet alphabet;
	
	public KMerCounter transitionsTree;

	private static final int DEFAULT_PVALUE_MODE = PVALUE_ITERATIVE_REFINEMENT;	
	private int pvalueMode;
	

	private final static double DEFAULT_OBSERVED_DATA_WEIGHT = Double.POSITIVE_INFINITY;
	private double observedDataWeight = DEFAULT_OBSERVED_DATA_WEIGHT;
	
	private double[] alphabetSizePowers;
	
	private static final double INFINITESIMAL_PC = 0.001;
	
	// precision --> start position --> seed k-mer --> (min,max)
	private Map<Double, List<Map<Sequence,Pair<Double,Double>>>> suffixLogScoreBounds;
	/**
	 * Level j lists every word of length j paired with its parent, which is the word without its
	 * last symbol. Level 0 holds only the empty word with a null parent. Levels run 0..order+1, so
	 * the tree grows as |A|^(order+1).
	 */
	List<List<Pair<Sequence,Sequence>>> kmersTree;
	/**
	 * Keyed by precision: [0][i] and [1][i] are lower and upper sums of position scores from i to
	 * the end.
	 */
	Map<Double, double[][] > minMaxUnboundSuffixLogLikelihood;
	
	/**
	 * Log-likelihoods closer than this are taken as equal by the p-values.
	 */
	private static final double TIE_TOLERANCE = 1e-9;

	public MarkovFixedLengthSequenceModel(Alphabet alphabet, int length, int order, KMerCounter transitionsTree) {
		super();
		if (length < 0) {
			throw new IllegalArgumentException("Sequence lenght must be non-negative");
		}
		if (order < 0) {
			throw new IllegalArgumentException("Markov order must be non-negative");
		}
		if (transitionsTree == null) {
			throw new IllegalArgumentException("Transition tree must be non-null");
		}
		this.alphabet = alphabet;
		this.length = length;
		this.order = order;
		this.pvalueMode = DEFAULT_PVALUE_MODE;
		this.transitionsTree = transitionsTree;
		
		// Exponents run 0..length; pseudocount indices stay in range because pos < length.
		alphabetSizePowers = new double[length+1];
		for (int i = 0; i < alphabetSizePowers.length; i++) {
			alphabetSizePowers[i] = Math.pow(alphabet.size(), i);
		}
	}
	
	
	
	public Alphabet getAlphabet() {
		return alphabet;
	}

	public int length() {
		return length;
	}

	/**
	 * 0 is accepted, and infinity selects the fixed pseudocount.
	 */
	public void setObservedDataWeight(double weight) {
		if (weight < 0) {
			throw new IllegalArgumentException("Weight must be non-negative.");
		}
		observedDataWeight = weight;
	}
	
	// Add a number of pseudocounts to avoid zeros, taking into account the length of the overall sequence
	private double pseudocount(int pos) {
		// An infinite weight ignores the number of training sequences and uses the fixed 0.001.
		if (Double.isInfinite(observedDataWeight)) {
			return INFINITESIMAL_PC;
		} else {
			// With a finite weight the pseudocount shrinks as the training set grows: |A|^(length
			// - min(order+1, pos+1)) / (0.001 + N)^weight. For |A| = 4, length 10, order 2 and pos
			// 5, the numerator is 4^7 = 16384.
			return alphabetSizePowers[length-Math.min(order+1, pos+1)]/Math.pow(INFINITESIMAL_PC+transitionsTree.sequenceCount(), observedDataWeight);
		}
	}
	
	// Taking into account the length of the overall sequence
	private double pseudocountSum(int pos) {
		if (Double.isInfinite(observedDataWeight)) {
			return alphabetSizePowers[1]*INFINITESIMAL_PC;
		} else {
			// The exponent here is always one less than in pseudocount, so in both branches this
			// is |A| times the per-symbol pseudocount. In the example above it is 4^8 = 65536 = 4
			// * 16384, so the pseudocounts of all |A| next symbols add up to the pseudocount of
			// their shared context.
			return alphabetSizePowers[length - Math.min(order,pos)]/Math.pow(INFINITESIMAL_PC+transitionsTree.sequenceCount(), observedDataWeight);
		}
	}
	
	@Override
	public double likelihood(Sequence word, int beginIndex) {
		double ret = 1;
		int i, endIndex;
		int iminusk; // The value of i - k (Markov k), namely where to begin searching for the prefix in the tree
		int k = order;
		endIndex = beginIndex + length;
		iminusk = beginIndex;
		for (i = beginIndex; i < endIndex; i++) {
			if (i - k - beginIndex > 0) {
				iminusk++; // Begin searching prefix at i-order
			}
			double occDen = 0;
			double occNum = 0;
			Pair<Integer, Integer> occ = transitionsTree.countOccurrences(word, iminusk, i+1, iminusk-beginIndex); // Search prefix of length min(k+1,j) starting at position i-k
			occNum = occ.second + pseudocount(i-beginIndex);
			occDen = occ.first + pseudocountSum(i-beginIndex);			
			ret *= (occNum)/(occDen);
		}
		return ret;
	}
	
	// TODO See maybe with passing beginIndex also instead of replacing word by the appropriate substring. 
	private double logLikelihood(Sequence word) {
		double ret = 0;
		int i, endIndex;
		int iminusk; // The value of i - k (Markov k), namely where to begin searching for the prefix in the tree
		int k = order;
		int beginIndex = 0;
		endIndex = beginIndex + length;
		iminusk = beginIndex;
		for (i = beginIndex; i < endIndex; i++) {
			if (i - k - beginIndex > 0) {
				iminusk++; // Begin searching prefix at i-order
			}
			double occDen = 0;
			double occNum = 0;
			Pair<Integer, Integer> occ = transitionsTree.countOccurrences(word, iminusk, i+1, iminusk-beginIndex); // Search prefix of length min(k+1,j) starting at position i-k
			occNum = occ.second + pseudocount(i-beginIndex);
			occDen = occ.first + pseudocountSum(i-beginIndex);			
			ret += Math.log((occNum)/(occDen));
		}
		return ret;
	}

	@Override
	public double prefixLikelihood(Sequence word, int beginIndex, int endIndex) {
		double ret = 1;
		int i;
		int iminusk; // The value of i - k (Markov k), namely where to begin searching for the prefix in the tree
		int k = order;
		iminusk = beginIndex;
		for (i = beginIndex; i < endIndex; i++) {
			if (i - k - beginIndex > 0) {
				iminusk++; // Begin searching prefix at i-order
			}
			double occDen = 0;
			double occNum = 0;
			Pair<Integer, Integer> occ = transitionsTree.countOccurrences(word, iminusk, i+1, iminusk-beginIndex); // Search prefix of length min(k+1,j) starting at position i-k
			occNum = occ.second + pseudocount(i-beginIndex);
			occDen = occ.first + pseudocountSum(i-beginIndex);			
			ret *= (occNum)/(occDen);
		}
		return ret;
	}

	/**
	 * One factor of the product: the caller supplies the window, and max(0, position - order) is
	 * its start in model positions.
	 */
	@Override
	public double positionProbability(int position, Sequence neighbourhoodSeq, int beginIndex, int endIndex, int letterPosition) {
		// Count number of occurrences of the sequence of size min(position+1,order)
		Pair<Integer, Integer> occ = transitionsTree.countOccurrences(neighbourhoodSeq, beginIndex, endIndex, Math.max(0, position-order));
		double occNum = occ.second + pseudocount(position);
		double occDen = occ.first + pseudocountSum(position);
		return occNum/occDen;
	}
	
	/**
	 * Sample according to the Markov model. 
	 */
	public Sequence sample() {
		Sequence ret = new ByteArraySequence(alphabet, length);
		double weights[] = new double[alphabet.size()];
		int s;
		int iminusk = 0; // The value of i - k (Markov k), namely where to begin searching for the prefix in the tree
		for (int i = 0; i < length; i++) {
			if (i-order > 0) {
				iminusk++; // Begin searching prefix at i-k
			}
			// Each candidate symbol is written at i in turn to score it against the prefix already
			// drawn; the draw below then overwrites the last trial symbol.
			for (s = 0; s < alphabet.size(); s++) {
				ret.setSymbolAt(i, alphabet.get(s));				
				Pair<Integer, Integer> occ = transitionsTree.countOccurrences(ret, iminusk, i+1, iminusk); // Search prefix of length min(k+1,j) starting at position i-k
				double occNum = occ.second + pseudocount(i);
				double occDen = occ.first + pseudocountSum(i);
				weights[s] = occNum/occDen;
			} // End for (s : size)
			// Choose a letter for position i from the transition probabilities found
			IntIntervalGen gen = new IntIntervalGen(RandomManager.getInstance().getRandomStream(), new IntIntervalDist(0, weights));
			ret.setSymbolAt(i, alphabet.get(gen.nextInt()));
			
		} // End for (i : length)
		return ret;
	}

	
	
	public int getPvalueMode() {
		return pvalueMode;
	}

	public void setPvalueMode(int pvalueMode) {
		this.pvalueMode = pvalueMode;
	}

	@Override
	public double pvalue(Sequence word, int beginIndex, SequenceModel nullModel) {
		// The word's score is a sum of logs, as the enumerations below add them. Words of equal
		// likelihood can still differ in the last bits when their logs are added in another order,
		// or as prefix and suffix bounds, so the threshold is lowered by TIE_TOLERANCE to count
		// them, the word itself included.
		return pvalue(logLikelihood(word, beginIndex, Double.POSITIVE_INFINITY) - TIE_TOLERANCE, nullModel);
	}
	
	private double pvalue(double logLkl, SequenceModel nullModel) {
		// Unknown modes fall back to iterative refinement. A zero likelihood gives a log of
		// negative infinity.
		switch (pvalueMode) {
			case PVALUE_BRUTE_FORCE: return pvalueBF(logLkl, nullModel);
			case PVALUE_BRANCH_AND_BOUND: return pvalueBAndB(logLkl, nullModel);
			case PVALUE_ITERATIVE_REFINEMENT: return pvalueIterativeRefinement(logLkl, nullModel);
			default: return pvalueIterativeRefinement(logLkl, nullModel);
		}
	}
	
	private double pvalueBF(double logLkl, SequenceModel nullModel) {
		MutableDouble pval = new MutableDouble(0);
		// Start from the empty prefix
		enumerateAndCountMoreOrEquallyLikely(SequenceFactory.getInstance().newSequence(alphabet),0,logLkl,nullModel,pval);
		return pval.doubleValue();
	}
	
	/**
	 * Depth-first enumeration of all |A|^length words, so cost grows exponentially with length.
	 * The score of the symbol just appended is added on entry, so prefixLogLkl covers only the
	 * symbols before it.
	 */
	private void enumerateAndCountMoreOrEquallyLikely(Sequence prefix, double prefixLogLkl, double threshold, SequenceModel nullModel, MutableDouble probBetter){
		double partialLogLkl = prefixLogLkl;
		if (prefix.length() > 0) {
			int i = prefix.length()-1;
			int iminusk = Math.max(i - order, 0);
			Pair<Integer, Integer> occ = transitionsTree.countOccurrences(prefix, iminusk, prefix.length(), iminusk); 
			partialLogLkl += Math.log((occ.second + pseudocount(i))/(occ.first + pseudocountSum(i)));
		}
		if (prefix.length() == length){
			if (partialLogLkl >= threshold) {
				probBetter.add(nullModel.likelihood(prefix));
			}
		} else {
			for (Symbol s : prefix.getAlphabet()){
				prefix.append(s);
				enumerateAndCountMoreOrEquallyLikely(prefix, partialLogLkl, threshold, nullModel, probBetter);
				prefix.delete(prefix.length()-1,prefix.length());
			}
		}
	}

	private double pvalueBAndB(double logLkl, SequenceModel nullModel) {
		
		return pvalueBAndB(logLkl, Double.POSITIVE_INFINITY, nullModel);
	}
	
	/**
	 * 
	 * @param precision 1/precision is the granularity the transition probabilities are truncated to
	 */
	private double pvalueBAndB(double logLkl, double precision, SequenceModel nullModel){
		MutableDouble probBetter = new MutableDouble(0);
		// Start from the empty prefix
		branchAndBound(SequenceFactory.getInstance().newSequence(alphabet),0,logLkl,precision,nullModel,probBetter);
		return probBetter.doubleValue();
	}
	
	private void branchAndBound(Sequence prefix, double prefixLogLkl, double threshold, double precision, SequenceModel nullModel, MutableDouble probBetter){
		double partialLogLkl = prefixLogLkl;
		if (prefix.length() > 0) {
			int i = prefix.length()-1;
			int iminusk = Math.max(i - order, 0);
			Pair<Integer, Integer> occ = transitionsTree.countOccurrences(prefix, iminusk, prefix.length(), iminusk); 
			// Each factor is rounded with the same precision as the suffix bounds, so partial
			// score plus bounds compare on one scale.
			partialLogLkl += Math.log(round((occ.second + pseudocount(i))/(occ.first + pseudocountSum(i)), precision));
		}
		if (prefix.length() == length){
			if (partialLogLkl >= threshold) {
				probBetter.add(nullModel.likelihood(prefix));
			}
		} else {
			// Compute bounds on suffix likelihood
			Pair<Double,Double> bounds = minMaxSuffixLogLikelihood(prefix, precision);
			// If even the lowest completion clears the threshold, every completion counts, so the
			// null model's prefix likelihood is added once instead of enumerating them. If even
			// the highest completion stays below, the branch adds nothing.
			if (partialLogLkl + bounds.first >= threshold) {
				// Whole branch is included					
				probBetter.add(nullModel.prefixLikelihood(prefix));
			} else if (partialLogLkl + bounds.second < threshold) {
				// Whole branch is excluded, do nothing
				
			} else {
				// Branch has not been eliminated, proceed
				for (Symbol s : prefix.getAlphabet()){
					// prefix is shared across the recursion, so every append must be undone by the
					// delete below before the next symbol is tried.
					prefix.append(s);
					branchAndBound(prefix, partialLogLkl, threshold, precision, nullModel, probBetter);
					prefix.delete(prefix.length()-1,prefix.length());
				}
			}			
		}
	}
	
	/**
	 * Creates, once per precision, one bounds map for each start position 0..length-1.
	 */
	private List<Map<Sequence, Pair<Double, Double>>> getSuffixLogScoreBounds(double precision) {
		if (suffixLogScoreBounds == null) {
			suffixLogScoreBounds = new HashMap<Double, List<Map<Sequence,Pair<Double,Double>>>>();
		}
		List<Map<Sequence, Pair<Double, Double>>> mapList = null;
		if (!suffixLogScoreBounds.containsKey(precision)) {
			mapList = new ArrayList<Map<Sequence, Pair<Double,Double>>>();
			for (int j = 0; j < length; j++) {
				mapList.add(new HashMap<Sequence, Pair<Double,Double>>());
			}
			suffixLogScoreBounds.put(precision, mapList);
		} else {
			mapList = suffixLogScoreBounds.get(precision);
		}
		return mapList;
	}
	
	private Pair<Double, Double> minMaxSuffixLogLikelihood(Sequence prefix, double precision) {
		int startPos = prefix.length();
		// Bounds exist only for a non-empty suffix, so a full-length prefix is rejected.
		if (startPos < 0 || startPos >= length) {
			throw new IllegalArgumentException("Bad start position.");
		}
		// Only the last min(startPos, order) symbols affect later transition scores, so bounds are
		// cached per start position and per seed.
		Sequence seedKmer = null;
		if (prefix.length() <= order) {
			// The seed becomes a map key while branchAndBound keeps editing prefix in place, so
			// the short case stores a clone rather than prefix itself.
			seedKmer = prefix.clone();
		} else {
			seedKmer = prefix.subSequence(prefix.length()-order);
		}
		if (seedKmer.length() != Math.min(startPos,order)) {
			throw new IllegalArgumentException("Bad seed Kmer length.");
		}
		return minMaxSuffixLogLikelihood(startPos, seedKmer, precision);
	}
	
	/**
	 * Dynamic programme over positions startPos..length-1. mu[j - startPos] maps each reachable
	 * context to the (min, max) rounded log score gained since startPos. Contexts have length
	 * min(j, order), so the tree level used grows until j reaches order.
	 */
	private Pair<Double, Double> minMaxSuffixLogLikelihood(int startPos, Sequence seedKmer, double precision) {
		Map<Sequence, Pair<Double,Double>> boundsMap = getSuffixLogScoreBounds(precision).get(startPos);
		if (boundsMap.containsKey(seedKmer)) {
			return boundsMap.get(seedKmer);
		} else {	
			buildKmersTree();
			// Use Kmer trees		
			int minKJ = 0; // = min(j, order), used to refer to what tree level to be extending
			
			List<Map<Sequence, Pair<Double,Double>>> mu = new ArrayList<Map<Sequence,Pair<Double,Double>>>(); // List containing minMax suffix lkl for each position
			HashMap<Sequence,Pair<Double,Double>> muJPlusOne = new HashMap<Sequence, Pair<Double,Double>>();
			mu.add(new HashMap<Sequence,Pair<Double,Double>>());
			mu.get(0).put(seedKmer, new Pair<Double,Double>(0.,0.));
			for (int j = startPos; j < length; j++) {
				mu.add(new HashMap<Sequence,Pair<Double,Double>>());
				muJPlusOne.clear();
				minKJ = Math.min(j, order);
	
				for (Pair<Sequence, Sequence> newKmer : kmersTree.get(minKJ+1)) {
					// find (k-1) mer
					if (mu.get(j - startPos).containsKey(newKmer.first)) {
						Pair<Integer, Integer> occ = null;
						double occNum = 0, occDen = 0;
						Pair<Double,Double> prevMinMax = mu.get(j - startPos).get(newKmer.first);
						occ = transitionsTree.countOccurrences(newKmer.second, 0, newKmer.second.length(), Math.max(0,j-order));
						occNum = occ.second + pseudocount(j);
						occDen = occ.first + pseudocountSum(j);
						double positionScore = Math.log(round(occNum/occDen, precision));
						muJPlusOne.put(newKmer.second, new Pair<Double,Double>(prevMinMax.first + positionScore, prevMinMax.second + positionScore));
					}
				}
				// The following is equivalent to reducing mu[i] to k-mers
				if (j >= order) {
					// We need to reduce (k+1)-mers probabilities to get probabilities of k-mers
					for (Pair<Sequence, Sequence> kmer : kmersTree.get(order)) {
						// A k-mer that no reachable (k+1)-mer ends with keeps (+inf, -inf), and
						// such entries never win the final min or max.
						double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;
						for (Entry<Sequence, Pair<Double, Double>> entry : muJPlusOne.entrySet()) {
							if (entry.getKey().endsWith(kmer.second)) {
								if (entry.getValue().first <= min) {
									min = entry.getValue().first;
								}
								if (entry.getValue().second >= max){
									max = entry.getValue().second;
								}
							}
						}
						mu.get(j-startPos+1).put(kmer.second, new Pair<Double,Double>(min,max));
					}
				} else {
					// We are still computing mu[i] for i < k, thus no reduction in sequence size
					for (Entry<Sequence, Pair<Double, Double>> entry : muJPlusOne.entrySet()) {
						mu.get(j-startPos+1).put(entry.getKey(), entry.getValue());
					}
				}
			} // each j
			double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;
			for (Entry<Sequence, Pair<Double, Double>> entry : mu.get(length-startPos).entrySet()) {
				if (entry.getValue().first <= min) {
					min = entry.getValue().first;
				}
				if (entry.getValue().second >= max){
					max = entry.getValue().second;
				}
			}
			Pair<Double,Double> boundsPair = new Pair<Double,Double>(min,max);
			boundsMap.put(seedKmer, boundsPair);
			return boundsPair; 
		}
	} 

	

	/**
	 * Built once on first use; later calls return at once.
	 */
	private void buildKmersTree() {
		if (kmersTree != null) {
			return;
		} else {
			kmersTree = new ArrayList<List<Pair<Sequence,Sequence>>>();
			kmersTree.add(new ArrayList<Pair<Sequence,Sequence>>());
			kmersTree.get(0).add(new Pair<Sequence, Sequence>(null, SequenceFactory.getInstance().newSequence(alphabet)));
			for (int j = 1; j <= order+1; j++) {
				kmersTree.add(new ArrayList<Pair<Sequence,Sequence>>());
				for (Pair<Sequence, Sequence> prevKmer : kmersTree.get(j-1)) {
					for (Symbol s : alphabet) {
						Sequence newKmer = prevKmer.second.clone();
						newKmer.append(s);
						kmersTree.get(j).add(new Pair<Sequence, Sequence>(prevKmer.second, newKmer));
					}
				}	
			}				
		}
	}
	
	
	private static double round(double n, double precision) {
		// Truncates toward zero onto a grid of 1/precision, so a positive probability can only
		// move down. With precision 100, 0.12345 becomes 0.12, and anything below 0.01 becomes 0,
		// whose log is negative infinity. An infinite precision returns n unchanged instead of
		// multiplying by infinity.
		return Double.isInfinite(precision) ? n : ((long)(precision*n))/precision;
	}
	
	/**
	 * Same walk as likelihood, but each factor is rounded before multiplying, matching the scores
	 * used by the bounds and distributions.
	 */
	private double likelihood(Sequence word, int beginIndex, double precision) {
		double ret = 1;
		int i, endIndex;
		int iminusk; // The value of i - k (Markov k), namely where to begin searching for the prefix in the tree
		int k = order;
		endIndex = beginIndex + length;
		iminusk = beginIndex;
		for (i = beginIndex; i < endIndex; i++) {
			if (i - k - beginIndex > 0) {
				iminusk++; // Begin searching prefix at i-order
			}
			double occDen = 0;
			double occNum = 0;
			Pair<Integer, Integer> occ = transitionsTree.countOccurrences(word, iminusk, i+1, iminusk-beginIndex); // Search prefix of length min(k+1,j) starting at position i-k
			occNum = occ.second + pseudocount(i-beginIndex);
			occDen = occ.first + pseudocountSum(i-beginIndex);			
			ret *= round((occNum)/(occDen), precision);
		}
		return ret;
	}
	
	private double logLikelihood(Sequence word, int beginIndex, double precision) {
		double ret = 0;
		int i, endIndex;
		int iminusk; // The value of i - k (Markov k), namely where to begin searching for the prefix in the tree
		int k = order;
		endIndex = beginIndex + length;
		iminusk = beginIndex;
		for (i = beginIndex; i < endIndex; i++) {
			if (i - k - beginIndex > 0) {
				iminusk++; // Begin searching prefix at i-order
			}
			double occDen = 0;
			double occNum = 0;
			Pair<Integer, Integer> occ = transitionsTree.countOccurrences(word, iminusk, i+1, iminusk-beginIndex); // Search prefix of length min(k+1,j) starting at position i-k
			occNum = occ.second + pseudocount(i-beginIndex);
			occDen = occ.first + pseudocountSum(i-beginIndex);			
			ret += Math.log(round((occNum)/(occDen), precision));
		}
		return ret;
	}
		
	/**
	 * For every context this keeps, along the path with the largest gap, [exact log score, rounded
	 * log score, exact minus rounded]. Truncation only lowers a probability, so each gap is
	 * non-negative, and the result bounds how far a rounded score can fall below the exact one. A
	 * probability rounded to 0 makes the gap infinite, which callers test for.
	 */
	private double maxLogLikelihoodErrorDP(double precision) {
		buildKmersTree();
		Map<Sequence,double[]> tableK = new HashMap<Sequence,double[]>((int)alphabetSizePowers[order]);
		Map<Sequence,double[]> tableKPlusOne = new HashMap<Sequence,double[]>((int)alphabetSizePowers[order+1]);
		double zerozerozero[] = {0,0,0};
		tableK.put(kmersTree.get(0).get(0).second, zerozerozero);

		for (int j = 0; j < length; j++) {		
			int minKJ = Math.min(j, order); // = min(j, order), used to refer to what tree level to be extending
			// each endingKPlusOneMer tracked
			tableKPlusOne.clear();
			for (Pair<Sequence, Sequence> endingKPlusOneMer : kmersTree.get(minKJ+1)) {			
				Pair<Integer, Integer> occ = transitionsTree.countOccurrences(endingKPlusOneMer.second, 0, endingKPlusOneMer.second.length(), Math.max(0,j-order));
				double occNum = occ.second + pseudocount(j);
				double occDen = occ.first + pseudocountSum(j);
				double[] prevlkls = tableK.get(endingKPlusOneMer.first); 
				double[] lkls = new double[3];
				lkls[0] = prevlkls[0] + Math.log(occNum/occDen);
				lkls[1] = prevlkls[1] + Math.log(round(occNum/occDen,precision));
				lkls[2] = lkls[0] - lkls[1];
				tableKPlusOne.put(endingKPlusOneMer.second,lkls);
			}
			if (j >= order) {
				tableK.clear();
				// We need to reduce (k+1)-mers probabilities to get probabilities of k-mers
				for (Pair<Sequence, Sequence> kmer : kmersTree.get(order)) {
					double[] max= new double[3];
					Arrays.fill(max, 0);
					for (Entry<Sequence, double[]> entry : tableKPlusOne.entrySet()) {
						// Among the (k+1)-mers ending in this k-mer, only the one with the largest
						// gap survives; on a tie the later entry wins.
						if ((entry.getValue()[2] >= max[2]) && (entry.getKey().endsWith(kmer.second))){ 
							max[0] = entry.getValue()[0];
							max[1] = entry.getValue()[1];
							max[2] = entry.getValue()[2];
						}
					}
					tableK.put(kmer.second, max);
				}
			} else {
				// We are still computing tableK[i] for i < k, thus no reduction in sequence size
				tableK.clear();
				for (Entry<Sequence, double[]> entry : tableKPlusOne.entrySet()) {
					tableK.put(entry.getKey(), entry.getValue());
				}
			}
		} // for each j

		// Largest error over all k-mers
		double max = Double.MIN_VALUE;
		for (Entry<Sequence, double[]> entry : tableK.entrySet()) {
			if (entry.getValue()[2] >= max) {
				max = entry.getValue()[2];
			}
		}
		return max;
	}
	
	/**
	 * Results are cached by precision only, so they reflect observedDataWeight and the counts at
	 * the time of the first call.
	 */
	private double[][] computeMinMaxUnboundSuffixLogScores(double precision) {
		if (minMaxUnboundSuffixLogLikelihood == null) {
			minMaxUnboundSuffixLogLikelihood = new HashMap<Double, double[][]>();
		}
		if (minMaxUnboundSuffixLogLikelihood.containsKey(precision)) {
			return minMaxUnboundSuffixLogLikelihood.get(precision);
		} else {
			Sequence kmer = new ByteArraySequence(alphabet,order+1);
			double[][] bounds = new double[2][length];
			Arrays.fill(bounds[0], Double.NEGATIVE_INFINITY);
			Arrays.fill(bounds[1], 0);
			enumerateUnboundKMersAndComputeLogScoreBounds(kmer,precision,bounds);
			// Turns per-position values into suffix sums, so index i covers positions i..length-1.
			// For example, -1, -2, -0.5 become -3.5, -2.5, -0.5.
			for (int i = length -2; i >= 0; i--) {
				bounds[0][i] += bounds[0][i+1];
				bounds[1][i] += bounds[1][i+1];
			}
			minMaxUnboundSuffixLogLikelihood.put(precision, bounds);
			return bounds;
		}
	}
	
	/**
	 * Words shorter than order+1 score only their last position, where the context is still short.
	 * A full (k+1)-mer is scored at every position from order on, because counts are
	 * position-specific.
	 */
	private void enumerateUnboundKMersAndComputeLogScoreBounds(Sequence kmer, double precision, double[][] bounds) {
		if (kmer.length() < order+1) {
			int i = kmer.length()-1;
			if (i >= 0) {
				Pair<Integer, Integer> occ = transitionsTree.countOccurrences(kmer, 0, kmer.length(), 0); // Search prefix of length min(k+1,j) starting at position i-k
				double occNum = occ.second + pseudocount(i);
				double occDen = occ.first + pseudocountSum(i);
				double positionScore = Math.log(round(occNum/occDen, precision));
				if (positionScore < bounds[0][i]) {
					bounds[0][i] = positionScore;
				}
				if (positionScore > bounds[1][i]) {
					bounds[1][i] = positionScore;
				}
			}
			for (Symbol s : alphabet) {
				kmer.append(s);
				enumerateUnboundKMersAndComputeLogScoreBounds(kmer, precision, bounds);
				kmer.delete(kmer.length()-1,kmer.length());
			}			
		} else {
			int i;
			for (i = order; i < length; i++) {
				Pair<Integer, Integer> occ = transitionsTree.countOccurrences(kmer, 0, kmer.length(), i - order); // Search prefix of length min(k+1,j) starting at position i-k
				double occNum = occ.second + pseudocount(i);
				double occDen = occ.first + pseudocountSum(i);
				double positionScore = Math.log(round(occNum/occDen,precision));
				if (positionScore < bounds[0][i]) {
					bounds[0][i] = positionScore;
				}
				if (positionScore > bounds[1][i]) {
					bounds[1][i] = positionScore;
				}
			}
		}
	}

	// At i, the map is the list of possible log-likelihoods for the prefix ending at i-1
	private Map<Double, Double> logLikelihoodDistributionDP(double min, double max, double precision, SequenceModel nullModel) {
		int nbScores = 0; // Number of elements in the hashmap
		// An empty or reversed interval gives an empty map.
		if (min  >= max) {
			return new HashMap<Double, Double>();
		}
		Map<Sequence,Map<Double, Double>> tableK = new HashMap<Sequence,Map<Double, Double>>((int)alphabetSizePowers[order]);
		Map<Sequence,Map<Double, Double>> tableKPlusOne = new HashMap<Sequence,Map<Double, Double>>((int)alphabetSizePowers[order+1]);
		buildKmersTree();
		Map<Double, Double> startScoreMap = new HashMap<Double,Double>(1);
		startScoreMap.put((double)0, 1.);
		tableK.put(kmersTree.get(0).get(0).second, startScoreMap);
		double[][] minMaxSuffixLogScores = computeMinMaxUnboundSuffixLogScores(precision);
		for (int j = 0; j < length; j++) {		
			// each endingKPlusOneMer tracked
			tableKPlusOne.clear();
			// Every path was pruned at the previous position, so nothing can reach the interval.
			if (tableK.isEmpty()) {
				return new HashMap<Double, Double>();
			} else {
				// each kPlusOneMer coming from a kMer in tableK
				for (Pair<Sequence, Sequence> kPlusOneMer : kmersTree.get(Math.min(order, j)+1)) {
					Pair<Integer, Integer> occ = transitionsTree.countOccurrences(kPlusOneMer.second, 0, kPlusOneMer.second.length(), Math.max(0,j-order));
					double occNum = occ.second + pseudocount(j);
					double occDen = occ.first + pseudocountSum(j);
					double positionScore = Math.log(round(occNum/occDen,precision));
					double probNewSymbol = nullModel.positionProbability(j, kPlusOneMer.second, 0, kPlusOneMer.second.length(), kPlusOneMer.second.length()-1);
					Map<Double, Double> prevScoreMap = tableK.get(kPlusOneMer.first);
					// Symbols the null model gives zero probability add no mass, and contexts
					// pruned at an earlier position have no map.
					if (probNewSymbol > 0 && tableK.get(kPlusOneMer.first) != null) {
						Map<Double, Double> kPlusOneMerScoreMap = new HashMap<Double, Double>(prevScoreMap.size());
						tableKPlusOne.put(kPlusOneMer.second,kPlusOneMerScoreMap);
						// From each k-mer, compute log-score distribution
						for (Entry<Double, Double> prevScore : prevScoreMap.entrySet()) {
							// Before the last position a partial score survives only if its
							// unbound best and worst completions can still land in [min, max). At
							// the last position the finished score itself is tested.
							if (j < length-1) {
								// Keep only scores whose reachable range overlaps [min, max)
								if ((prevScore.getKey() + positionScore + minMaxSuffixLogScores[0][j+1] < max)
										&& (prevScore.getKey() + positionScore + minMaxSuffixLogScores[1][j+1] >= min)) {
									if (kPlusOneMerScoreMap.containsKey(prevScore.getKey() + positionScore)) {
										// This score has already been reached, update probs
										double newp = kPlusOneMerScoreMap.get(prevScore.getKey() + positionScore) + (prevScore.getValue()*probNewSymbol);
										kPlusOneMerScoreMap.put(prevScore.getKey() + positionScore, newp);
									} else {
										// New score, insert it
										kPlusOneMerScoreMap.put(prevScore.getKey() + positionScore, prevScore.getValue()*probNewSymbol);
									}
								}
							} else {
								if ((prevScore.getKey() + positionScore < max) && (prevScore.getKey() + positionScore >= min)){
									if (kPlusOneMerScoreMap.containsKey(prevScore.getKey() + positionScore)) {
										// This score has already been reached, update probs
										double newp = kPlusOneMerScoreMap.get(prevScore.getKey() + positionScore) + (prevScore.getValue()*probNewSymbol);
										kPlusOneMerScoreMap.put(prevScore.getKey() + positionScore, newp);
									} else {
										// New score, insert it
										kPlusOneMerScoreMap.put(prevScore.getKey() + positionScore, prevScore.getValue()*probNewSymbol);
									}
								}
							}
						}
					}
				} // for each kPlusOneMer
			} // if there is something in tableK
			tableK.clear();
			nbScores = 0;
			if (j >= order) {
				// Each (k+1)-mer ends with exactly one k-mer, so consumed entries are dropped to
				// shorten later scans. Removal waits until the scan ends because the map is being
				// iterated.
				List<Sequence> toRemove = new ArrayList<Sequence>((int)alphabetSizePowers[1]);
				// We need to reduce (k+1)-mers probabilities to get probabilities of k-mers
				for (Pair<Sequence, Sequence> kmer : kmersTree.get(order)) {
					for (Entry<Sequence, Map<Double, Double>> entryKPlusOne : tableKPlusOne.entrySet()) {
						if (entryKPlusOne.getKey().endsWith(kmer.second)){
							Map<Double, Double> kmerScores = null;
							if (!tableK.containsKey(kmer.second)) {
								kmerScores = new HashMap<Double,Double>();
								tableK.put(kmer.second,kmerScores);
							} else {
								kmerScores = tableK.get(kmer.second);
							}
							for (Entry<Double, Double> kPlusOneMerScore : entryKPlusOne.getValue().entrySet()) {
								if (kmerScores.containsKey(kPlusOneMerScore.getKey())) {
									// Score already reached, update probability
									double newp = kmerScores.get(kPlusOneMerScore.getKey()) + kPlusOneMerScore.getValue();
									kmerScores.put(kPlusOneMerScore.getKey(), newp);
								} else {
									// New score, insert it
									kmerScores.put(kPlusOneMerScore.getKey(), kPlusOneMerScore.getValue());
									// nbScores serves only as the initial capacity of the result
									// map.
									nbScores++;
								}							
							}
							toRemove.add(entryKPlusOne.getKey());
						}
					}
					// Remove computed k-mers
					for (Sequence seq : toRemove) {
						tableKPlusOne.remove(seq);
					}
					toRemove.clear();
				}
			} else {
				// We are still computing tableKPlusOne[i] for i < k, thus no reduction in sequence size
				for (Entry<Sequence, Map<Double, Double>> entry : tableKPlusOne.entrySet()) {
					tableK.put(entry.getKey(), entry.getValue());
					nbScores += entry.getValue().size();
				}
			}
		} // for each j

		// Merge the score distributions of all k-mers
		Map<Double, Double> ret = new HashMap<Double, Double>(nbScores);
		for (Entry<Sequence, Map<Double, Double>> entry : tableK.entrySet()) {
			for (Entry<Double, Double> score : entry.getValue().entrySet()) {
				// Merges the per-context maps, summing masses for equal scores.
				if (score.getKey()>= min && score.getKey() < max) {
					if (!ret.containsKey(score.getKey())) {
						ret.put(score.getKey(), score.getValue());
					} else {
						double newp = ret.get(score.getKey()) + score.getValue();
						ret.put(score.getKey(), newp);
					}
				}
			}
		}
		return ret;
	}


	/**
	 * Upper bound on the unrounded log-likelihood of any word: the best score at each position
	 * over all contexts, summed.
	 */
	private double maxUnboundLogScore() {
		double[] maxUnboundSuffixLogScores = new double[length];
		Sequence kmer = new ByteArraySequence(alphabet,order+1);
		Arrays.fill(maxUnboundSuffixLogScores, Double.NEGATIVE_INFINITY);
		enumerateUnboundKMers(kmer,maxUnboundSuffixLogScores);
		for (int i = length -2; i >= 0; i--) {
			maxUnboundSuffixLogScores[i] += maxUnboundSuffixLogScores[i+1];
		}
		return maxUnboundSuffixLogScores[0];
	}

	private void enumerateUnboundKMers(Sequence kmer, double[] maxUnboundSuffixLogScores) {
		if (kmer.length() < order+1) {
			int i = kmer.length()-1;
			if (i >= 0) {
				Pair<Integer, Integer> occ = transitionsTree.countOccurrences(kmer, 0, kmer.length(), 0); // Search prefix of length min(k+1,j) starting at position i-k
				double occNum = occ.second + pseudocount(i);
				double occDen = occ.first + pseudocountSum(i);
				double positionScore = Math.log(occNum/occDen);
				if (positionScore > maxUnboundSuffixLogScores[i]) {
					maxUnboundSuffixLogScores[i] = positionScore;
				}
			}
			for (Symbol s : alphabet) {
				kmer.append(s);
				enumerateUnboundKMers(kmer, maxUnboundSuffixLogScores);
				kmer.delete(kmer.length()-1,kmer.length());
			}			
		} else {
			int i;
			for (i = order; i < length; i++) {
				Pair<Integer, Integer> occ = transitionsTree.countOccurrences(kmer, 0, kmer.length(), i - order); // Search prefix of length min(k+1,j) starting at position i-k
				double occNum = occ.second + pseudocount(i);
				double occDen = occ.first + pseudocountSum(i);
				double positionScore = Math.log(occNum/occDen);
				if (positionScore > maxUnboundSuffixLogScores[i]) {
					maxUnboundSuffixLogScores[i] = positionScore;
				}
			}
		}
	}


	/**
	 * Precision goes 10, 100, ... up to 1e13, and the next step makes it infinite (no rounding).
	 * Each round sets alpha = logLkl - maxErr. A rounded score lies at most maxErr below the exact
	 * one, so every word whose exact score reaches logLkl has a rounded score of at least alpha.
	 */
	private double pvalueIterativeRefinement(double logLkl, SequenceModel nullModel) {
		double alpha, beta;
		double[][] minMaxUnbSuffScores = computeMinMaxUnboundSuffixLogScores(Double.POSITIVE_INFINITY);
		// The window starts one unit outside the unbound score range at infinite precision.
		alpha = minMaxUnbSuffScores[0][0] - 1;
		beta = minMaxUnbSuffScores[1][0] + 1;
		double precision = 1;
		double precisionUpdateFactor = 10;
		double maxGranularity = 10000000000000l;
		double s = 1;
		double pval = 0;
		boolean refined = false;
		boolean stop = false;
		// Stops once an exact round finds no scores, or once the accepted score equals logLkl
		// exactly.
		do {
			precision *= precisionUpdateFactor;
			if (precision > maxGranularity) {
				precision = Double.POSITIVE_INFINITY;
			}
			// TODO maybe put this out of the loop
			// Use dynamic programming to get maximum error on log-likelihood
			double maxErr = maxLogLikelihoodErrorDP(precision);
			if (Double.isInfinite(maxErr)) {
				// Unbounded error, set alpha to the minimum possible score
				alpha = minMaxUnbSuffScores[0][0] - 1;
			} else {
				alpha = logLkl - maxErr;
			}
			Map<Double, Double> possibleScoresDist = logLikelihoodDistributionDP(alpha, beta, precision, nullModel);
			double[] scores = ArrayUtils.toPrimitive(possibleScoresDist.keySet().toArray(new Double[0]));
			Arrays.sort(scores);
			int is;
			refined = false;
			if (scores.length == 0) {
				if (Double.isInfinite(precision)) {
					stop = true;
				}
			} else {
				// A rounded score at or above logLkl means the exact score is too, so that mass
				// can be counted.
				if (scores[0] >= logLkl) {
					is = 0;
					refined = true;
					s = scores[0];
				} else {
					// The empty body is intended: the loop moves is past scores within maxErr of
					// the previous one and stops at the first gap wider than maxErr.
					for (is = 1; is < scores.length && scores[is-1] >= scores[is]-maxErr; is++);
					if (is < scores.length && scores[is] >= logLkl) {
						refined = true;
						s = scores[is];
					}
				}
				if (refined && s >= logLkl) {
					if (scores[is] == beta) {
						System.out.println("scoreis=beta");
					}
					int nbSeq = 0;
					for (int i = is; i < scores.length; i++) {
						pval += possibleScoresDist.get(scores[i]);
					}
					// Lowering beta to the accepted score keeps the next, finer round from
					// counting the same mass again.
					beta = s;
				}
			}
		} while(!stop && s != logLkl);
		return pval;
	}


	public double likelihoodThreshold(double significance, SequenceModel nullModel){
		return Math.exp(pvalueToScore(significance,nullModel));
	}
	
	private double pvalueToScore(double pvalue, SequenceModel nullModel) {
		if (pvalue < 0 || pvalue > 1) {
			throw new IllegalArgumentException("The p-value must be between 0 and 1.");
		}
		Sequence emptyStr = SequenceFactory.getInstance().newSequence(alphabet);
		double alpha;
		double precision = 10;
		double precisionUpdateFactor = 10;
		double maxGranularity = 10000000000000l;
		boolean rightalpha = false;
		// Determine lower and upper bounds on observable log-likelihood
		Pair<Double, Double> minMaxLogLkl = minMaxSuffixLogLikelihood(emptyStr, precision);
		Map<Double,Double> logLklDist = logLikelihoodDistributionDP(minMaxLogLkl.first-1, minMaxLogLkl.second+1, precision, nullModel);
		double[] scores = ArrayUtils.toPrimitive(logLklDist.keySet().toArray(new Double[0]));
		Arrays.sort(scores);
		double p = 0; // probability mass
		int i = scores.length;
		// Find minimum score alpha that gives right p-value
		do {
			// A do-while always takes at least the highest score, so a p-value of 0 yields the top
			// score.
			p += logLklDist.get(scores[--i]);
		}while(p < pvalue && i > 0);
		alpha = scores[i];
		double maxErr = maxLogLikelihoodErrorDP(precision);
		// alpha is accepted only when the next lower score is more than maxErr away, so rounding
		// cannot have swapped them.
		rightalpha = (i != 0 && scores[i-1] < scores[i]-maxErr);
		while (!rightalpha) {			
			precision *= precisionUpdateFactor;
			if (precision > maxGranularity) {
				precision = Double.POSITIVE_INFINITY;								
			}
			double a, b;
			// An infinite alpha or maxErr gives no usable window around alpha, so the full bounds
			// are recomputed at the new precision.
			if (Double.isInfinite(alpha) || Double.isInfinite(maxErr)) {
				// If the last computed distribution has max likelihood with no precision error, compute new bounds
				minMaxLogLkl = minMaxSuffixLogLikelihood(emptyStr, precision);
				a = minMaxLogLkl.first-1;
				b = minMaxLogLkl.second+1;
			} else {
				// Otherwise use the bounds we got last time since they are not tighter
				a = alpha - maxErr;
				b = alpha + maxErr;
			}
			maxErr = maxLogLikelihoodErrorDP(precision);
			// Update the log-score distribution
			logLklDist = logLikelihoodDistributionDP(a, b, precision, nullModel);
			// Update the p-value associated to b
			p = pvalueBAndB(b, precision, nullModel);
			// Replace the probability of score b by its p-value
			if (logLklDist.containsKey(b)) {
				logLklDist.put(b, p);
				p = 0;
			}
			// Begin with p as the p-value of b before summing the latter with following scores
			scores = ArrayUtils.toPrimitive(logLklDist.keySet().toArray(new Double[0]));
			Arrays.sort(scores);
			// Find minimum score alpha that gives right p-value
			i = scores.length;
			do {
				p += logLklDist.get(scores[--i]);
			}while(p < pvalue && i > 0);
			if (i == 0) {
				// Even the smallest score gives a p-value that is too low, thus there might be lower scores
				alpha = scores[i];
				rightalpha = false;
			} else {
				if (i == scores.length) {
					// No more scores
					alpha = scores[i];
					rightalpha = (scores[scores.length-1] < b-maxErr);
				} else {
					alpha = scores[i];
					rightalpha = (scores[i-1] < scores[i]-maxErr);
				}
			}
			// With no rounding left the current alpha is exact, so refinement ends.
			if (Double.isInfinite(precision)) {
				rightalpha = true;
			}
		} // while(!rightalpha)
		if (Double.isInfinite(precision)) {
			return alpha;
		} // else
		// Recompute the distribution with precision Inf for alpha and alpha+max error
		logLklDist = logLikelihoodDistributionDP(alpha, alpha+maxErr, Double.POSITIVE_INFINITY, nullModel);
		boolean contained = false;
		if (logLklDist.containsKey(alpha+maxErr)) {
			logLklDist.remove(alpha+maxErr);
			contained = true;
		}
		p = pvalueBAndB(alpha+maxErr,precision, nullModel);
		scores = ArrayUtils.toPrimitive(logLklDist.keySet().toArray(new Double[0]));
		Arrays.sort(scores);
		// As above, scores are taken from the highest down until the p-value is reached.
		i = scores.length;
		while (i > 0 && p < pvalue) {
			p += logLklDist.get(scores[--i]);
		}
		if (i < scores.length) {
			return scores[i];
		}
		// No exact score in the window: the p-value was reached above it, or lies below it.
		return p < pvalue ? alpha : alpha+maxErr;
	}
}
