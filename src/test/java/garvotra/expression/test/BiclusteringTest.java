package garvotra.expression.test;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jbil.common.BadInputException;
import jbil.util.ArrayUtilities;
import jbil.util.RandomManager;

import junit.framework.TestCase;

import garvotra.common.Matrix;
import garvotra.expression.GaussianBiclusterModel;
import garvotra.expression.GibbsSamplingModelBiclustering;

import umontreal.iro.lecuyer.randvar.NormalGen;
import umontreal.iro.lecuyer.rng.RandomStream;

/**
 * A 40 x 12 matrix of N(0,1) noise with rows 2, 5, ..., 31 far off in columns 1, 4, 6 and 9.
 */
public class BiclusteringTest extends TestCase {

	private static final int ROWS = 40, COLS = 12;
	private static final int[] BIC_ROWS = { 2, 5, 7, 11, 13, 17, 23, 31 }, BIC_COLS = { 1, 4, 6, 9 };

	private Matrix<Double> data;

	@Override
	protected void setUp() {
		data = planted(ROWS, BIC_ROWS, 1);
	}

	/**
	 * A rows x COLS matrix of N(0, scale) noise whose planted rows lie near +-3 scale, with spread
	 * 0.2 scale, in the BIC_COLS columns.
	 */
	private Matrix<Double> planted(int rows, int[] plantedRows, double scale) {
		RandomStream random = RandomManager.getInstance().getRandomStream();
		Double[][] array = new Double[rows][COLS];
		for (int i = 0; i < rows; i++)
			for (int j = 0; j < COLS; j++)
				array[i][j] = NormalGen.nextDouble(random, 0, scale);
		for (int i : plantedRows)
			for (int j = 0; j < BIC_COLS.length; j++)
				array[i][BIC_COLS[j]] = NormalGen.nextDouble(random, (j % 2 == 0 ? 3 : -3) * scale, 0.2 * scale);
		return new Matrix<Double>(array);
	}

	private Set<Integer> set(int[] values) {
		Set<Integer> ret = new HashSet<Integer>();
		for (int v : values)
			ret.add(v);
		return ret;
	}

	private GibbsSamplingModelBiclustering biclustering(int maxBiclusters) {
		GibbsSamplingModelBiclustering ret = new GibbsSamplingModelBiclustering();
		ret.setInput("Data matrix", data);
		ret.setInput("Expected rows", BIC_ROWS.length);
		ret.setInput("Expected cols", BIC_COLS.length);
		ret.setInput("Burn-in iterations", 50);
		ret.setInput("Sample size", 20);
		ret.setInput("Max number of trials to find a pattern", 10);
		ret.setInput("Max number of biclusters", maxBiclusters);
		ret.setInput("Row mask threshold", 0.9);
		ret.setInput("Col mask threshold", 0.9);
		return ret;
	}

	/**
	 * At some threshold the rows found are exactly the planted ones, or exactly the others: which
	 * side is called the bicluster is up to the sampler. The planted columns are found.
	 */
	@SuppressWarnings("unchecked")
	public void testGibbsBiclusteringFindsThePlantedRows() {
		GibbsSamplingModelBiclustering biclustering = biclustering(1);
		biclustering.run();
		List<GaussianBiclusterModel> models = (List<GaussianBiclusterModel>) biclustering.getOutput("Bicluster models");
		assertEquals(1, models.size());
		Set<Integer> others = new HashSet<Integer>();
		for (int i = 0; i < ROWS; i++)
			others.add(i);
		others.removeAll(set(BIC_ROWS));
		boolean split = false;
		for (double threshold = 0.05; threshold < 1; threshold += 0.05) {
			Set<Integer> rows = set(models.get(0).getBicluster(threshold, 0.5).first);
			split |= rows.equals(set(BIC_ROWS)) || rows.equals(others);
		}
		assertTrue(split);
		assertTrue(set(models.get(0).getBicluster(0.5, 0.5).second).containsAll(set(BIC_COLS)));
	}

	/**
	 * On 240 rows ten times wider spread, the products of the row densities are far below the
	 * range of a double; the planted columns must still be found.
	 */
	@SuppressWarnings("unchecked")
	public void testManyRowsKeepThePlantedColumns() {
		data = planted(240, ArrayUtilities.sequence(0, 48), 10);
		GibbsSamplingModelBiclustering biclustering = biclustering(1);
		biclustering.run();
		List<GaussianBiclusterModel> models = (List<GaussianBiclusterModel>) biclustering.getOutput("Bicluster models");
		assertTrue(set(models.get(0).getBicluster(0.5, 0.5).second).containsAll(set(BIC_COLS)));
	}

	public void testBiclusteringRefusesNoBicluster() {
		try {
			biclustering(0).run();
			fail();
		} catch (BadInputException e) {
			assertEquals("Maximum number of motifs must be positive.", e.getMessage());
		}
	}
}
