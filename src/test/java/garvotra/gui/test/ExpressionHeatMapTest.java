package garvotra.gui.test;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import junit.framework.TestCase;

import garvotra.gui.AssayListExpressionMatrixModel;
import garvotra.gui.ExpressionMatrixView;
import garvotra.multispecies.Assay;
import garvotra.multispecies.AssayList;
import garvotra.multispecies.Gene;
import garvotra.multispecies.Species;

public class ExpressionHeatMapTest extends TestCase {

	private int count(BufferedImage image, Color color) {
		int ret = 0;
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				if (image.getRGB(x, y) == color.getRGB())
					ret++;
		return ret;
	}

	/**
	 * Values 0, 2 and 4 (mean 2) and one gene left unmeasured: the lowest value paints a green
	 * cell, the highest a red one, the missing one a white one.
	 */
	public void testViewPaintsTheAssaysAsAHeatMap() {
		Gene g0 = new Gene("g0"), g1 = new Gene("g1");
		AssayList assays = new AssayList(new Species("A", "a"));
		Assay a0 = new Assay("a0"), a1 = new Assay("a1");
		a0.setValue(g0, 0.0);
		a0.setValue(g1, 4.0);
		a1.setValue(g0, 2.0);
		assays.add(a0);
		assays.add(a1);
		AssayListExpressionMatrixModel model = new AssayListExpressionMatrixModel(assays);
		assertEquals(2, model.getRowCount());
		assertEquals(2, model.getColumnCount());

		ExpressionMatrixView view = new ExpressionMatrixView(model);
		view.setSize(200, 200);
		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.GRAY);
		int cell = g.getFontMetrics().getHeight();
		view.paint(g);
		// One cell of each, less the border drawn over the matrix's outer edges.
		for (Color color : new Color[] { Color.GREEN, Color.RED, Color.WHITE }) {
			int pixels = count(image, color);
			assertTrue(color + ": " + pixels, pixels >= (cell - 1) * (cell - 1) && pixels <= cell * cell);
		}
	}

	/**
	 * A view without a model, or with an empty one, paints without failing.
	 */
	public void testViewWithoutValuesPaints() {
		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		AssayListExpressionMatrixModel empty = new AssayListExpressionMatrixModel(new AssayList(new Species("A", "a")));
		for (ExpressionMatrixView view : new ExpressionMatrixView[] { new ExpressionMatrixView(null), new ExpressionMatrixView(empty) }) {
			view.setSize(200, 200);
			view.paint(image.createGraphics());
		}
	}
}
