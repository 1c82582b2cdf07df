/*
 * Builds expression matrices, runs GibbsSamplingModelBiclustering on them and prints the
 * biclusters it reports, so results are read off the console rather than asserted. The sampler is
 * set up by string-named inputs through setInput, then run, and its result list is read with
 * getOutput under "Bicluster models". testRun plants one bicluster in N(0,1) noise and prints it
 * beside what is found. testYeastGalactose loads a tab-separated file, averages groups of four
 * fields into 20 columns, shuffles the rows within 8 random columns, and prints the found
 * biclusters for a range of thresholds.
 */
package garvotra.expression.test;

import java.io.BufferedReader;
import java.io.FileReader;
import java.text.ParseException;
import java.util.List;

import jbil.common.BadInputException;
import jbil.common.Pair;
import jbil.util.ArrayPrinter;
import jbil.util.RandomManager;
import jbil.util.RandomUtilities;

import junit.framework.TestCase;

import garvotra.common.Matrix;
import garvotra.expression.GaussianBiclusterModel;
import garvotra.expression.GibbsSamplingModelBiclustering;

import umontreal.iro.lecuyer.randvar.NormalGen;
import umontreal.iro.lecuyer.rng.RandomStream;

public class GibbsSamplingModelBiclusteringTest extends TestCase {
	
	//Integration test
	public void testRun() {
		
		//PARAMETERS
		int nbRows = 100; 			//dataset rows
		int nbCols = 30; 				//dataset cols
		
		int nbBicRows = 20;  	//number of pertrubed rows in the dataset
		int nbBicCols = 8;   	//number of perturbed cols in the dataset
		
		// With 100 rows and 30 columns these give an expected bicluster size of 50 rows and 15
		// columns.
		int expRows = nbRows/2;		//Expected size of a row bicluster
		int expCols = nbCols/2;		//expected size of a col bicluster

		int burnIn = 50; 					//number of iterations burn in
		int sampleSize = 50;				//number of models samples to return
		int maxTrials = 5; 					//Max number of trials to find a novel bicluster
		int maxBiclusters = 2;			//Max number of biclusters in the outputed model
		double rowMaskThreshold = 0.90; //threashold for significance of rows in row samples
		// rowThreshold and colThreshold are never passed to the sampler; they only choose which
		// rows and columns getBicluster reports after the run.
		double rowThreshold = 0.85;  //threashold for significance of rows in the posterior
		double colThreshold = 0.95;  //threashold for significance of cols in the posterior

		// One stream feeds both the background noise and the planted values.
		RandomStream random = RandomManager.getInstance().getRandomStream();		
		
		//Creates base matrix
		Double[][] array = new Double[nbRows][nbCols];
		for (int i = 0 ; i < nbRows ; i++) {
			for (int j = 0 ; j < nbCols ; j++) {
				array[i][j] = NormalGen.nextDouble(random, 0.0, 1.0);
			}
		}
		
		//Implants a cluster
		int[] clusterRows = RandomUtilities.pickAtRandom(nbBicRows, nbRows);
		int[] clusterCols = RandomUtilities.pickAtRandom(nbBicCols, nbCols);
		
		double[] clusterMeans = new double[nbBicCols];
		double[] clusterSD = new double[nbBicCols];
		for (int j = 0 ; j < nbBicCols ; j++) {
			// The sign flips with the column, so the planted means are 0.75, -0.75, 0.75, and so
			// on; with 8 columns that gives four positive and four negative, each with SD 0.20.
			clusterMeans[j] = Math.pow(-1.0, j)*0.75;
			clusterSD[j] = 0.20;
		}
		
		for (int i = 0 ; i < nbBicRows ; i++) {
			for (int j = 0 ; j < nbBicCols ; j++) {
				// Only cells in both a picked row and a picked column are replaced, so the planted
				// block is 20 x 8 and every other cell stays N(0,1).
				array[clusterRows[i]][clusterCols[j]] = NormalGen.nextDouble(random, clusterMeans[j],clusterSD[j]);
			}
		}
		
		Matrix<Double> dataMatrix = new Matrix<Double>(array);
		
		// Create attribute
		GibbsSamplingModelBiclustering sgsc = new GibbsSamplingModelBiclustering();

		//RUN
		sgsc.setInput("Data matrix", dataMatrix);
		sgsc.setInput("Expected rows", expRows);
		sgsc.setInput("Expected cols", expCols);
		sgsc.setInput("Burn-in iterations", burnIn);
		sgsc.setInput("Sample size", sampleSize);
		sgsc.setInput("Max number of biclusters", maxBiclusters);
		sgsc.setInput("Max number of trials to find a pattern", maxTrials);
		sgsc.setInput("Row mask threshold", rowMaskThreshold);
		
		// The test fails only if run throws BadInputException; the recovered bicluster is printed,
		// not compared with the planted one.
		try {
			sgsc.run();
		} 
		catch (BadInputException e) {e.printStackTrace(); fail();}
		
		System.out.println("Implanted cluster: size=(" + nbBicRows + "X" + nbBicCols + ")");
		for (int i : clusterRows)
			System.out.print(i + " ");
		System.out.print("  X  ");
		for (int j : clusterCols) 
			System.out.print(j + " ");
		
		// getOutput returns an untyped value, so the list is cast here without a check.
		@SuppressWarnings("unchecked")
		List<GaussianBiclusterModel> biclusterModels = (List<GaussianBiclusterModel>) sgsc.getOutput("Bicluster models");
		
		int k = 0;
		
		for (GaussianBiclusterModel biclusterModel : biclusterModels) {
			System.out.println("BICLUSTER " + ++k);
			
			// Both thresholds move together in steps of 0.05 from 0.00 while below 1.00, which
			// shows how the reported bicluster shrinks as the cutoffs rise.
			for (double thresh = 0.00 ; thresh < 1.00 ; thresh += 0.05) {
			
				System.out.println("Found cluster(" + thresh + "," + thresh + "):");
				Pair<int[], int[]> foundCluster = biclusterModel.getBicluster(thresh, thresh);
				for (int i : foundCluster.first)
					System.out.print(i + " ");
				System.out.print("  X  ");
				for (int i : foundCluster.second)
					System.out.print(i + " ");
				System.out.println("\n----------");
			
			}
			
			System.out.println("Found cluster(" + rowThreshold + "," + colThreshold + "):");
			Pair<int[], int[]> foundCluster = biclusterModel.getBicluster(rowThreshold, colThreshold);
			for (int i : foundCluster.first)
				System.out.print(i + " ");
			System.out.print("  X  ");
			for (int i : foundCluster.second)
				System.out.print(i + " ");
			System.out.println("\n----------");
			
			// Prints the data values of the rows and columns that pass the posterior thresholds.
			dataMatrix.subMatrix(foundCluster.first, foundCluster.second).print();
		
		
		}
		
		return;
	}
	
