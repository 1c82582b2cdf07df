package garvotra.expression.test;

import java.util.Arrays;

import jbil.common.BadInputException;
import jbil.util.ArrayUtilities;
import jbil.util.RandomManager;
import jbil.util.RandomUtilities;

import junit.framework.TestCase;

import garvotra.common.Matrix;
import garvotra.expression.SimpleGibbsSamplingModelClustering;

import umontreal.iro.lecuyer.randvar.NormalGen;
import umontreal.iro.lecuyer.rng.RandomStream;

/**
 * Integration test: plants one row cluster in Gaussian noise and prints it beside the cluster
 * found, whose rows must be distinct rows of the matrix.
 */
public class SimpleGibbsSamplingModelClusteringTest extends TestCase {

//Integration test
	
	public void testRun() {
		runOnPlantedCluster(10);
	}

	/**
	 * Expecting no row, the cluster starts empty, and no normal fits fewer than two rows; it must
	 * fill, and a cluster is fitted to two rows at least.
	 */
	public void testClusterStartingEmptyFills() {
		assertTrue(runOnPlantedCluster(0).length >= 2);
	}

	/**
	 * @return the rows of the cluster found.
	 */
	private int[] runOnPlantedCluster(int exClSize) {
		
		//PARAMETERS
		int nbRows = 100;  //number of rows in the dataset
		int nbCols = 10;   //number of cols in the dataset
		
		int clSize = 10;   //number of perturbed rows in the dataset
		
		int maxIt = 10000;   //number of iterations to run
		
		RandomStream random = RandomManager.getInstance().getRandomStream();		
		
		//Creates base matrix
		Double[][] array = new Double[nbRows][nbCols];
		for (int i = 0 ; i < nbRows ; i++) {
			for (int j = 0 ; j < nbCols ; j++) {
				array[i][j] = NormalGen.nextDouble(random, 0.0, 1.0);
			}
		}
		
		//Implants a cluster
		int[] cluster = RandomUtilities.pickAtRandom(clSize, nbRows);
		
		double[] clusterMeans = new double[nbCols];
		double[] clusterSD = new double[nbCols];
		
		// Every planted row gets mean 0.5 and SD 0.3 in all columns, against an N(0,1) background.
		Arrays.fill(clusterMeans, 0.5);
		Arrays.fill(clusterSD, 0.3);
		
		// The cluster spans every column, so only row membership separates it from the background.
		for (int i : cluster) 
			for (int j = 0 ; j < nbCols ; j++)
				array[i][j] = NormalGen.nextDouble(random, clusterMeans[j], clusterSD[j]);
		
		Matrix<Double> dataMatrix = new Matrix<Double>(array);
		
		// Create attribute
		SimpleGibbsSamplingModelClustering sgsc = new SimpleGibbsSamplingModelClustering();

		//RUN
		sgsc.setInput("Data matrix", dataMatrix);
		sgsc.setInput("Max number of iterations", maxIt);
		sgsc.setInput("Expected cluster size", exClSize);
		
		try {
			sgsc.run();
		} 
		catch (BadInputException e) {e.printStackTrace(); fail();}
		
		
		// The output is cast to int[] row indices; a different stored type throws a
		// ClassCastException here.
		int[] foundCluster = (int[]) sgsc.getOutput("Cluster");
		for (int i = 0; i < foundCluster.length; i++)
			assertTrue(foundCluster[i] >= (i == 0 ? 0 : foundCluster[i - 1] + 1) && foundCluster[i] < nbRows);
		assertNotNull(sgsc.getOutput("Cluster clusterModel"));
		assertTrue(sgsc.getOutput("Converged") instanceof Boolean);
		
		System.out.println("Implanted cluster:");
		for (int i : cluster)
			System.out.print(i + " ");
		System.out.println("\n----------");
		dataMatrix.subMatrix(cluster, ArrayUtilities.sequence(0, nbCols)
		).print();
		
		System.out.println("Found cluster:");
		for (int i : foundCluster)
			System.out.print(i + " ");
		System.out.println("\n----------");
		dataMatrix.subMatrix(foundCluster, ArrayUtilities.sequence(0, nbCols)
		).print();
		
		return foundCluster;
	}
}
