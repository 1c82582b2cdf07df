/*
 * Checks that a HomologyGraph can be built, and that a MetageneSet made from a graph turns a set
 * of gene names into one boolean mark per metagene.
 */
package garvotra.multispecies.test;

import java.util.Arrays;
import java.util.HashSet;

import jbil.common.Pair;

import junit.framework.TestCase;

import garvotra.multispecies.Gene;
import garvotra.multispecies.HomologyGraph;
import garvotra.multispecies.MetageneSet;
import garvotra.multispecies.Species;

public class HomologyGraphTest extends TestCase {

	/**
	 * Only checks that the no-argument constructor completes without throwing.
	 */
	public void testNewHomologyGraph() {
		HomologyGraph hgraph = new HomologyGraph();
		// The Java assert keyword only runs when assertions are enabled with -ea.
		assert(hgraph!=null);
	}

	/**
	 * A gene name marks the metagene that holds it.
	 */
	public void testMetageneSetMarksGenesByName() {
		Species a = new Species("A", null), b = new Species("B", null);
		Pair<Species, Gene> a1 = new Pair<Species, Gene>(a, new Gene("gA1")), b1 = new Pair<Species, Gene>(b, new Gene("gB1"));
		HomologyGraph graph = new HomologyGraph();
		graph.addVertex(a1);
		graph.addVertex(b1);
		// The two vertices share no edge, so they give two metagenes, and only gB1 is named.
		// Checking that the marks differ avoids assuming which metagene comes first.
		boolean[] marks = new MetageneSet(graph).toBinaryArray(new HashSet<String>(Arrays.asList("gB1")));
		assertEquals(2, marks.length);
		assertTrue(marks[0] != marks[1]);
	}
}
