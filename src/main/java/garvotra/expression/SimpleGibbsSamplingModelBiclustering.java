/*
 * Searches a numeric matrix for one bicluster, which is a set of rows and a set of columns, by
 * Gibbs sampling two arrays of membership flags. loadInputs reads and checks the parameters. run
 * then draws random starting flags and repeats sweeps. Each sweep resamples every row flag against
 * the current columns, then every column flag against the new row split, scoring both with normal
 * densities fitted per column to the bicluster rows and the background rows. A state machine
 * counts sweeps through a burn-in phase and then a sampling phase, and the flags left after the
 * last sweep become the output.
 */
package garvotra.expression;

import java.util.Arrays;

import jbil.common.AbstractAlgorithm;
import jbil.common.BadInputException;
import jbil.common.Pair;
import jbil.util.ArrayPrinter;
import jbil.util.ArrayUtilities;
import jbil.util.BooleanArrayUtilities;
import jbil.util.RandomManager;

import garvotra.common.Matrix;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.math.stat.StatUtils;

import umontreal.iro.lecuyer.probdist.NormalDist;
import umontreal.iro.lecuyer.rng.RandomStream;

public class SimpleGibbsSamplingModelBiclustering extends AbstractAlgorithm {

	/*
	 * Input parameters
	 */
	public static final String DATA_MATRIX = "Data matrix";
	// The burnin method parameter and related constants
	public static final String BURN_IN_METHOD = "Burn in size method";
	/**
	 * FIXED_BURN_IN ends burn-in once the sweep count reaches BURN_IN. ADAPTIVE_BURN_IN reads no
	 * input and ends it once the count exceeds DEFAULT_MAX_BURN_IN (see converged).
	 */
	public static final int FIXED_BURN_IN = 0;
	public static final int ADAPTIVE_BURN_IN = 1;
	// The burn in parameter (if method is FIXED_BURN_IN)
	public static final String BURN_IN = "Burn in size";
	// The sample size method parameter and related constants
	public static final String SAMPLE_SIZE_METHOD = "Sample size method";
	public static final int FIXED_SAMPLE_SIZE = 0;
	public static final int ADAPTIVE_SAMPLE_SIZE = 1;
	// The sample size parameter (if method is FIXED_SAMPLE_SIZE)
	public static final String SAMPLE_SIZE = "Sample size";
	/**
	 * Must be a positive Integer. Each try reruns burn-in and sampling, starting from the flags
	 * the previous try left.
	 */
	public static final String CONVERGENCE_TRIES = "Max. number of convergence tries";

	/*
	 * Output parameters
	 */
	// The cluster parameter: the rows and the columns of the bicluster
	public static final String BICLUSTER = "Cluster";
	// A boolean parameter indicating that the sampler converged before exhausting its number of iterations
	public static final String CONVERGED = "Converged";
	
	/*
	 * Other settings
	 */
	private Matrix<Double> dataMatrix;
	private int burnInMethod;
	// Used if method is FIXED_BURN_IN
	private int burnIn;
	// Used if method is ADAPTIVE_BURN_IN
	private int maxBurnIn;
	private int sampleSizeMethod;
	// Used if method is FIXED_SAMPLE_SIZE
	private int targetSampleSize;
	private int maxTries;

	/*
	 * Book keeping variables
	 */
	private int iteration;
	private int nbRows;
	private int nbCols;
	/**
	 * Entry j is the one-element array {j}, passed to subMatrix as the column selector so that a
	 * single column can be cut down to a chosen set of rows.
	 */
	private int[][] jj;
	/**
	 * Every row index from 0 to nbRows-1, used to fit one normal over a whole column.
	 */
	private int[] allRows;
	/**
	 * Membership flags of the current bicluster. Every sweep changes them in place, they carry
	 * over from one try to the next, and the output is built from them.
	 */
	private boolean[] biclusterRowsInd;
	private boolean[] biclusterColsInd;

	/*
	 * State machine
	 */
	private int state;

	/*
	 * Other constants
	 */
	static private final int DEFAULT_MAX_BURN_IN = 100;
	static private final int DEFAULT_MAX_SAMPLE_SIZE = 100;

	/*
	 * State machine states
	 */
	static private final int START = 0;
	static private final int BURN_IN_PHASE = 1;
	static private final int SAMPLING_PHASE = 2;
	static private final int FINISHED = 3;
	static private final int FAIL = 4;

