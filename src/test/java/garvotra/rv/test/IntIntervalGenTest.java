package garvotra.rv.test;

import jbil.rv.IntIntervalDist;
import jbil.rv.IntIntervalGen;
import jbil.util.ArrayPrinter;
import jbil.util.RandomManager;

import junit.framework.TestCase;

public class IntIntervalGenTest extends TestCase {
	
	/**
	 * Draws 10000 values with lower limit 5 and prints one count per value, each near its weight.
	 * The count index is value minus ll.
	 */
	public void testNextInt() {
		int ll = 5;
		double[] weights = {0.1,0.2,0.3,0.4};
		IntIntervalGen gen = new IntIntervalGen(RandomManager.getInstance().getRandomStream(),new IntIntervalDist(ll, weights));
		int[] counts = new int[4];
		for (int i=0;i<10000;i++) {
			counts[gen.nextInt()-ll]++;
		}
		ArrayPrinter.printArray(counts);
		for (int i = 0; i < 4; i++)
			assertEquals(weights[i], counts[i] / 10000., 0.03);
	}
}
