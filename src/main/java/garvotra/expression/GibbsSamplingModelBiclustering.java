package garvotra.expression;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jbil.common.AbstractAlgorithm;
import jbil.common.BadInputException;
import jbil.util.ArrayUtilities;
import jbil.util.BooleanArrayUtilities;
import jbil.util.RandomManager;

import garvotra.common.Matrix;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.math.stat.StatUtils;

import umontreal.iro.lecuyer.probdist.NormalDist;
import umontreal.iro.lecuyer.randvar.BetaGen;
import umontreal.iro.lecuyer.randvar.GammaGen;
import umontreal.iro.lecuyer.randvar.NormalGen;
import umontreal.iro.lecuyer.rng.RandomStream;

/**
 * Gibbs sampler that finds biclusters one after another. Each cell is modelled as normal with a
 * per-column mean and precision: the bicluster model (mu, phi) applies when both its row and
 * column are labelled, the background model (nu, psi) otherwise. Rows of each found bicluster are
 * masked before the next search.
 */
public class GibbsSamplingModelBiclustering extends AbstractAlgorithm {
	public static final String DATA_MATRIX = "Data matrix";
	public static final String EXPECTED_ROWS = "Expected rows", EXPECTED_COLS = "Expected cols";
	public static final String BURN_IN = "Burn-in iterations";
	public static final String SAMPLE_SIZE = "Sample size"; // post burn-in
	public static final String MAX_TRIALS = "Max number of trials to find a pattern";
	public static final String MAX_BICLUSTERS = "Max number of biclusters";
	public static final String ROW_MASK_THRESHOLD  = "Row mask threshold";
	public static final String COL_MASK_THRESHOLD = "Col mask threshold";
	public static final String BICLUSTER_MODEL = "Bicluster";
	public static final String BICLUSTER_MODELS = "Bicluster models";
	
	// INPUTS
	private Matrix<Double> dataMatrix; // Dataset matrix (M x N)
	private int expectedRows, expectedCols;
	private int burnIn, samplingIterations, maxTrials, maxBiclusters;
	private double rowMaskThreshold, colMaskThreshold;
	
	// OUTPUTS
	private List<GaussianBiclusterModel> biclusterModels;
	private GaussianBiclusterModel biclusterModel;
	private boolean converged;
	
	// ALGORITHMIC STATE 
	private boolean[] rowLabels; // row labels: row_i is in the bicluster iff rowLabels[i] is TRUE
	private boolean[] colLabels; // column labels: col_j is in the bicluster iff colLabels[j] is TRUE
	private double lambda;	// Prior probability that a row belongs to the bicluster
	private double kappa;	// Prior probability that a column belongs to the bicluster

	// Parameters of the beta priors
	private double alpha0, beta0, gamma0, delta0;
	
	// Parameters of the normal gamma priors
	private double[] mu, phi; // bicluster model mean and precision, indexed by column
	private double[] mu0, sigma20, eta0, xi0; // conditional on the bicluster model, indexed by column
	private double[] eta1, xi1, mu1, sigma21; // conditional on the bicluster model, indexed by column

	
	private double[] nu, psi; // background model mean and precision, indexed by column
	private double[] nu0, tau20, theta0, zeta0; // conditional on the background model, indexed by column
	private double[] nu1, tau21, theta1, zeta1; // conditional on the background model, indexed by column
	
	// Some useful constants
	private int M, N; // rows, columns
	private int[] noRows, allRows;
	private int [][] ii, jj; // useful in making submatrix references
	
	
	// Statistics
	private int trial;
	