	/**
	 * Each input is cast to its expected type, and a ClassCastException becomes a
	 * BadInputException. BURN_IN and SAMPLE_SIZE are read only under the fixed methods. jj and
	 * allRows are built from the matrix size here, so they always match the loaded matrix.
	 */
	private void loadInputs() throws BadInputException {
		try {
			dataMatrix = (Matrix<Double>)getInput(DATA_MATRIX);
			nbRows = dataMatrix.getRowCount();
			nbCols = dataMatrix.getColumnCount();
			jj = new int[nbCols][1];
			for (int j = 0; j < nbCols; j++) {
				jj[j][0] = j;
			}
			allRows = new int[nbRows];
			ArrayUtilities.fillInSequence(allRows, 0);
		} catch(ClassCastException e) {
			throw new BadInputException("Malformed input: " + DATA_MATRIX);
		}
		try {
			burnInMethod = ((Integer)getInput(BURN_IN_METHOD)).intValue();
		} catch (ClassCastException e) {
			throw new BadInputException("Malformed input: " + BURN_IN_METHOD);
		}
		try {
			switch(burnInMethod) {
			case FIXED_BURN_IN: {
				burnIn = ((Integer)getInput(BURN_IN)).intValue();
				// Zero is accepted. converged is then true at the first check, so sampling starts
				// with the very first sweep.
				if (burnIn < 0)
					throw new BadInputException("Invalid input: " + BURN_IN + " must be non-negative.");
				break;
			}
			case ADAPTIVE_BURN_IN: {
				maxBurnIn = DEFAULT_MAX_BURN_IN;
				break;
			}
			default:
				throw new BadInputException("Invalid input: " + BURN_IN_METHOD);
			}
		} catch (ClassCastException e) {
			throw new BadInputException("Malformed input: " + BURN_IN);
		}
		try {
			sampleSizeMethod = ((Integer)getInput(SAMPLE_SIZE_METHOD)).intValue();
		} catch (ClassCastException e) {
			throw new BadInputException("Malformed input: " + SAMPLE_SIZE_METHOD);
		}
		try {
			switch(sampleSizeMethod) {
			case FIXED_SAMPLE_SIZE: {
				targetSampleSize = ((Integer)getInput(SAMPLE_SIZE)).intValue();
				if (targetSampleSize <= 0)
					throw new BadInputException("Invalid input: " + SAMPLE_SIZE + " must be positive.");
				break;
			}
			case ADAPTIVE_SAMPLE_SIZE: {
				// Adaptive sample size has no input of its own and always uses the
				// DEFAULT_MAX_SAMPLE_SIZE target.
				targetSampleSize = DEFAULT_MAX_SAMPLE_SIZE;
				break;
			}
			default:
				throw new BadInputException("Invalid input: " + SAMPLE_SIZE_METHOD);
			}
		} catch (ClassCastException e) {
			throw new BadInputException("Malformed input: " + SAMPLE_SIZE);
		}
		try {
			maxTries = ((Integer)getInput(CONVERGENCE_TRIES)).intValue();
		} catch (ClassCastException e) {
			throw new BadInputException("Malformed input: " + CONVERGENCE_TRIES);
		}
		if (maxTries <= 0)
			throw new BadInputException("Invalid input: " + CONVERGENCE_TRIES + " must be positive.");
	}
	
	@SuppressWarnings("unused")
	private void updateSumVectors(int[] sv, boolean[] lv) {
		for (int i = 0; i < lv.length; i++) {
			if (lv[i])
				sv[i]++;
		}
	}
	
	private double dataLogLikelihood() {
		double lkl = 0.0;
		int[] bicRows = BooleanArrayUtilities.trueIndexes(biclusterRowsInd);
		int[] bgRows = BooleanArrayUtilities.falseIndexes(biclusterRowsInd);
		for (int j = 0; j < nbCols; j++) {
			if (biclusterColsInd[j]) {
				double[] columnBg  = ArrayUtils.toPrimitive(dataMatrix.subMatrix(bgRows, jj[j]).asArray(Double.class));
				double[] columnBic = ArrayUtils.toPrimitive(dataMatrix.subMatrix(bicRows, jj[j]).asArray(Double.class));
				double bgMean = StatUtils.mean(columnBg);
				double bgVar = StatUtils.variance(columnBg, bgMean);
				double bicMean = StatUtils.mean(columnBic);
				double bicVar = StatUtils.variance(columnBic, bicMean);
				for (int i = 0; i < nbRows; i++) {
					if (biclusterRowsInd[i])
						lkl += Math.log(NormalDist.density(bicMean, Math.sqrt(bicVar), dataMatrix.get(i, j).doubleValue()));
					else
						lkl += Math.log(NormalDist.density(bgMean,  Math.sqrt( bgVar),  dataMatrix.get(i, j).doubleValue()));
				}
			} else {
				double[] columnBg  = ArrayUtils.toPrimitive(dataMatrix.column(j).asArray(Double.class));
				double bgMean = StatUtils.mean(columnBg);
				double bgVar = StatUtils.variance(columnBg, bgMean);
				for (int i = 0; i < nbRows; i++)
					lkl += Math.log(NormalDist.density(bgMean,  Math.sqrt( bgVar),  dataMatrix.get(i, j).doubleValue()));
			}
		}
		return(lkl);
	}
	
