/*
 * Round-trips a project through the project manager. It builds a project in a temporary directory
 * with three species, a Newick tree, upstream sequences, expression data and one homology file,
 * then saves it. It checks the copied data files and opens the saved project file. Each piece must
 * come back pointing into the data directory. Finally it checks that the opened project still
 * reacts to species-list changes: it notifies listeners, clears its saved flag and grows its data
 * sets.
 */
package garvotra.project.test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jbil.common.Pair;

import junit.framework.TestCase;

import garvotra.common.StateChangeEvent;
import garvotra.io.phylogeny.NewickTreeParser;
import garvotra.multispecies.Species;
import garvotra.multispecies.SpeciesList;
import garvotra.project.ExpressionFileDescriptor;
import garvotra.project.MultiSpeciesDataScenario;
import garvotra.project.PairwiseHomologyDataSet;
import garvotra.project.PairwiseHomologyFileDescriptor;
import garvotra.project.Project;
import garvotra.project.ProjectManager;
import garvotra.project.SequenceFileDescriptor;

public class ProjectManagerTest extends TestCase {

	/**
	 * A missing resource makes getResource return null and this call throw.
	 */
	private File resource(String name) throws Exception {
		return new File(getClass().getResource("/" + name).toURI());
	}

	/**
	 * What save writes, with the data files copied, comes back on open.
	 */
	public void testSaveThenOpen() throws Exception {
		// A fresh temporary directory; saving puts the project under base/Mine.
		File base = Files.createTempDirectory("garvotra").toFile();
		Project project = new Project();
		project.setName("Mine");
		project.setPath(base.getPath());
		MultiSpeciesDataScenario scenario = project.getMultiSpeciesDataScenario();
		Species a = new Species("A", "a"), b = new Species("B", "b");
		scenario.getSpeciesList().add(a);
		scenario.getSpeciesList().add(b);
		scenario.getSpeciesList().add(new Species("C", null));
		scenario.setSpeciesTree(NewickTreeParser.parseString("((A:0.3,B:0.4):0.2,C:0.6);"));
		// A's sequences have no id conversion file while B's have one, and both cases are checked
		// after reopening.
		scenario.getUpstreamSequencesDataSet().put(a, new SequenceFileDescriptor(SequenceFileDescriptor.MULTIFASTA, resource("A_upstream.fa")));
		scenario.getUpstreamSequencesDataSet().put(b,
				new SequenceFileDescriptor(SequenceFileDescriptor.MULTIFASTA, resource("B_upstream_ens.fa"), resource("B_idmap.tsv")));
		scenario.getExpressionDataSet().add(a,
				new ExpressionFileDescriptor(ExpressionFileDescriptor.TAB_DELIM, resource("A_expr.tab"), new ArrayList<String>(Arrays.asList("c1", "c2", "c3"))));
		PairwiseHomologyDataSet homology = scenario.getPairwiseHomologyDataSet();
		// The A-B homology file carries a conversion file for B only; the first element of the
		// file pair is null.
		homology.set(homology.getSpeciesPair(0), new PairwiseHomologyFileDescriptor(new Pair<String, String>("A", "B"),
				resource("A_B_homology.tsv"), new Pair<File, File>(null, resource("B_idmap.tsv"))));

		ProjectManager.getInstance().save(project);
		File data = new File(base, "Mine" + File.separator + "data");
		// Five distinct files are copied: A_upstream.fa, B_upstream_ens.fa, B_idmap.tsv,
		// A_expr.tab and A_B_homology.tsv. B_idmap.tsv is referenced twice but appears once.
		assertEquals(5, data.list().length);

		// The project file is named after the project: base/Mine/Mine.mpf.
		Project opened = ProjectManager.getInstance().open(new File(base, "Mine" + File.separator + "Mine.mpf"));
		assertEquals("Mine", opened.getName());
		scenario = opened.getMultiSpeciesDataScenario();
		SpeciesList species = scenario.getSpeciesList();
		assertEquals(3, species.size());
		assertEquals("b", species.get("B").getName());
		// The parsed tree must serialize back to the exact Newick string it came from.
		assertEquals("((A:0.3,B:0.4):0.2,C:0.6);", scenario.getSpeciesTree().getNewickString());
		SequenceFileDescriptor sequences = scenario.getUpstreamSequencesDataSet().get(species.get("B")).get(0);
		// After reopening, descriptors point at the copies in the data directory, not at the test
		// resources.
		assertEquals(new File(data, "B_upstream_ens.fa"), sequences.getSequenceFile());
		assertEquals(new File(data, "B_idmap.tsv"), sequences.getGeneIdConversionFile());
		assertNull(scenario.getUpstreamSequencesDataSet().get(species.get("A")).get(0).getGeneIdConversionFile());
		ExpressionFileDescriptor expression = scenario.getExpressionDataSet().get(species.get("A")).get(0);
		assertEquals(new File(data, "A_expr.tab"), expression.getExpressionFile());
		assertEquals(Arrays.asList("c1", "c2", "c3"), expression.getAssayList());
		homology = scenario.getPairwiseHomologyDataSet();
		// The reopened species pair holds the very Species instance of the reopened species list.
		assertSame(species.get("A"), homology.getSpeciesPair(0).first);
		PairwiseHomologyFileDescriptor pairwise = homology.get(homology.getSpeciesPair(0));
		assertEquals("B", pairwise.getSpecies().second);
		assertEquals(new File(data, "A_B_homology.tsv"), pairwise.getHomologyFile());
		assertEquals(new File(data, "B_idmap.tsv"), pairwise.getGeneIdConversionFile("B"));

		// The opened project follows its species list as a new one does.
		final List<StateChangeEvent> told = new ArrayList<StateChangeEvent>();
		// The listener records every event. The saved flag is set first, so the following change
		// has to clear it.
		opened.addStateListener(told::add);
		opened.setSaved(true);
		Species d = new Species("D", "d");
		species.add(d);
		assertFalse(opened.isSaved());
		assertFalse(told.isEmpty());
		// Adding D gives it empty sequence and expression lists, and four species now yield 6
		// homology pairs.
		assertTrue(scenario.getUpstreamSequencesDataSet().get(d).isEmpty());
		assertTrue(scenario.getExpressionDataSet().get(d).isEmpty());
		assertEquals(6, homology.size());
		told.clear();
		// Renaming a species inside the list must also reach the project's listeners.
		species.get("A").setName("renamed");
		assertFalse(told.isEmpty());
	}
}
