package garvotra.multispecies.test;

import junit.framework.TestCase;

import garvotra.multispecies.HomologyGraph;

public class HomologyGraphTest extends TestCase {

	/**
	 * Only checks that the no-argument constructor completes without throwing.
	 */
	public void testNewHomologyGraph() {
		HomologyGraph hgraph = new HomologyGraph();
		assert(hgraph!=null);
	}
}
