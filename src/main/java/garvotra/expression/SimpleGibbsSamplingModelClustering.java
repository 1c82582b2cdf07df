/*
 * Finds one cluster of rows in a numeric matrix by Gibbs sampling one membership flag per row. run
 * draws the starting flags with probability equal to the expected size over the row count, fits
 * one fixed independent normal background over all rows, and then sweeps the rows in random order.
 * In each step a row is taken out, a per-column normal is refitted on the remaining cluster rows,
 * and the row is redrawn by comparing its likelihood under the cluster model and the background
 * model. Sweeping stops after a sweep that changes no flag, or after maxIterations sweeps.
 */
package garvotra.expression;

import java.util.Arrays;

import jbil.common.AbstractAlgorithm;
import jbil.common.BadInputException;
import jbil.util.ArrayUtilities;
import jbil.util.BooleanArrayUtilities;
import jbil.util.RandomManager;
import jbil.util.RandomUtilities;

import garvotra.common.Matrix;
import garvotra.rv.IndependentMVNormalDistribution;
import garvotra.rv.MVDistribution;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.math.stat.StatUtils;

import umontreal.iro.lecuyer.rng.RandomStream;

public class SimpleGibbsSamplingModelClustering extends AbstractAlgorithm {

	/*
	 * Static variables, mainly input/output parameters.
	 */
	static public final int IND_MV_GAUSSIAN = 0;
	static public final String DATA_MATRIX = "Data matrix";
	static public final String MAX_ITERATIONS = "Max number of iterations";
	static public final String EXPECTED_CLUSTER_SIZE = "Expected cluster size";
	static public final String CLUSTER_MODEL = "Cluster clusterModel";
	static public final String CLUSTER = "Cluster";
	static public final String CONVERGED = "Converged";

	private Matrix<Double> dataMatrix;
	private int modelType;
	private int maxIterations;
	private int expectedClusterSize;

	private MVDistribution clusterModel;
	private int[] cluster;
	private boolean converged;

	/**
	 * Each input is cast to its expected type, and a ClassCastException becomes a
	 * BadInputException. With maxIterations 0 or less no sweep runs, so the outputs are the random
	 * start with CONVERGED false.
	 */
	private void loadInputs() throws BadInputException {
		try {
			dataMatrix = (Matrix<Double>)getInput(DATA_MATRIX);
		} catch (ClassCastException e) {
			throw new BadInputException("Malformed input: " + DATA_MATRIX);
		}
		try {
			maxIterations = ((Integer)getInput(MAX_ITERATIONS)).intValue();
		} catch (ClassCastException e) {
			throw new BadInputException("Malformed input: " + MAX_ITERATIONS);
		}
		try {
			expectedClusterSize = ((Integer)getInput(EXPECTED_CLUSTER_SIZE)).intValue();
		} catch (ClassCastException e) {
			throw new BadInputException("Malformed input: " + EXPECTED_CLUSTER_SIZE);
		}
		if ((expectedClusterSize < 0) || (expectedClusterSize > dataMatrix.getDimension().first))
			throw new BadInputException("Malformed input: " + EXPECTED_CLUSTER_SIZE + " must be > 0 and <= data.rows");
	}

	public void run() throws BadInputException {
		loadInputs();
		clearOutputs();
		RandomStream random = RandomManager.getInstance().getRandomStream();
		int nbRows = dataMatrix.getDimension().first;
		int nbCols = dataMatrix.getDimension().second;
		// Each row starts in the cluster with this probability: an expected size of 20 out of 200
		// rows gives 0.1.
		final double p0cluster = (double) expectedClusterSize / nbRows;
		int clusterSize = 0;
		boolean[] rcluster = new boolean[nbRows];
		for (int i = 0; i < rcluster.length; i++) {
			rcluster[i] = random.nextDouble() <= p0cluster;
			if (rcluster[i])
				clusterSize++;
		}
		double[] bgMean = new double[nbCols];
		double[] bgVar  = new double[nbCols];
		for (int j = 0; j < nbCols; j++) {
			double[] column  = ArrayUtils.toPrimitive(dataMatrix.column(j).asArray(Double.class));
			bgMean[j] = StatUtils.mean(column);
			bgVar[j] = StatUtils.variance(column, bgMean[j]);
		}
		// The background is fitted once on all rows and stays fixed while the cluster changes.
		MVDistribution bgModel = new IndependentMVNormalDistribution(nbCols, bgMean, bgVar);
		int iteration = 0;
        converged = false;
		int[] allCols = ArrayUtilities.sequence(0, nbCols);
        double[] point = new double[nbCols];
        double[] clMean = new double[nbCols];
        Arrays.fill(clMean, 0.0);
        double[] clVar = new double[nbCols];
        Arrays.fill(clVar, 0.0);
        clusterModel = new IndependentMVNormalDistribution(nbCols, clMean, clVar);
		while (!converged && (iteration < maxIterations)) {
			// Any flag change sets this back to false, so it stays true only after a sweep in
			// which no row moved.
			converged = true;
			// Select rows of data set randomly
			int[] updateOrder = RandomUtilities.shuffle(nbRows);
			for (int r : updateOrder) {
				boolean previousVal = rcluster[r];
				rcluster[r] = false;
				// These are the cluster rows with r taken out, so r's own values do not shape the
				// model it is scored against.
				int[] rows = BooleanArrayUtilities.trueIndexes(rcluster);
				Matrix<Double> clusterSubMatrix = dataMatrix.subMatrix(rows, allCols);
				for (int j = 0; j < clusterSubMatrix.getColumnCount(); j++) {
					clMean[j] = StatUtils.mean(ArrayUtils.toPrimitive(clusterSubMatrix.column(j).asArray(Double.class)));
				}
				for (int j = 0; j < clusterSubMatrix.getColumnCount(); j++) {
					clVar[j] = StatUtils.variance(ArrayUtils.toPrimitive(clusterSubMatrix.column(j).asArray(Double.class)), clMean[j]);
				}
				for (int j = 0; j < nbCols; j++) {
					point[j] = dataMatrix.get(r, j).doubleValue();
				}
				double bgLkl = bgModel.likelihood(point);
				// A normal cannot be fitted to fewer than two rows. The row then joins with
				// probability 0.5, so an emptied cluster can fill again.
				double clLkl = rows.length > 1 ? clusterModel.likelihood(point) : bgLkl;
				// The chance of joining is the cluster's share of the two likelihoods: 3 against 1
				// gives 0.75.
				double odds = clLkl/(bgLkl + clLkl);
				rcluster[r] = random.nextDouble() <= odds;
				if (rcluster[r] != previousVal) {
					converged = false;
					if (rcluster[r])
						clusterSize++;
					else
						clusterSize--;
				}
			}
			iteration++;
			System.out.println("Iteration " + iteration + " cluster size=" + clusterSize);
		}
		setOutput(CLUSTER_MODEL, clusterModel);
		setOutput(CLUSTER, BooleanArrayUtilities.trueIndexes(rcluster));
		setOutput(CONVERGED, converged);
	}
}