	public void testYeastGalactose() {
		try {
			Double[][] mx = new Double[205][20];
			BufferedReader reader = new BufferedReader(new FileReader("/Users/someuser/Documents/PhD/data/yeast_galactose/expr_matrix_sorted.csv"));
			String line;
			int lno = 0;
			
			while ( (line = reader.readLine()) != null ) {
				String[] vals = line.split("\t");
				
				// Each line must hold exactly 80 fields; otherwise a ParseException carrying the
				// line index ends the test through the catch below.
				if (vals.length != 80)
					throw new ParseException("", lno);
				
				// Column c is the mean of fields 4c to 4c+3; for c = 2 that is fields 8, 9, 10 and
				// 11, which turns 80 fields into 20 columns.
				for (int c = 0 ; c < 20 ; c++) {
					double val = 0.0;
					for (int k = 0 ; k < 4 ; k++) {
						val += Double.parseDouble(vals[4*c+k]);
					}
					mx[lno][c] = new Double(val/4.0);
				}
				lno++;
			}
			
			reader.close();
			Matrix<Double> dataMatrix = new Matrix<Double>(mx);
			
			System.out.println("Expression data matrix:");
			ArrayPrinter.printAsRMatrix(System.out, "mx", "%f", mx);
			
			//shuffles columns
			int nPerturbedCols = 8;
			// 8 of the 20 columns are picked to have their values shuffled.
			int[] perturbedCols = RandomUtilities.pickAtRandom(nPerturbedCols, 20);
			
			System.out.print("Shuffling columns");
			ArrayPrinter.printArray(perturbedCols);
			
			for (int pc : perturbedCols) {
				// Each cell i of column pc gets pcol[shfidx[i]], so that column's values are
				// reordered while the other columns keep their row order.
				Double[] pcol = dataMatrix.column(pc).asArray(Double.class);
				
				int[] shfidx = RandomUtilities.shuffle(205);
				for (int i = 0 ; i < 205 ; i++) {
					dataMatrix.set(i, pc, pcol[shfidx[i]]);
				}
			}
			
			System.out.println("Shufled expression data matrix:");
			ArrayPrinter.printAsRMatrix(System.out, "smx", "%f", dataMatrix.getData());

			int expRows = 60;
			int expCols = 10;
			int burnIn = 20;
			int sampleSize = 30;
			int maxTrials = 5;
			int maxBiclusters = 5;
			double rowMaskThreshold = 0.90;
			// Unlike testRun, this run also sets a column mask threshold.
			double colMaskThreshold = 0.95;
			
			double rowThreshold = 0.85;  //threashold for significance of rows in the posterior
			double colThreshold = 0.95;  //threashold for significance of cols in the posterior
			
			// Create attribute
			GibbsSamplingModelBiclustering sgsc = new GibbsSamplingModelBiclustering();

			//RUN
			sgsc.setInput("Data matrix", dataMatrix);
			sgsc.setInput("Expected rows", expRows);
			sgsc.setInput("Expected cols", expCols);
			sgsc.setInput("Burn-in iterations", burnIn);
			sgsc.setInput("Sample size", sampleSize);
			sgsc.setInput("Max number of biclusters", maxBiclusters);
			sgsc.setInput("Max number of trials to find a pattern", maxTrials);
			sgsc.setInput("Row mask threshold", rowMaskThreshold);
			sgsc.setInput("Col mask threshold", colMaskThreshold);
			
			sgsc.run();
			
			@SuppressWarnings("unchecked")
			List<GaussianBiclusterModel> biclusterModels = (List<GaussianBiclusterModel>) sgsc.getOutput("Bicluster models");
			
			int k = 0;
			for (GaussianBiclusterModel biclusterModel : biclusterModels) {
				System.out.println("\n------------------------ Bicluster " + ++k + "---------------------------");
				
				// Thresholds step by 0.025 from 0.9 while below 1.00, giving only the strict end
				// of the range.
				for (double thresh = 0.9 ; thresh < 1.00 ; thresh += 0.025) {
					System.out.print("Cluster(" + thresh + "): ");
					Pair<int[], int[]> foundCluster = biclusterModel.getBicluster(thresh, thresh);
					ArrayPrinter.printArray(foundCluster.first); System.out.print("X"); ArrayPrinter.printArray(foundCluster.second);
					System.out.println();
				}
			}
		} catch (Exception e) {
			// Any exception, including file, parse and sampler errors, is printed and turns into a
			// test failure.
			e.printStackTrace();
			fail();
		}
		
	}

}