	private void loadInputs() throws BadInputException {
		try {
			this.dataMatrix = (Matrix<Double>) getInput(DATA_MATRIX);
			this.M = dataMatrix.getRowCount();
			this.N = dataMatrix.getColumnCount();
			// noRows and allRows are the fixed row sets used for columns outside the bicluster.
			this.noRows = new int[0];
			this.allRows = new int[M];
			ArrayUtilities.fillInSequence(allRows, 0);
			// ii[i] is the one-element index array {i}, and jj[j] is {j}, so subMatrix(rows,
			// jj[j]) selects column j for the given rows.
			this.ii = new int[M][1];
			for(int i = 0; i < M; i++) {
				ii[i][0] = i;
			}
			this.jj = new int[N][1];
			for(int j = 0; j < N; j++) {
				jj[j][0] = j;
			}
		} catch (ClassCastException e) {
			throw new BadInputException("Malformed input: " + DATA_MATRIX);
		}
		try {
			this.burnIn = ((Integer)getInput(BURN_IN)).intValue();
		} catch(ClassCastException e) {
			throw new BadInputException("Malformed input: " + BURN_IN);
		}
		if (burnIn < 0) {
			throw new BadInputException("Burn-in size must be non-negative");
		}
		try {
			this.samplingIterations = ((Integer) getInput(SAMPLE_SIZE)).intValue();
		} catch (ClassCastException e) {
			throw new BadInputException("Malformed input: " + SAMPLE_SIZE);
		}
		// The label probabilities are averaged over the sample, so it must not be empty.
		if (this.samplingIterations <= 0) {
			throw new BadInputException("Sample size must be positive");
		}
		try {
			this.maxTrials = ((Integer) getInput(MAX_TRIALS)).intValue();
		}
		catch (ClassCastException e) {
			throw new BadInputException("Malformed input: " + MAX_TRIALS);
		}
		if (this.maxTrials <= 0) {
			throw new BadInputException("Number of trials must be positive.");
		}
		try {
			this.maxBiclusters = ((Integer) getInput(MAX_BICLUSTERS)).intValue();
		}
		catch (ClassCastException e) {
			throw new BadInputException("Malformed input: " + MAX_BICLUSTERS);
		}
		if (this.maxBiclusters <= 0) {
			throw new BadInputException("Maximum number of motifs must be positive.");
		}
		try {
			this.expectedRows = ((Integer)getInput(EXPECTED_ROWS)).intValue();
		} catch (ClassCastException e) {
			throw new BadInputException("Malformed input: " + EXPECTED_ROWS);
		}
		// Zero and the full row count are both allowed.
		if (expectedRows < 0 || expectedRows > dataMatrix.getRowCount()) {
			throw new BadInputException("Bad input: number of expected bicluster rows must lie between 0 and the number of rows of the data matrix.");
		}
		try {
			this.expectedCols = ((Integer)getInput(EXPECTED_COLS)).intValue();
		} catch (ClassCastException e) {
			throw new BadInputException("Malformed input: " + EXPECTED_COLS);
		}
		if (expectedCols < 0 || expectedCols > dataMatrix.getColumnCount()) {
			throw new BadInputException("Bad input: number of expected bicluster columns must lie between 0 and the number of columns of the data matrix.");
		}
		try {
			this.rowMaskThreshold = ((Double)getInput(ROW_MASK_THRESHOLD)).doubleValue();
		} catch (ClassCastException e) {
			throw new BadInputException("Malformed input: " + ROW_MASK_THRESHOLD);
		}
		// Thresholds are compared with averaged probabilities, hence the closed range from 0 to 1.
		if (this.rowMaskThreshold < 0 || rowMaskThreshold > 1.) {
			throw new BadInputException("Bad input: row mask threshold must be between zero and one.");
		}
		try {
			this.colMaskThreshold = ((Double)getInput(COL_MASK_THRESHOLD)).doubleValue();
		} catch (ClassCastException e) {
			throw new BadInputException("Malformed input: " + COL_MASK_THRESHOLD);
		}
		if (this.colMaskThreshold < 0 || colMaskThreshold > 1.) {
			throw new BadInputException("Bad input: column mask threshold must be between zero and one.");
		}
	}
	
	// PROPERLY INITIALIZING PRIORS...is hard, especially, for a fully automatic algorithm
	private void initPriors() {
		// Beta prior on the row fraction. For 100 rows and 10 expected: alpha0 = 2.75 and beta0 =
		// 91 * 0.125 = 11.375, a prior mean of about 0.195.
		this.alpha0 = (expectedRows + 1.) * 0.25;
		this.beta0 = (dataMatrix.getRowCount() - expectedRows + 1.) * 0.125;
		this.gamma0 = (expectedCols + 1.) * 0.25;
		this.delta0 = (dataMatrix.getColumnCount() - expectedCols + 1.) * 0.125;
		
		final int N = dataMatrix.getColumnCount();
		this.nu0 = new double[N];
		this.tau20 = new double[N];
		this.theta0 = new double[N];
		this.zeta0 = new double[N];
		Arrays.fill(nu0, 0.);
		Arrays.fill(tau20, 1.);
		Arrays.fill(theta0, 1.);
		Arrays.fill(zeta0, 1.);
		this.mu0 = new double[N];
		this.sigma20 = new double[N];
		this.eta0 = new double[N];
		this.xi0 = new double[N];
		Arrays.fill(mu0, 0.);
		// Gives the bicluster model a prior precision centred near 1 / 0.2 = 5, against 1 for the
		// background, so a tighter spread is expected.
		Arrays.fill(sigma20, 0.2);
		Arrays.fill(eta0, 1.);
		Arrays.fill(xi0, 1.);
	}
	
