package garvotra.gui;

import java.awt.BasicStroke;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import garvotra.phylogeny.PhyloTree;

public class PhyloTreeView extends Canvas {

	private static final long serialVersionUID = -8494505837847945154L;

	private PhyloTreeModel treeModel = null;

	/**
	 * The font used for drawing labels.
	 */
	private Font labelFont;

	/**
	 * The maximum width of labels, computed by computeLabelDimensions.
	 */
	private int maxLabelWidth = -1;

	/**
	 * Height of labels, computed by computeLabelDimensions.
	 */
	private int labelHeight = -1;

	/**
	 * Percentage of the Canvas that is used to draw the actual tree. It is a
	 * multiplier between 0 and 1.
	 */
	private double usefulAreaPerc = 0.8;

	/**
	 * Null transform (used to reset coordinate system when drawing labels).
	 */
	private AffineTransform identityTransform;

	/**
	 * Transformation used to draw the tree.
	 */
	private AffineTransform transform;

	/**
	 * The message to be shown when the displayed tree is null.
	 */
	private String nullTreeMessage;

	private MouseListener mouseListener;

	class MouseListener extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
		}
	}

	public PhyloTreeView() {
		this(null);
	}

	public PhyloTreeView(PhyloTree tree) {
		super();
		if (tree == null)
			treeModel = null;
		else
			treeModel = new PhyloTreeModel(tree);
		labelFont = new Font("Dialog", Font.PLAIN, 10);
		mouseListener = new MouseListener();
		addMouseListener(mouseListener);
		identityTransform = new AffineTransform();
		transform = new AffineTransform();
		nullTreeMessage = "(null)";
	}

	public void setPhyloTree(PhyloTree tree) {
		if (tree == null)
			treeModel = null;
		else
			treeModel = new PhyloTreeModel(tree);
		repaint();
	}

	/**
	 * Estimates the widest label as that many 'M' glyphs plus 3 px of padding on each side. For a
	 * longest label of 5 characters this is the width of "MMMMM" plus 6. The label height is
	 * measured only once.
	 */
	private void computeLabelDimensions(Graphics g) {
		String mm = "";
		for (int i = 0; i < treeModel.getMaxLabelLength(); i++) {
			mm = mm + "M";
		}
		maxLabelWidth = g.getFontMetrics().stringWidth(mm) + 6; /*
																 * 3 padding on
																 * each side
																 */
		if (labelHeight < 0)
			labelHeight = g.getFontMetrics().getHeight();
	}

	/**
	 * Return the color used to paint the given leaf.
	 * 
	 * @param label
	 *            The leaf label.
	 * @return The species color of the label, or the background color if it
	 *         has none.
	 */
	protected Color getLeafColor(Graphics g, String label) {
		// Labels with no species color are filled with the background color, so their boxes look
		// empty.
		if (SpeciesColorMap.getInstance().contains(label))
			return SpeciesColorMap.getInstance().getColor(label);
		else
			return ((Graphics2D) g).getBackground();
	}

	/**
	 * Draws each child edge as an L shape: a vertical line at the parent's x down to the child's
	 * y, then a horizontal line to the child. Labels and markers are drawn in device space so they
	 * are not scaled by the tree transform. The tree transform is restored afterwards for the
	 * caller and for sibling subtrees.
	 */
	private void paintNode(PhyloTreeNodeModel node, Graphics g) {
		if (node == null)
			return;
		GeneralPath polyline = new GeneralPath();
		for (PhyloTreeNodeModel chd : node.getChildren()) {
			polyline.reset();
			polyline.moveTo((float) node.getVX(), (float) node.getVY());
			polyline.lineTo((float) node.getVX(), (float) chd.getVY());
			polyline.lineTo((float) chd.getVX(), (float) chd.getVY());
			((Graphics2D) g).draw(polyline);
			paintNode(chd, g);
		}

		// transform the desired label drawing position to physical
		// coordinates, so as to draw the label using the identity transform
		AffineTransform treeTransform = ((Graphics2D) g).getTransform();
		Point2D basePoint = treeTransform.transform(new Point2D.Double(node.getVX(),
				node.getVY()), null);

		// draw the label without any transform
		((Graphics2D) g).setTransform(identityTransform);
		// The leaf box is labelHeight+4 tall and labelWidth+6 wide, starts at the node and is
		// centred on it vertically. The text is inset 4 px to the right and 3 px down.
		if (node.getPhyloTreeNode().isLeaf()) {
			int labelWidth = g.getFontMetrics().stringWidth(
					node.getPhyloTreeNode().getLabel());
			Color fg = ((Graphics2D) g).getColor();
			((Graphics2D) g).setColor(getLeafColor(g, node.getPhyloTreeNode()
					.getLabel()));
			((Graphics2D) g).fill(new Rectangle2D.Double(basePoint.getX(),
					basePoint.getY() - (labelHeight + 4) / 2, labelWidth + 6,
					labelHeight + 4));
			((Graphics2D) g).setColor(fg);
			((Graphics2D) g).draw(new Rectangle2D.Double(basePoint.getX(),
					basePoint.getY() - (labelHeight + 4) / 2, labelWidth + 6,
					labelHeight + 4));
			((Graphics2D) g).drawString(node.getPhyloTreeNode().getLabel(),
					(float) basePoint.getX() + 4, (float) basePoint.getY() + 3);
		} else {
			// Internal nodes are drawn as a 7 px square centred on the node.
			double w = 7.0;
			((Graphics2D) g).fill(new Rectangle2D.Double(basePoint.getX() - w
					/ 2, basePoint.getY() - w / 2, w, w));
		}
		((Graphics2D) g).setTransform(treeTransform);
	}

	@Override
	public void paint(Graphics g) {
		double physWidth = this.getSize().getWidth();
		double physHeight = this.getSize().getHeight();
		// With no tree, the canvas is cleared and the message is centred horizontally at
		// mid-height.
		if (treeModel == null) {
			((Graphics2D) g).setTransform(identityTransform);
			((Graphics2D) g).clearRect(0, 0, (int) physWidth, (int) physHeight);
			int nullMsgWidth = ((Graphics2D) g).getFontMetrics().stringWidth(
					nullTreeMessage);
			((Graphics2D) g).drawString(nullTreeMessage, (float) ((physWidth - nullMsgWidth) / 2), (float) (physHeight / 2));
			return;
		}

		// The labels are measured in the font they are drawn in.
		g.setFont(labelFont);
		computeLabelDimensions(g);

		physWidth = this.getSize().getWidth();
		physHeight = this.getSize().getHeight();

		// Leaves room for labels, then uses 80% of the remainder. For example, width 500,
		// maxLabelWidth 60 and tree width 10 give 0.8*440/10 = 35.2 px per unit.
		double scaleX = usefulAreaPerc * (physWidth - maxLabelWidth)
				/ treeModel.getWidth();
		double scaleY = usefulAreaPerc * (physHeight - 2 * labelHeight)
				/ treeModel.getHeight();
		
		transform.setToScale(scaleX, scaleY);
		// The translation is applied after the scaling, offsetting the tree by 10% of the canvas
		// size (50 px for a width of 500) in device pixels.
		transform.preConcatenate(AffineTransform.getTranslateInstance((1.0-usefulAreaPerc)*physWidth/2, (1.0-usefulAreaPerc)*physHeight/2));
		((Graphics2D) g).setTransform(transform);
		((Graphics2D) g).setStroke(new BasicStroke(0));

		// draw stem
		((Graphics2D) g).draw(new Line2D.Double(0, treeModel.getRoot().getVY(),
				treeModel.getRoot().getVX(), treeModel.getRoot().getVY()));

		// draw tree
		paintNode(treeModel.getRoot(), g);
		
		// draw time units length
		double scaleUnit = 1;
		// Picks the power of ten that does not exceed half the tree length. For length 37 the unit
		// grows 1→10→100 and then drops back to 10, giving a 10-unit bar.
		double treeLength = treeModel.getPhyloTree().getLength();
		while (scaleUnit < treeLength/2.0)
			scaleUnit *= 10;
		while (scaleUnit > treeLength/2.0)
			scaleUnit /= 10;
		// Only the x coordinates are used. The bar is drawn at a fixed height just above the
		// bottom edge.
		Point2D scaleStart = transform.transform(new Point2D.Double(0, treeModel.getHeight()), null);
		Point2D scaleEnd = transform.transform(new Point2D.Double(scaleUnit, treeModel.getHeight()), null);
		((Graphics2D) g).setTransform(identityTransform);
		((Graphics2D) g).draw(new Line2D.Double(scaleStart.getX(), physHeight-labelHeight-2, scaleEnd.getX(), physHeight-labelHeight-2));
		((Graphics2D) g).drawString("  "+scaleUnit+" time units", (float) scaleEnd.getX(), (float) (physHeight-labelHeight));
	}

	public String getNullTreeMessage() {
		return nullTreeMessage;
	}

	public void setNullTreeMessage(String nullTreeMessage) {
		this.nullTreeMessage = nullTreeMessage;
	}

}
