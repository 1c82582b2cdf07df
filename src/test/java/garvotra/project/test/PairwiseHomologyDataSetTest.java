/*
 * Checks how a pairwise homology data set merges its per-pair homology graphs into metagenes, and
 * how a metagene list tracks the species it covers. The first test builds two small graphs by hand
 * and attaches them to species pairs through descriptors. It then checks the resulting connected
 * components. The second test adds and removes single-member metagenes, round-trips a list through
 * Simple XML, and checks the species count of the loaded copy.
 */
package garvotra.project.test;

import java.io.File;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import jbil.common.Pair;

import junit.framework.TestCase;

import org.simpleframework.xml.load.Persister;

import garvotra.multispecies.Gene;
import garvotra.multispecies.HomologyGraph;
import garvotra.multispecies.MetaGene;
import garvotra.multispecies.MetaGeneList;
import garvotra.multispecies.Species;
import garvotra.multispecies.SpeciesList;
import garvotra.project.PairwiseHomologyDataSet;
import garvotra.project.PairwiseHomologyFileDescriptor;

public class PairwiseHomologyDataSetTest extends TestCase {

	/**
	 * Species are built with a null name; the tests rely only on their ids "A", "B" and "C".
	 */
	private Species a = new Species("A", null), b = new Species("B", null), c = new Species("C", null);

	/**
	 * Each call makes a new Gene, so two calls with the same id give distinct objects, which the
	 * union test still needs treated as one vertex.
	 */
	private Pair<Species, Gene> v(Species s, String gene) {
		return new Pair<Species, Gene>(s, new Gene(gene));
	}

	/**
	 * The descriptor is keyed by the two species ids; its file, named after the joined ids such as
	 * "AB", only fills the constructor, since the graph is set directly.
	 */
	private PairwiseHomologyFileDescriptor descriptor(Species s1, Species s2, HomologyGraph g) {
		PairwiseHomologyFileDescriptor d = new PairwiseHomologyFileDescriptor(
				new Pair<String, String>(s1.getId(), s2.getId()), new File(s1.getId() + s2.getId()));
		d.setHomologyGraph(g);
		return d;
	}

	/**
	 * Collecting into a set makes the assertions ignore order and duplicates.
	 */
	private HashSet<String> ids(List<Gene> genes) {
		HashSet<String> ret = new HashSet<String>();
		for (Gene g : genes)
			ret.add(g.getId());
		return ret;
	}

	/**
	 * A-B and B-C graphs sharing B:g1 join into one metagene; A:g3-B:g3 stays apart, and so does
	 * the isolated C:g9.
	 */
	public void testMetagenesAreConnectedComponentsOfTheUnion() {
		// The test addresses the A-B pair at index 0 and the B-C pair at index 2 of this data set.
		SpeciesList list = new SpeciesList();
		list.add(a);
		list.add(b);
		list.add(c);
		PairwiseHomologyDataSet dataset = new PairwiseHomologyDataSet(list);

		HomologyGraph ab = new HomologyGraph();
		// In graph A-B, the a1-b1 orthologue and a1-a2 paralogue edges form one component, and
		// a3-b3 forms another.
		Pair<Species, Gene> a1 = v(a, "g1"), a2 = v(a, "g2"), b1 = v(b, "g1"), a3 = v(a, "g3"), b3 = v(b, "g3");
		for (Pair<Species, Gene> p : Arrays.asList(a1, a2, b1, a3, b3))
			ab.addVertex(p);
		ab.addOrthologueEdge(a1, b1, 1);
		ab.addParalogueEdge(a1, a2, 1);
		ab.addOrthologueEdge(a3, b3, 1);
		HomologyGraph bc = new HomologyGraph();
		// b1again is a separate object for B:g1, the vertex that links the two graphs; c9 gets no
		// edge at all.
		Pair<Species, Gene> b1again = v(b, "g1"), c1 = v(c, "g1"), c9 = v(c, "g9");
		for (Pair<Species, Gene> p : Arrays.asList(b1again, c1, c9))
			bc.addVertex(p);
		bc.addOrthologueEdge(b1again, c1, 2);

		dataset.set(dataset.getSpeciesPair(0), descriptor(a, b, ab));
		dataset.set(dataset.getSpeciesPair(2), descriptor(b, c, bc));

		// The expected components are {A:g1, A:g2, B:g1, C:g1}, {A:g3, B:g3} and {C:g9}, hence 3
		// metagenes, one of size 4.
		MetaGeneList metagenes = dataset.getMetaGenes();
		assertEquals(3, metagenes.size());
		MetaGene big = null;
		// The size-4 metagene is found by size, since the list's order is not relied on.
		for (MetaGene mg : metagenes)
			if (mg.size() == 4)
				big = mg;
		assertNotNull(big);
		assertEquals(new HashSet<String>(Arrays.asList("g1", "g2")), ids(big.getBySpecies(a)));
		assertEquals(new HashSet<String>(Arrays.asList("g1")), ids(big.getBySpecies(b)));
		assertEquals(new HashSet<String>(Arrays.asList("g1")), ids(big.getBySpecies(c)));
		assertEquals(3, metagenes.getSpecies().size());
	}

	/**
	 * Wraps a single vertex in its own metagene.
	 */
	private MetaGene metaGene(Pair<Species, Gene> member) {
		MetaGene ret = new MetaGene();
		ret.add(member);
		return ret;
	}

	/**
	 * Species are counted by id, whichever instance a metagene holds, and a loaded list counts
	 * afresh what it holds.
	 */
	public void testMetaGeneListCountsSpecies() throws Exception {
		// The two metagenes hold different Species instances with the same id "A". After the first
		// is removed, A is still counted through the second, and removing that one brings the
		// count to 0.
		MetaGeneList list = new MetaGeneList();
		list.add(metaGene(v(a, "g1")));
		list.add(metaGene(v(new Species("A", null), "g2")));
		list.remove(0);
		assertEquals(1, list.getSpecies().size());
		list.remove(0);
		assertEquals(0, list.getSpecies().size());

		list.add(metaGene(v(a, "g1")));
		// The list is written to XML with Simple and read back. Adding another A metagene to the
		// loaded copy must still give one species, so the loaded list counts what it already held.
		StringWriter xml = new StringWriter();
		new Persister().write(list, xml);
		MetaGeneList loaded = new Persister().read(MetaGeneList.class, xml.toString());
		loaded.add(metaGene(v(a, "g3")));
		assertEquals(1, loaded.getSpecies().size());
	}
}