	/**
	 * Returns true with probability p; p of 1 or more always returns true.
	 */
	private boolean bernoulliSample(RandomStream stream, double p) {
		if(stream.nextDouble() <= p) return true;
		return false;
	}

	
	/**
	 * Adds one to each counter whose label is true; sv must be at least as long as lv.
	 */
	private void updateSumVectors(int[] sv, boolean[] lv) {
		for(int i = 0; i < lv.length; i++) {
			if(lv[i]) sv[i]++;
		}
	}
	
	
	// CALCULATING L(Y | A) = log P(Y_BG) + log P(Y_BIC)
	private double bestLkl = Double.NEGATIVE_INFINITY;
	private int[] bestRows, bestCols;
		
	/**
	 * Draws fresh bicluster and background parameters for every column from their posteriors under
	 * the current labels. It then returns the log-likelihood of every cell under those draws, so
	 * repeated calls with the same labels give different values.
	 */
	private double dataLogLikelihood() {
		final RandomStream randomStream = RandomManager.getInstance().getRandomStream();
		
		// Choose the bg and bic model parameters
		for(int j = 0; j < N; j++) {
			// A column outside the bicluster has no bicluster rows. All of its rows are
			// background, and the bicluster parameters fall back to the prior.
			int[] bicRows = colLabels[j] ? BooleanArrayUtilities.trueIndexes(rowLabels) : noRows;
			int[] bgRows = colLabels[j] ? BooleanArrayUtilities.falseIndexes(rowLabels) : allRows;
			
			int bicRowCount = bicRows.length, bgRowCount = bgRows.length;
			double[] bgVals;
			
			// With no background rows the prior is used unchanged.
			if(bgRowCount > 0) {
				// Choose psi and nu
				theta1[j] = theta0[j] + bgRowCount;
				bgVals = ArrayUtils.toPrimitive(dataMatrix.subMatrix(bgRows, jj[j]).asArray(Double.class));
				final double mean = StatUtils.mean(bgVals);
				final double sumSqErr = StatUtils.variance(bgVals, mean) * bgRowCount ;
				// Normal-gamma posterior update. With the defaults nu0 = 0, zeta0 = 1 and n = 4
				// rows of mean 2: zeta1 = 5, nu1 = 8 / 5 = 1.6, and the mean-shift term adds 1 * 4
				// * 4 / 5 = 3.2 to the scale before dividing by theta1 = 5.
				tau21[j] = (theta0[j] * tau20[j] + sumSqErr + zeta0[j] * bgRowCount * Math.pow(mean - nu0[j], 2.) / (zeta0[j] + bgRowCount)) / theta1[j];
				zeta1[j] = zeta0[j] + bgRowCount;
				nu1[j] = (zeta0[j] * nu0[j] + bgRowCount * mean) / zeta1[j];
			} else {
				theta1[j] = theta0[j];
				tau21[j] = tau20[j];
				nu1[j] = nu0[j];
				zeta1[j] = zeta0[j];
			}
			// Precision is drawn from a Gamma with shape theta1 / 2 and rate theta1 * tau21 / 2,
			// so its mean is 1 / tau21. The mean is then drawn with standard deviation sqrt(1 /
			// (zeta1 * psi)).
			psi[j] = GammaGen.nextDouble(randomStream, theta1[j] / 2., theta1[j] * tau21[j] / 2.);
			nu[j] = NormalGen.nextDouble(randomStream, nu1[j], Math.sqrt(1. / (zeta1[j] * psi[j])));
			
			if(bicRowCount > 0) {
				// Choose phi and mu
				eta1[j] = eta0[j] + bicRowCount;
				double[] bicVals = ArrayUtils.toPrimitive(dataMatrix.subMatrix(bicRows, jj[j]).asArray(Double.class));
				final double mean = StatUtils.mean(bicVals);
				final double sumSqErr = StatUtils.variance(bicVals, mean) * bicRowCount ;
				sigma21[j] = (eta0[j] * sigma20[j] + sumSqErr + xi0[j] * bicRowCount * Math.pow(mean - mu0[j], 2.) / (xi0[j] + bicRowCount)) / eta1[j];
				xi1[j] = xi0[j] + bicRowCount;
				mu1[j] = (xi0[j] * mu0[j] + bicRowCount * mean) / xi1[j];
			} else {
				eta1[j] = eta0[j];
				sigma21[j] = sigma20[j];
				mu1[j] = mu0[j];
				xi1[j] = xi0[j];
			}
			phi[j] = GammaGen.nextDouble(randomStream, eta1[j] / 2., eta1[j] * sigma21[j] / 2.);
			mu[j] = NormalGen.nextDouble(randomStream, mu1[j], Math.sqrt(1. / (xi1[j] * phi[j])));
		}
		
		double lkl = 0;
		for(int i = 0; i < dataMatrix.getRowCount(); i++) {
			for(int j = 0; j < dataMatrix.getColumnCount(); j++) {
				if(rowLabels[i] && colLabels[j])
					lkl += Math.log( NormalDist.density(mu[j], Math.sqrt(1. / phi[j]), dataMatrix.get(i,j).doubleValue()) );
				else
					lkl += Math.log( NormalDist.density(nu[j], Math.sqrt(1. / psi[j]), dataMatrix.get(i,j).doubleValue()) );
			}
		}
		
		return lkl;
	}
	
	
	// Sample the bicluster states
	@Override
	public void run() throws BadInputException {
		loadInputs();
		clearOutputs();
		
		biclusterModels = new ArrayList<GaussianBiclusterModel>();
		
		
		final RandomStream randomStream = RandomManager.getInstance().getRandomStream();

		initPriors();

		nu = new double[N];
		psi = new double[N];
		mu = new double[N];
		phi = new double[N];
		
		nu1 = new double[N];
		tau21 = new double[N]; theta1 = new double[N]; zeta1 = new double[N];
		mu1 = new double[N];
		sigma21 = new double[N]; eta1 = new double[N]; xi1 = new double[N];
		
		this.rowLabels = new boolean[M];
		this.colLabels = new boolean[N];
		// The 'mask' eliminates contributions of biclusters already found
		boolean[] rowLabelMasks = new boolean[M];
		Arrays.fill(rowLabelMasks, true);
		boolean[] colLabelMasks = new boolean[N];
		Arrays.fill(colLabelMasks, true);
		
		// Update order for gibbs sampling
		// Could be random, a permutation of indexes
		int[] rowUpdateOrder = new int[M];
		ArrayUtilities.fillInSequence(rowUpdateOrder, 0);
		int[] colUpdateOrder = new int[N];
		ArrayUtilities.fillInSequence(colUpdateOrder, 0);
		
		
		boolean failed = false;
		int biclusterIx = 0;

		this.trial = 0;
		while((biclusterIx < maxBiclusters) && !failed) {
			System.out.println("Searching for bicluster " + biclusterIx + "...");
			System.out.println("                  Trial " + trial);
			
			
			double[] rowLabelProbs = new double[M]; // Bicluster row probabilities, averaged over all sampling iterations
			double[] colLabelProbs = new double[N]; // Bicluster column probabilities, averaged over all sampling iterations
			int[] bicRows, bgRows, bicCols;
			Arrays.fill(rowLabelProbs, 0.);
			Arrays.fill(colLabelProbs, 0.);
			
			// Initialization:
			lambda = BetaGen.nextDouble(randomStream, this.alpha0, this.beta0, 0.0, 1.0);
			kappa = BetaGen.nextDouble(randomStream, this.gamma0, this.delta0, 0.0, 1.0);
			
			// Initial state:
			// Consider also whether certain rows/columns have been 'masked' from consideration
			for(int i = 0; i < M; i++) {
				// A masked row can never start inside the bicluster.
				rowLabels[i] = bernoulliSample(randomStream, this.lambda) && rowLabelMasks[i];
			}
			for(int j = 0; j < N; j++) {
				colLabels[j] = bernoulliSample(randomStream, this.kappa) && colLabelMasks[j];
			}

			int k = 0;
			
			// Burn-in followed by the sampling iterations
			double[] dataLikelihoods = new double[this.burnIn + this.samplingIterations];
			while(!failed && k < this.burnIn + this.samplingIterations) {
				this.converged = true;
				
				System.out.print('.');
				
				double w0, w1;
				// First cycle through columns to find suitable sub-patterns,
				// given current row labels
				bicRows = BooleanArrayUtilities.trueIndexes(rowLabels);
				bgRows = BooleanArrayUtilities.falseIndexes(rowLabels);
				
				// Conjugate Beta update from the current column labels. It is drawn once per
				// sweep, before any column is resampled.
				kappa = BetaGen.nextDouble(randomStream, this.gamma0 + BooleanArrayUtilities.trueIndexesCount(colLabels), 
						this.delta0 + BooleanArrayUtilities.falseIndexesCount(colLabels), 0.0, 1.0);
				
				double[] bgData, bicData;
				for(int j = 0; j < N; j++) {
					boolean previousVal = colLabels[j];
					// The label is cleared while both alternatives are weighed and is overwritten
					// once column j is sampled.
					colLabels[j] = false;
					
								// background model
								bgData = ArrayUtils.toPrimitive(dataMatrix.column(j).asArray(Double.class));
								double mean, sumSqErr;
								if(bgData.length > 0) {
									theta1[j] = theta0[j] + bgData.length;
									mean = StatUtils.mean(bgData);
									sumSqErr = StatUtils.variance(bgData, mean) * bgData.length ;
									tau21[j] = (theta0[j] * tau20[j] + sumSqErr + zeta0[j] * bgData.length 
											* Math.pow(mean - nu0[j], 2.) / (zeta0[j] + bgData.length)) / theta1[j];
									zeta1[j] = zeta0[j] + bgData.length;
									nu1[j] = (zeta0[j] * nu0[j] + bgData.length * mean) / zeta1[j];
								} else {
									theta1[j] = theta0[j];
									tau21[j] = tau20[j];
									nu1[j] = nu0[j];
									zeta1[j] = zeta0[j];
								}
								psi[j] = GammaGen.nextDouble(randomStream, theta1[j] / 2., theta1[j] * tau21[j] / 2.);
								nu[j] = NormalGen.nextDouble(randomStream, nu1[j], Math.sqrt(1. / (zeta1[j] * psi[j])));

							// Log of the product of the densities of all M rows with column j in
							// the background; the product itself underflows on many rows.
							w0 = 0.;
							for(int i = 0; i < M; i++) {
								w0 += Math.log(NormalDist.density(nu[j], Math.sqrt(1. / psi[j]), dataMatrix.get(i, j).doubleValue()));
							}
							
						// With colLabels[j] == false we now have w0 known, but w1 remains to be calculated
							
							// Choose model parameters conditional on the current row labels,
							// starting with the background
							
		
							// background model
							bgData = ArrayUtils.toPrimitive(dataMatrix.subMatrix(bgRows, jj[j]).asArray(Double.class));
							// The row split was taken once before this column loop, which changes
							// only column labels.
							bicData = ArrayUtils.toPrimitive(dataMatrix.subMatrix(bicRows, jj[j]).asArray(Double.class));
							
							if(bgData.length > 0) {
								theta1[j] = theta0[j] + bgData.length;
								mean = StatUtils.mean(bgData);
								sumSqErr = StatUtils.variance(bgData, mean) * bgData.length ;
								tau21[j] = (theta0[j] * tau20[j] + sumSqErr + zeta0[j] * bgData.length 
										* Math.pow(mean - nu0[j], 2.) / (zeta0[j] + bgData.length)) / theta1[j];
								zeta1[j] = zeta0[j] + bgData.length;
								nu1[j] = (zeta0[j] * nu0[j] + bgData.length * mean) / zeta1[j];
							} else {
								theta1[j] = theta0[j];
								tau21[j] = tau20[j];
								nu1[j] = nu0[j];
								zeta1[j] = zeta0[j];
							}
							psi[j] = GammaGen.nextDouble(randomStream, theta1[j] / 2., theta1[j] * tau21[j] / 2.);
							nu[j] = NormalGen.nextDouble(randomStream, nu1[j], Math.sqrt(1. / (zeta1[j] * psi[j])));
							
							// bicluster model
							if(bicData.length > 0) {
								eta1[j] = eta0[j] + bicData.length;
								mean = StatUtils.mean(bicData);
								sumSqErr = StatUtils.variance(bicData, mean) * bicData.length ;
								sigma21[j] = (eta0[j] * sigma20[j] + sumSqErr + xi0[j] * bicData.length 
										* Math.pow(mean - mu0[j], 2.) / (xi0[j] + bicData.length)) / eta1[j];
								xi1[j] = xi0[j] + bicData.length;
								mu1[j] = (xi0[j] * mu0[j] + bicData.length * mean) / xi1[j];
							} else {
								eta1[j] = eta0[j];
								sigma21[j] = sigma20[j];
								mu1[j] = mu0[j];
								xi1[j] = xi0[j];
							}
							phi[j] = GammaGen.nextDouble(randomStream, eta1[j] / 2., eta1[j] * sigma21[j] / 2.);
							mu[j] = NormalGen.nextDouble(randomStream, mu1[j], Math.sqrt(1. / (xi1[j] * phi[j])));

							// Log-likelihood of column j as a bicluster column: labelled rows use the
							// bicluster model, the rest the background.
							w1 = 0.;
							for(int i = 0; i < M; i++) {
								if(rowLabels[i]) w1 += Math.log(NormalDist.density(mu[j], Math.sqrt(1. / phi[j]), dataMatrix.get(i, j).doubleValue()));
								else w1 += Math.log(NormalDist.density(nu[j], Math.sqrt(1. / psi[j]), dataMatrix.get(i, j).doubleValue()));
							}
														
						// Sample the label of column j
						w0 += Math.log(1. - kappa);
						w1 += Math.log(kappa);
						// exp(w1) / (exp(w0) + exp(w1)) is the posterior probability that column j
						// belongs to the bicluster. A masked column can never be labelled.
						double colProb = 1. / (1. + Math.exp(w0 - w1));
						colLabels[j] = bernoulliSample(randomStream, colProb) && colLabelMasks[j];
						// Probabilities are summed only after burn-in; dividing by
						// samplingIterations later turns the sums into averages.
						if(k >= burnIn) colLabelProbs[j] += colProb;
				} // end for all columns

				
				// Now cycle through rows to find suitable subpatterns, given current column labels
				bicCols = BooleanArrayUtilities.trueIndexes(colLabels);
				// Uses the row labels from the previous sweep, since rows are resampled only after
				// this draw.
				lambda = BetaGen.nextDouble(randomStream, this.alpha0 + BooleanArrayUtilities.trueIndexesCount(rowLabels), 
						this.beta0 + BooleanArrayUtilities.falseIndexesCount(rowLabels), 0.0, 1.0);
				
				for(int i = 0; i < M; i++) {
					boolean previousVal = rowLabels[i];
					
					// Start from the prior odds. If no column is labelled, no density is
					// multiplied in and row i is drawn from lambda alone.
					w1 = lambda;
					w0 = 1. - lambda;
					for(int j: bicCols) {
						// consider that the row might be in either the bicluster or background
						rowLabels[i] = false;
						// The row under test is kept out of both sets: false removes it from
						// bicRows, then true removes it from bgRows. Both models are therefore fit
						// to the other rows only. rowLabels[i] stays true until it is resampled
						// below.
						bicRows = BooleanArrayUtilities.trueIndexes(rowLabels);
						rowLabels[i] = true;
						bgRows = BooleanArrayUtilities.falseIndexes(rowLabels);
						
							// Data from the RECTANGULAR submatrix consisting of the intersection
							// of bicluster columns and background rows
							bgData = ArrayUtils.toPrimitive(dataMatrix.subMatrix(bgRows, jj[j]).asArray(Double.class));
							
							// Data from the RECTANGULAR submatrix consisting of the intersection
							// of bicluster columns and bicluster rows
							bicData = ArrayUtils.toPrimitive(dataMatrix.subMatrix(bicRows, jj[j]).asArray(Double.class));

														
															
							double mean, sumSqErr;
							// background model
							if(bgData.length > 0) {
								theta1[j] = theta0[j] + bgData.length;
								mean = StatUtils.mean(bgData);
								sumSqErr = StatUtils.variance(bgData, mean) * bgData.length ;
								tau21[j] = (theta0[j] * tau20[j] + sumSqErr + zeta0[j] * bgData.length 
										* Math.pow(mean - nu0[j], 2.) / (zeta0[j] + bgData.length)) / theta1[j];
								zeta1[j] = zeta0[j] + bgData.length;
								nu1[j] = (zeta0[j] * nu0[j] + bgData.length * mean) / zeta1[j];
							} else {
								theta1[j] = theta0[j];
								tau21[j] = tau20[j];
								nu1[j] = nu0[j];
								zeta1[j] = zeta0[j];
							}
							psi[j] = GammaGen.nextDouble(randomStream, theta1[j] / 2., theta1[j] * tau21[j] / 2.);
							nu[j] = NormalGen.nextDouble(randomStream, nu1[j], Math.sqrt(1. / (zeta1[j] * psi[j])));
							
							// bicluster model
							if(bicData.length > 0) {
								eta1[j] = eta0[j] + bicData.length;
								mean = StatUtils.mean(bicData);
								sumSqErr = StatUtils.variance(bicData, mean) * bicData.length ;
								sigma21[j] = (eta0[j] * sigma20[j] + sumSqErr + xi0[j] * bicData.length 
										* Math.pow(mean - mu0[j], 2.) / (xi0[j] + bicData.length)) / eta1[j];
								xi1[j] = xi0[j] + bicData.length;
								mu1[j] = (xi0[j] * mu0[j] + bicData.length * mean) / xi1[j];
							} else {
								eta1[j] = eta0[j];
								sigma21[j] = sigma20[j];
								mu1[j] = mu0[j];
								xi1[j] = xi0[j];
							}
							phi[j] = GammaGen.nextDouble(randomStream, eta1[j] / 2., eta1[j] * sigma21[j] / 2.);
							mu[j] = NormalGen.nextDouble(randomStream, mu1[j], Math.sqrt(1. / (xi1[j] * phi[j])));

							// Each labelled column multiplies in how well row i fits either model
							// in that column.
							w1 *= NormalDist.density(mu[j], Math.sqrt(1. / phi[j]), dataMatrix.get(i, j).doubleValue());
							w0 *= NormalDist.density(nu[j], Math.sqrt(1. / psi[j]), dataMatrix.get(i, j).doubleValue());

					} // end for all bicluster columns
					// Sample the label of row i
					rowLabels[i] = bernoulliSample(randomStream, w1 / (w0 + w1)) && rowLabelMasks[i];
					if(k >= burnIn) rowLabelProbs[i] += w1 / (w0 + w1);
				} // end for all rows
				
				// First, if we've found a degenerate solution, e.g., either no rows or no columns are in the bicluster, say we've 'failed'
				k++;
				// Checked after every sweep, burn-in included: as soon as a sweep leaves no rows
				// or no columns labelled, the whole trial stops.
				if(BooleanArrayUtilities.trueIndexesCount(rowLabels) == 0 || BooleanArrayUtilities.trueIndexesCount(colLabels) == 0) {
					failed = true;
				} else {
					// k was already incremented, so k - 1 indexes the sweep just finished.
					dataLikelihoods[k - 1] = dataLogLikelihood();
				}
				
			} // end k==0..(burn-in+samplings-1) loop
			
			if(failed) {
				System.out.print("\nFailed to find pattern after trial " + trial + "... ");
				// Trial starts at 0 and aborts only once it equals maxTrials, so a bicluster gets
				// maxTrials + 1 attempts. Aborting leaves failed true, which ends the outer loop;
				// models found so far are still output.
				if(trial < this.maxTrials) {
					trial++;
					System.out.println("restarting.");
					failed = false;
				} else {
					System.out.println("aborting.");
				}
			} else {
				System.out.println("\nFound pattern after trial " + trial + ".");

				// Convert the sum vectors to probabilities
				for(int i = 0; i < rowLabelProbs.length; i++) rowLabelProbs[i] /= this.samplingIterations;
				for(int j = 0; j < colLabelProbs.length; j++) colLabelProbs[j] /= this.samplingIterations;

								
				// The model is built from the averaged row and column probabilities, not from the
				// last sampled labels.
				this.biclusterModels.add(new GaussianBiclusterModel(dataMatrix, rowLabelProbs, colLabelProbs));

				// Prepare for the next bicluster
				System.out.print("Masking ");
				for(int i = 0; i < M; i++) {
					// Rows whose averaged probability reaches the threshold can never be labelled
					// again. A threshold of 0 masks every row, so every later search ends with no
					// rows and fails.
					if(rowLabelProbs[i] >= rowMaskThreshold) {
						System.out.print(i + " ");
						rowLabelMasks[i] = false;
					}
				}
				System.out.println();
				
				biclusterIx++;
				// Each new bicluster gets the full number of trials again.
				trial = 0;
			}
			
		} // end bicluster search loop


		setOutput(BICLUSTER_MODELS, this.biclusterModels);
	}

}
