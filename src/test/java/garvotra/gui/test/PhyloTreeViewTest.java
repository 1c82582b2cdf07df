/*
 * Parses a five-leaf Newick tree with branch lengths and shows it in a PhyloTreeView window. The
 * parsed tree is kept in a field so that the window code, run later on the event thread, can read
 * it.
 */
package garvotra.gui.test;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

import garvotra.gui.PhyloTreeView;
import garvotra.io.phylogeny.NewickTreeParser;
import garvotra.io.phylogeny.ParseException;
import garvotra.phylogeny.PhyloTree;

/**
 * Test PhyloTreeView
 */
public class PhyloTreeViewTest extends TestCase {
	PhyloTree tree = null;

	private void startGUI() {
		System.out.println("Starting gui");
		JFrame frame = new JFrame("Phylogenetic tree");
		// Closing the window ends the whole JVM.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setLayout(new BorderLayout());
		frame.add(new PhyloTreeView(tree), BorderLayout.CENTER);
		frame.pack();
		frame.setVisible(true);
	}

	/**
	 * Try creating a PhyloTreeView from a tree retrieved by parsing a
	 * Newick string.
	 */
	public void testPhyloTreeViewPhyloTree() {
		String s = "(((One:0.2,Two:0.3):0.3,(Three:0.5,Four:0.3):0.2):0.3,Five:0.7):0.0;";
		try {
			tree = NewickTreeParser.parseString(s);
			System.out.println("--------- Tree " + s + " ---------" + tree);

			// The frame is built later on the event dispatch thread and the test returns before it
			// appears, so errors raised in startGUI are not caught by these catch blocks.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					startGUI();
				}
			});
		} catch (ParseException e) {
			fail(e.getMessage());
		} catch (Exception e) {
			fail(e.getMessage());
		}
	}

	public static void main(String[] args) {
		PhyloTreeViewTest test = new PhyloTreeViewTest();
		test.testPhyloTreeViewPhyloTree();
	}

}
