package garvotra.expression.test;

import java.util.Arrays;

import jbil.common.Pair;
import jbil.util.RandomManager;

import junit.framework.TestCase;

import garvotra.common.Matrix;
import garvotra.expression.SimpleGibbsSamplingModelBiclustering;

import umontreal.iro.lecuyer.randvar.NormalGen;
import umontreal.iro.lecuyer.rng.RandomStream;

/**
 * The single-bicluster sampler on a matrix with planted rows, and on a constant matrix, whose
 * normal fits have no spread.
 */
public class SimpleGibbsSamplingModelBiclusteringTest extends TestCase {

	/**
	 * A rows x 12 matrix of N(0,1) noise whose first half of rows is shifted by 3 in every column.
	 * With fewer planted rows or columns the sampler's row groups can shrink to one row, whose fit
	 * has no spread; that try fails, and so do the later ones, which keep its labels.
	 */
	private Matrix<Double> plantedRows(int rows) {
		RandomStream random = RandomManager.getInstance().getRandomStream();
		Double[][] array = new Double[rows][12];
		for (int i = 0; i < array.length; i++)
			for (int j = 0; j < array[i].length; j++)
				array[i][j] = NormalGen.nextDouble(random, i < rows / 2 ? 3 : 0, 1);
		return new Matrix<Double>(array);
	}

	private SimpleGibbsSamplingModelBiclustering sampler(Matrix<Double> data, int sampleSizeMethod) {
		SimpleGibbsSamplingModelBiclustering ret = new SimpleGibbsSamplingModelBiclustering();
		ret.setInput(SimpleGibbsSamplingModelBiclustering.DATA_MATRIX, data);
		ret.setInput(SimpleGibbsSamplingModelBiclustering.BURN_IN_METHOD, SimpleGibbsSamplingModelBiclustering.FIXED_BURN_IN);
		ret.setInput(SimpleGibbsSamplingModelBiclustering.BURN_IN, 10);
		ret.setInput(SimpleGibbsSamplingModelBiclustering.SAMPLE_SIZE_METHOD, sampleSizeMethod);
		ret.setInput(SimpleGibbsSamplingModelBiclustering.SAMPLE_SIZE, 10);
		ret.setInput(SimpleGibbsSamplingModelBiclustering.CONVERGENCE_TRIES, 3);
		return ret;
	}

	/**
	 * With a fixed sample size and with the adaptive one, the sampler ends and hands on a bicluster
	 * of the matrix's rows and columns.
	 */
	@SuppressWarnings("unchecked")
	public void testSamplerHandsOnItsBicluster() {
		for (int method : new int[] { SimpleGibbsSamplingModelBiclustering.FIXED_SAMPLE_SIZE,
				SimpleGibbsSamplingModelBiclustering.ADAPTIVE_SAMPLE_SIZE }) {
			Matrix<Double> data = plantedRows(40);
			SimpleGibbsSamplingModelBiclustering sampler = sampler(data, method);
			sampler.run();
			assertEquals(Boolean.TRUE, sampler.getOutput(SimpleGibbsSamplingModelBiclustering.CONVERGED));
			Pair<int[], int[]> bicluster = (Pair<int[], int[]>) sampler.getOutput(SimpleGibbsSamplingModelBiclustering.BICLUSTER);
			for (int i : bicluster.first)
				assertTrue(i >= 0 && i < data.getRowCount());
			for (int j : bicluster.second)
				assertTrue(j >= 0 && j < data.getColumnCount());
		}
	}

	/**
	 * On 600 rows the products of the row densities are far below the range of a double; every
	 * column, shifted in half of the rows, must still join the bicluster.
	 */
	@SuppressWarnings("unchecked")
	public void testManyRowsKeepTheirColumns() {
		SimpleGibbsSamplingModelBiclustering sampler = sampler(plantedRows(600), SimpleGibbsSamplingModelBiclustering.FIXED_SAMPLE_SIZE);
		sampler.run();
		assertEquals(12, ((Pair<int[], int[]>) sampler.getOutput(SimpleGibbsSamplingModelBiclustering.BICLUSTER)).second.length);
	}

	/**
	 * Every sweep on a constant matrix fails, so each try ends early and the last one throws.
	 */
	public void testConstantMatrixRunsOutOfTries() {
		Double[][] array = new Double[6][4];
		for (Double[] row : array)
			Arrays.fill(row, 1.0);
		SimpleGibbsSamplingModelBiclustering sampler = sampler(new Matrix<Double>(array), SimpleGibbsSamplingModelBiclustering.FIXED_SAMPLE_SIZE);
		try {
			sampler.run();
			fail();
		} catch (IllegalStateException e) {
			assertEquals(Boolean.FALSE, sampler.getOutput(SimpleGibbsSamplingModelBiclustering.CONVERGED));
		}
	}
}
