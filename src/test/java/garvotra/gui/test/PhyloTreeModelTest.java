package garvotra.gui.test;

import junit.framework.TestCase;

import garvotra.gui.PhyloTreeModel;
import garvotra.io.phylogeny.NewickTreeParser;
import garvotra.io.phylogeny.ParseException;
import garvotra.phylogeny.PhyloTree;

/**
 * Test PhyloTreeModel class
 * 
 */
public class PhyloTreeModelTest extends TestCase {
	/**
	 * Test constructing a PhyloTreeModel for a PhyloTree
	 * retrieved by parsing a Newick string
	 */
	public void testPhyloTreeModel() {
		// Smallest input here: a tree with a single leaf.
		String s = "(Zero);";

		// Nothing is asserted. The test fails only if parsing or building the model throws, and
		// the printed text is for reading by eye.
		try {
			PhyloTree tree = NewickTreeParser.parseString(s);
			System.out.println("--------- Tree " + s + " ---------" + tree);
			PhyloTreeModel model = new PhyloTreeModel(tree);
			System.out.println("--------- Model " + s + " ---------" + model);
		} catch (ParseException e) {
			fail(e.getMessage());
		} catch (Exception e) {
			fail(e.getMessage());
		}
	}

}
