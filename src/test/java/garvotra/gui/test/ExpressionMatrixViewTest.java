/*
 * Builds a random expression matrix and opens it in an ExpressionMatrixView inside a window. It is
 * not a JUnit test and runs only through main, which calls testPaint.
 */
package garvotra.gui.test;

import java.awt.BorderLayout;

import javax.swing.JFrame;

import jbil.util.RandomManager;

import garvotra.gui.AssayListExpressionMatrixModel;
import garvotra.gui.ExpressionMatrixView;
import garvotra.multispecies.Assay;
import garvotra.multispecies.AssayList;
import garvotra.multispecies.Gene;
import garvotra.multispecies.GeneList;
import garvotra.multispecies.Species;

import umontreal.iro.lecuyer.rng.RandomStream;

public class ExpressionMatrixViewTest {

	private AssayList createAssayList(int nrows, int ncols) {
		RandomStream random = RandomManager.getInstance().getRandomStream();

		Species spec = new Species("Aspecies", "");
		AssayList ret = new AssayList(spec);
		GeneList glist = new GeneList();
		for (int i = 0; i < nrows; i++) {
			glist.add(new Gene("gene " + i));
		}
		for (int j = 0; j < ncols; j++) {
			Assay a = new Assay("assay " + j);
			// Every assay gets one value per gene from the shared random stream, so each run shows
			// different data.
			for (Gene g : glist) {
				a.setValue(g, random.nextDouble());
			}
			ret.add(a);
		}
		return ret;
	}

	public void testPaint() {
		int nrows = 30;
		// 30 genes by 50 assays gives 1500 random values.
		int ncols = 50;
		AssayList alist = createAssayList(nrows, ncols);
		AssayListExpressionMatrixModel model = new AssayListExpressionMatrixModel(
				alist);

		System.out.println("Starting gui");
		JFrame frame = new JFrame("Expression matrix view");
		// Closing the window ends the whole JVM.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setLayout(new BorderLayout());
		frame.add(new ExpressionMatrixView(model), BorderLayout.CENTER);
		frame.pack();
		frame.setVisible(true);
	}

	public static void main(String[] args) {
		ExpressionMatrixViewTest test = new ExpressionMatrixViewTest();
		test.testPaint();
	}
}