	/**
	 * Decides the end of burn-in from the sweep count alone. For fixed burn-in with burnIn 3,
	 * iterations 0, 1 and 2 are burn-in and the check at iteration 3 switches to sampling. For
	 * adaptive burn-in, sampling starts at iteration 101, after 101 burn-in sweeps.
	 */
	private boolean converged() {
		switch(burnInMethod) {
		case FIXED_BURN_IN: {
			if (iteration >= burnIn)
				return(true);
			else
				return(false);
		}
		case ADAPTIVE_BURN_IN: {
			if (iteration > maxBurnIn)
				return(true);
			else
				return(false);
		}
		default: {
			throw new IllegalStateException("Sampler is in illegal state");
		}
		}
	}
	
	public void run() throws BadInputException {
		loadInputs();
		clearOutputs();
		RandomStream randomStream = RandomManager.getInstance().getRandomStream();
		int nbBiclusterRows = 0;
		int nbBiclusterCols = 0;
		// Each row and each column independently starts in the bicluster with probability one
		// half.
		final double p0cluster = 0.5;
		biclusterRowsInd = new boolean[nbRows];
		biclusterColsInd = new boolean[nbCols];
		for (int i = 0; i < biclusterRowsInd.length; i++) {
			biclusterRowsInd[i] = randomStream.nextDouble() <= p0cluster;
			if (biclusterRowsInd[i])
				nbBiclusterRows++;
		}
		for (int j = 0; j < biclusterColsInd.length; j++) {
			biclusterColsInd[j] = randomStream.nextDouble() <= p0cluster;
			if (biclusterColsInd[j])
				nbBiclusterCols++;
		}
		iteration = 0;
		int[] sumRows = new int[nbRows];
		Arrays.fill(sumRows, 0);
		int[] sumCols = new int[nbCols];
		Arrays.fill(sumCols, 0);
		double[] bgMeans = new double[nbCols];
		double[] bgVars  = new double[nbCols];
		double[] bicMeans = new double[nbCols];
        double[] bicVars = new double[nbCols];
        double[] lkls = new double[burnIn];
        int trie = 0;
        // Each try resets state to START and counts sweeps from zero, but it starts from the flags
        // of the previous try. The loop stops after a try that ends FINISHED, or after maxTries
        // tries.
        while (trie < maxTries) {
        	System.out.println("Trie " + trie);
			state = START;
			iteration = 0;
			int sampleSize = 0;
			// One pass of this loop is one full sweep, and the phase is chosen before the sweep
			// runs. So the sweep that first sees convergence already counts as a sample: with
			// burnIn 3 and targetSampleSize 2, sweeps 0 to 2 are burn-in, sweeps 3 and 4 are
			// samples, and the state is FINISHED after five sweeps.
			while((state != FINISHED) && (state != FAIL)) {
				System.out.println("Iteration " + iteration);
				if (state == START) {
					if (converged())
						state = SAMPLING_PHASE;
					else
						state = BURN_IN_PHASE;
				} else if (state == BURN_IN_PHASE) {
					if (converged())
						state = SAMPLING_PHASE;
				}
				try {
					// The row is taken out before fitting, so the means and variances describe
					// only the other rows, and the row is then weighed against both groups.
					for (int i = 0; i < nbRows; i++) {
						boolean previousVal = biclusterRowsInd[i];
						biclusterRowsInd[i] = false;
						int[] bicRows = BooleanArrayUtilities.trueIndexes(biclusterRowsInd);
						int[] bgRows  = BooleanArrayUtilities.falseIndexes(biclusterRowsInd);
						double w1 = 1.0;
						double w0 = 1.0;
						// Only bicluster columns contribute. With no column chosen, w0 and w1 both
						// stay 1, and the row joins with probability 0.5.
						for (int j = 0; j < nbCols; j++) {
							if (biclusterColsInd[j]) {
								double[] columnBg  = ArrayUtils.toPrimitive(dataMatrix.subMatrix(bgRows, jj[j]).asArray(Double.class));
								double[] columnBic = ArrayUtils.toPrimitive(dataMatrix.subMatrix(bicRows, jj[j]).asArray(Double.class));
								bgMeans[j] = StatUtils.mean(columnBg);
								bgVars[j]  = StatUtils.variance(columnBg, bgMeans[j]);
								bicMeans[j] = StatUtils.mean(columnBic);
								bicVars[j]  = StatUtils.variance(columnBic, bicMeans[j]);
								w0 *= NormalDist.density(bgMeans[j],  Math.sqrt( bgVars[j]), dataMatrix.get(i, j));
								w1 *= NormalDist.density(bicMeans[j], Math.sqrt(bicVars[j]), dataMatrix.get(i, j));
							}
						}
						// The row joins with probability w1/(w0+w1): products of 0.02 and 0.06
						// give 0.75. If both products are 0, the ratio is NaN, the comparison is
						// false, and the row goes to the background.
						biclusterRowsInd[i] = randomStream.nextDouble() <= (w1/(w0+w1));
						// nbBiclusterRows stays equal to the number of true flags because only
						// changes are counted.
						if (biclusterRowsInd[i] != previousVal) {
							if (biclusterRowsInd[i])
								nbBiclusterRows++;
							else
								nbBiclusterRows--;
						}
					}
					// The column sweep uses the row split that the row sweep above just produced.
					int[] bicRows = BooleanArrayUtilities.trueIndexes(biclusterRowsInd);
					int[] bgRows  = BooleanArrayUtilities.falseIndexes(biclusterRowsInd);
					for (int j = 0; j < nbCols; j++) {
						boolean previousVal = biclusterColsInd[j];
						// w0 scores the column outside the bicluster, with one normal fitted over
						// all rows. Scores are logs, as the products underflow on many rows.
						double[] columnBg  = ArrayUtils.toPrimitive(dataMatrix.subMatrix(allRows, jj[j]).asArray(Double.class));
						bgMeans[j] = StatUtils.mean(columnBg);
						bgVars[j]  = StatUtils.variance(columnBg, bgMeans[j]);
						double w0 = 0.0;
						for (int i = 0; i < nbRows; i++) {
							w0 += Math.log(NormalDist.density(bgMeans[j],  Math.sqrt( bgVars[j]), dataMatrix.get(i, j)));
						}
						columnBg  = ArrayUtils.toPrimitive(dataMatrix.subMatrix(bgRows, jj[j]).asArray(Double.class));
						double[] columnBic = ArrayUtils.toPrimitive(dataMatrix.subMatrix(bicRows, jj[j]).asArray(Double.class));
						bgMeans[j] = StatUtils.mean(columnBg);
						bgVars[j]  = StatUtils.variance(columnBg, bgMeans[j]);
						bicMeans[j] = StatUtils.mean(columnBic);
						bicVars[j]  = StatUtils.variance(columnBic, bicMeans[j]);
						// w1 is the column's log-likelihood with separate normals for the
						// background rows and the bicluster rows, computed whatever the column's
						// current flag is.
						double w1 = 0.0;
						for (int i : bgRows)
							w1 += Math.log(NormalDist.density(bgMeans[j],  Math.sqrt( bgVars[j]), dataMatrix.get(i, j)));
						for (int i : bicRows)
							w1 += Math.log(NormalDist.density(bicMeans[j], Math.sqrt(bicVars[j]), dataMatrix.get(i, j)));
						// 1/(1+exp(w0-w1)) is w1's share of the two likelihoods, taken from their
						// log difference. A difference w1-w0 of 2 gives about 0.88, and equal
						// scores give 0.5.
						biclusterColsInd[j] = randomStream.nextDouble() <= 1. / (1. + Math.exp(w0 - w1));
						if (biclusterColsInd[j] != previousVal) {
							if (biclusterColsInd[j])
								nbBiclusterCols++;
							else
								nbBiclusterCols--;
						}
					}
				} catch(Exception ex) {
					// Any exception during the sweep ends the try in FAIL, leaving the flags as
					// far as the sweep had set them.
					ex.printStackTrace();
					state = FAIL;
				}
				// Only sweeps run in SAMPLING_PHASE count toward targetSampleSize, and reaching
				// that target ends the try.
				if (state == SAMPLING_PHASE) {
					sampleSize++;
					if (sampleSize == targetSampleSize)
						state = FINISHED;
				}
				iteration++;
				int[] bicRows = BooleanArrayUtilities.trueIndexes(biclusterRowsInd);
				int[] bicCols = BooleanArrayUtilities.trueIndexes(biclusterColsInd);
				System.out.println("Bicluster after iteration " + iteration + "-------------------------");
				ArrayPrinter.printArray(System.out, "rows=[", "]", ",", "%d", bicRows);
				ArrayPrinter.printArray(System.out, "cols=[", "]", ",", "%d", bicCols);
			}
			trie++;
			if (state == FINISHED)
				break;
        }
		// The outputs are set even when the last try failed. CONVERGED is true only for FINISHED,
		// and a FAIL is reported by an exception after the outputs are stored.
		setOutput(BICLUSTER, new Pair<int[], int[]>(BooleanArrayUtilities.trueIndexes(biclusterRowsInd),
				BooleanArrayUtilities.trueIndexes(biclusterColsInd)));
		setOutput(CONVERGED, state == FINISHED);
		if (state == FAIL)
	        throw new IllegalStateException("Gibbs bicluster sampler terminated in a abnormal state.");
	}
}
