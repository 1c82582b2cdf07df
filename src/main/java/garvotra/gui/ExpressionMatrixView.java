/*
 * Draws an expression matrix on an AWT canvas as a grid of coloured square cells, with row labels
 * on the left, column labels rotated above, and small custom scrollbars at the far left and top
 * when the model has more rows or columns than fit. Every paint call first runs computeSizes,
 * which derives the layout fields (cell size, label space, visible counts, scroll ranges, knob
 * lengths, centring insets) from the font and canvas size. The mouse listeners read those same
 * fields to hit-test the scrollbars. Clicks and drags only change rowOffset or colOffset and
 * repaint, so the next paint recomputes the layout and draws the shifted window of cells.
 */
package garvotra.gui;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

public class ExpressionMatrixView extends Canvas{
	private static final long serialVersionUID = 7956956692477866138L;
	/**
	 * Presses on a knob start a drag, releases end it, and clicks in a scrollbar track outside its
	 * knob page by one screenful.
	 */
	private class EMVMouseListener extends MouseAdapter{
		/**
		 * Knob top is computed as in inRowKnob and paint; the stored correction is knob centre
		 * minus pointer, so dragging keeps the grip point under the pointer instead of snapping
		 * the knob centre to it. Example: knob top 40, length 27, press at 45 gives
		 * (int)(40+13.5-45) = 8.
		 */
		public void mousePressed( MouseEvent e ){
			if (inRowKnob(e.getX(),e.getY())){
				int ny = e.getY()-vertInset;
				int topRowKnob = 
				    (int)(colScrlHeight + colLblHeight + 
				          (float)rowOffset/rowScrlRange*(matrixHeight-rowKnobLen));
				dragRowKnob = true;
				rowKnobPosCorrection = (int)(topRowKnob+(float)rowKnobLen/2-ny);
			}
			else if (inColKnob(e.getX(),e.getY())){
				int nx = e.getX()-horInset;
				int leftColKnob = 
					(int)(rowScrlWidth + rowLblWidth + 
				          (float)colOffset/colScrlRange*(matrixWidth-colKnobLen));
				dragColKnob = true;
				colKnobPosCorrection = (int)(leftColKnob+(float)colKnobLen/2-nx);
			}
		}
		public void mouseReleased( MouseEvent e ){
			dragRowKnob = false;
			dragColKnob = false;
		}
		/**
		 * Paging moves by visibleRows or visibleCols and is clamped to 0..range-1; clicks on a
		 * knob or outside both tracks change nothing but still repaint.
		 */
		public void mouseClicked( MouseEvent e ){
			if (inRowScroll(e.getX(),e.getY())){
				if (!inRowKnob(e.getX(),e.getY())){
					int ny = e.getY()-vertInset;
					int topRowKnob = 
					    (int)(colScrlHeight + colLblHeight + 
				              (float)rowOffset/rowScrlRange*(matrixHeight-rowKnobLen));
					if (ny<topRowKnob){
						// Example: offset 5 with 6 visible rows pages to max(0, -1) = 0.
						rowOffset = Math.max(0, rowOffset-visibleRows);
					}
					else if (ny>topRowKnob+rowKnobLen){
						rowOffset = Math.min(rowScrlRange-1, rowOffset+visibleRows);
					}
				}
			}
			else if (inColScroll(e.getX(),e.getY())){
				if (!inColKnob(e.getX(),e.getY())){
					int nx = e.getX()-horInset;
					int leftColKnob = 
						(int)(rowScrlWidth + rowLblWidth + 
						      (float)colOffset/colScrlRange*(matrixWidth-colKnobLen));
					if (nx<leftColKnob){
						colOffset = Math.max(0, colOffset-visibleCols);
					}
					else if (nx>leftColKnob+colKnobLen){
						colOffset = Math.min(colScrlRange-1, colOffset+visibleCols);
					}
				}
			}
			repaint();			
		}
	}
	private class EMVMouseMotionListener extends MouseMotionAdapter{
		/**
		 * Inverts the knob placement formula to turn the pointer position back into an offset; a
		 * pointer past either end of the knob's travel pins the offset to 0 or range-1.
		 */
		public void mouseDragged( MouseEvent e ){
			if (dragRowKnob){
				int ny = e.getY()-vertInset;
				if (ny+rowKnobPosCorrection<colLblHeight+colScrlHeight+(float)rowKnobLen/2){
					rowOffset = 0;
				}
				else if (ny+rowKnobPosCorrection>colLblHeight+colScrlHeight+matrixHeight-(float)rowKnobLen/2){
					rowOffset = rowScrlRange-1;
				}
				else{
					// p is the knob centre's distance from the start of its travel. Example: 20
					// rows, 6 visible, matrixHeight 90, knob 27: range 15, travel 63, so p = 21
					// gives 21/63*15 = 5.
					int p = (int)(ny-(colLblHeight+colScrlHeight+(float)rowKnobLen/2))+rowKnobPosCorrection;
					rowOffset = (int)((float)p/(matrixHeight-rowKnobLen)*rowScrlRange);
				}
				repaint();
			}
			else if (dragColKnob){
				int nx = e.getX()-horInset;
				if (nx+colKnobPosCorrection<rowScrlWidth+rowLblWidth+(float)colKnobLen/2){
					colOffset = 0;
				}
				else if (nx+colKnobPosCorrection>rowScrlWidth+rowLblWidth+matrixWidth-(float)colKnobLen/2){
					colOffset = colScrlRange-1;
				}
				else{
					int p = (int)(nx-(rowScrlWidth+rowLblWidth+(float)colKnobLen/2))+colKnobPosCorrection;
					colOffset = (int)((float)p/(matrixWidth-colKnobLen)*colScrlRange);
				}
				repaint();
			}
		}
	}
	/**
	 * Drag flags are set by mousePressed and cleared by mouseReleased; each correction is fixed at
	 * press time.
	 */
	private boolean dragRowKnob = false;
	private int rowKnobPosCorrection = 0;
	private boolean dragColKnob = false;
	private int colKnobPosCorrection = 0;
	private ExpressionMatrixModel model;
	/**
	 * These layout fields are in pixels, rewritten by computeSizes on every paint; matrix sizes
	 * cover only the visible cells.
	 */
	private int matrixWidth;
	private int matrixHeight;
	private int rowLblWidth;
	private int colLblHeight;
	private int rowScrlWidth;
	private int colScrlHeight;
	private int footHeight;
	private int horInset;
	private int vertInset;
	private int cellWidth;
	private int knobWidth;
	private int rowKnobLen;
	private int colKnobLen;
	private int lblFontSize;
	private Font lblFont;
	/**
	 * Index of the first visible row or column, kept in 0..range-1 by computeSizes and the mouse
	 * handlers.
	 */
	private int rowOffset;
	private int colOffset;
	private int visibleRows;
	private int visibleCols;
	/**
	 * Number of distinct offsets: count minus visible plus one, so 1 when everything fits.
	 */
	private int rowScrlRange;
	private int colScrlRange;
	private static final int MIN_KNOB_LEN = 10;
	private static final int SPACE = 5;
	
	public ExpressionMatrixView( ExpressionMatrixModel model ){
		super();
		this.model = model;
		colOffset = 0;
		rowOffset = 0;
		addMouseListener(new EMVMouseListener());
		addMouseMotionListener (new EMVMouseMotionListener());
	}
	/**
	 * Label space is the widest label plus 10 px; column label space uses string width because
	 * those labels are drawn rotated.
	 */
	private void computeSizes( Graphics g ){
		cellWidth = ((Graphics2D)g).getFontMetrics().getHeight();
		colLblHeight = 0;
		rowLblWidth = 0;
		if (model != null){
			for (int i=0; i<model.getRowCount(); i++){
				int s=((Graphics2D)g).getFontMetrics().stringWidth(model.getRowLabel(i));
				if (s>rowLblWidth){
					rowLblWidth = s;
				}
			}
			for (int i=0; i<model.getColumnCount(); i++){
				int s=((Graphics2D)g).getFontMetrics().stringWidth(model.getColumnLabel(i));
				if (s>colLblHeight){
					colLblHeight = s;
				}
			}
			rowLblWidth += 10;
			colLblHeight += 10;
		}
		colScrlHeight = 7;
		rowScrlWidth = 7;
		visibleRows = 0;
		int freeVSpace = Math.max(getHeight()-colLblHeight-colScrlHeight-footHeight,0);
		// The loop stops one past the number of whole cells that fit, or one past the row count,
		// hence the decrement. Example: 100 px free, 15 px cells, 20 rows: it stops at 7 since 105
		// > 100, so 6 rows show; with 4 rows it stops at 5 and 4 show.
		while (visibleRows <= model.getRowCount() && 
			   visibleRows*cellWidth <= freeVSpace) visibleRows++;
		visibleRows--;
		// Example continued: 20-6+1 = 15 offsets, 0..14; a shrunk canvas pulls a too-large
		// rowOffset back into range.
		rowScrlRange = model.getRowCount()-visibleRows+1;
		rowOffset = Math.min(rowScrlRange-1,rowOffset);
		visibleCols = 0;
		int freeHSpace = Math.max(getWidth()-rowLblWidth-rowScrlWidth,0);
		while (visibleCols <= model.getColumnCount() && 
		       visibleCols*cellWidth <= freeHSpace) visibleCols++;
		visibleCols--;
		colScrlRange = model.getColumnCount()-visibleCols+1;
		colOffset = Math.min(colScrlRange-1, colOffset);
		matrixWidth = visibleCols*cellWidth;
		matrixHeight = visibleRows*cellWidth;
		knobWidth = rowScrlWidth-1;
		// Knob length is proportional to the visible share, with a floor of MIN_KNOB_LEN. Example:
		// 6 of 20 rows in 90 px gives 6*90/20 = 27.
		// An empty model shows no rows or columns, and its knobs keep the floor length.
		rowKnobLen = Math.max(visibleRows*matrixHeight/Math.max(model.getRowCount(),1),MIN_KNOB_LEN);
		colKnobLen = Math.max(visibleCols*matrixWidth/Math.max(model.getColumnCount(),1),MIN_KNOB_LEN);
		footHeight = 0;
		// The insets centre labels, scrollbars and matrix as one block; hit tests subtract them
		// and paint translates by them.
		horInset = (getWidth() - matrixWidth - rowLblWidth - rowScrlWidth)/2;
		vertInset = (getHeight() - matrixHeight - colLblHeight - colScrlHeight - footHeight)/2;
	}
	/**
	 * Inclusive hit test for the vertical track: the leftmost rowScrlWidth pixels, spanning the
	 * matrix height.
	 */
	private boolean inRowScroll( int x, int y ){
		int nx = x-horInset;
		int ny = y-vertInset;
		if ((nx>=0) && (nx<=rowScrlWidth) && (ny>=colScrlHeight+colLblHeight) && (ny<=colScrlHeight+colLblHeight+matrixHeight)){
			return true;
		}
		return false;
	}
	private boolean inRowKnob( int x, int y ){
		int nx = x-horInset;
		int ny = y-vertInset;
		// The knob's offset is its share of the scroll range times its travel. Example: offset 5
		// of range 15, travel 63 puts it 21 px below the matrix top.
		int topRowKnob = (int)(colScrlHeight + colLblHeight + (float)rowOffset/rowScrlRange*(matrixHeight-rowKnobLen));
		if ((nx>=0) && (nx<=rowScrlWidth) && (ny >= topRowKnob ) && (ny <= topRowKnob + rowKnobLen)){ 
			return true;
		}
		return false;
	}
	private boolean inColScroll( int x, int y ){
		int nx = x-horInset;
		int ny = y-vertInset;
		if ((ny>=0) && (ny<=colScrlHeight) && (nx>=rowScrlWidth+rowLblWidth) && (nx<=(rowScrlWidth+rowLblWidth+matrixWidth))){
			return true;
		}
		return false;
	}
	private boolean inColKnob( int x, int y ){
		int nx = x-horInset;
		int ny = y-vertInset;
		int leftColKnob = (int)(rowScrlWidth + rowLblWidth + (float)colOffset/colScrlRange*(matrixWidth-colKnobLen));
		if ((ny >= 0) && (ny <= colScrlHeight) && (nx >= leftColKnob ) && (nx <= leftColKnob + colKnobLen)){ 
			return true;
		}
		return false;
	}
	/**
	 * Values at or below the model mean shade from black toward full green at the minimum, values
	 * above toward full red at the maximum, and null gives white. Example: min 0, mean 2, max 6,
	 * value 4 gives red 2/4 = 0.5.
	 */
	private Color cellColor( int row, int col ){
		double min = model.getMinValue();
		double max = model.getMaxValue();
		double mean = model.getMeanValue();
		Double val = model.getValue(row,col);
		if (val == null){
			return Color.WHITE;
		}
		float f = (float)(val-mean);
		if (f<=0){
			return new Color(0,(float)(-f/(mean-min)),0);
		}
		else{
			return new Color((float)(f/(max-mean)),0,0);
		}
	}
	public void paint( Graphics g ){
		// Without a model there is nothing to draw.
		if (model == null){
			return;
		}
		computeSizes(g);
		Color defaultColor = ((Graphics2D)g).getColor();
		((Graphics2D)g).translate(horInset,vertInset);
		int px = rowScrlWidth+rowLblWidth;
		int py = colScrlHeight+colLblHeight;
		for (int i=0; i<visibleRows; i++){
			px = rowScrlWidth+rowLblWidth;
			for (int j=0; j<visibleCols; j++){
				((Graphics2D)g).setColor(cellColor(rowOffset+i,colOffset+j));
				((Graphics2D)g).fillRect(px,py,cellWidth,cellWidth);
				px+=cellWidth;
			}
			py+=cellWidth;
		}
		px = rowScrlWidth+rowLblWidth;
		py = colScrlHeight+colLblHeight;
		((Graphics2D)g).setColor(defaultColor);
		((Graphics2D)g).draw3DRect(px,py,matrixWidth,matrixHeight,false);
		px = rowScrlWidth+SPACE;
		// The baseline sits the font's max descent above the cell bottom so each label lines up
		// with its row.
		py = colScrlHeight+colLblHeight+cellWidth-((Graphics2D)g).getFontMetrics().getMaxDescent();
		for (int i=0; i<visibleRows; i++){
			((Graphics2D)g).drawString(model.getRowLabel(i+rowOffset),px,py);
			py += cellWidth;
		}
		px = rowScrlWidth+rowLblWidth+cellWidth-((Graphics2D)g).getFontMetrics().getMaxDescent();
		py = colScrlHeight+colLblHeight-SPACE;
		// Each column label moves the origin to its baseline point and rotates a quarter turn
		// counter-clockwise so text reads bottom to top, then undoes both before the next label.
		for (int i=0; i<visibleCols; i++){
			((Graphics2D)g).translate(px,py);
			((Graphics2D)g).rotate(-Math.PI/2);
			((Graphics2D)g).drawString(model.getColumnLabel(i+colOffset),0,0);
			((Graphics2D)g).rotate(Math.PI/2);
			((Graphics2D)g).translate(-px,-py);
			px+=cellWidth;
		}
		// The scrollbar appears only when rows are hidden: a light guide line, a grey shadow one
		// pixel off under a light knob, and a small dot at the knob's middle.
		if (model.getRowCount()>visibleRows){
			((Graphics2D)g).setColor(Color.LIGHT_GRAY);
			px = rowScrlWidth/2;
			py = colScrlHeight+colLblHeight;
			((Graphics2D)g).drawLine(px,py,px,py+matrixHeight);
			px = (rowScrlWidth-knobWidth)/2;
			py = (int)(colScrlHeight+colLblHeight+(float)rowOffset/rowScrlRange*(matrixHeight-rowKnobLen));
			((Graphics2D)g).setColor(Color.GRAY);
			((Graphics2D)g).fillRoundRect(px+1,py+1,knobWidth,rowKnobLen,knobWidth,knobWidth);			
			((Graphics2D)g).setColor(Color.LIGHT_GRAY);
			((Graphics2D)g).fillRoundRect(px,py,knobWidth,rowKnobLen,knobWidth,knobWidth);
			((Graphics2D)g).setColor(Color.GRAY);
			((Graphics2D)g).fillOval(rowScrlWidth/2-3, py+rowKnobLen/2-3,4,4);
			((Graphics2D)g).setColor(Color.WHITE);
			((Graphics2D)g).fillOval(rowScrlWidth/2-2, py+rowKnobLen/2-2,4,4);
		}
		if (model.getColumnCount()>visibleCols){
			((Graphics2D)g).setColor(Color.LIGHT_GRAY);
			px = rowScrlWidth+rowLblWidth;
			py = colScrlHeight/2;
			((Graphics2D)g).drawLine(px,py,px+matrixWidth,py);
			px = (int)(rowScrlWidth+rowLblWidth+(float)colOffset/colScrlRange*(matrixWidth-colKnobLen));
			py = (colScrlHeight-knobWidth)/2;
			((Graphics2D)g).setColor(Color.GRAY);
			((Graphics2D)g).fillRoundRect(px+1,py+1,colKnobLen,knobWidth,knobWidth,knobWidth);			
			((Graphics2D)g).setColor(Color.LIGHT_GRAY);
			((Graphics2D)g).fillRoundRect(px,py,colKnobLen,knobWidth,knobWidth,knobWidth);
			((Graphics2D)g).setColor(Color.GRAY);
			((Graphics2D)g).fillOval(px+colKnobLen/2-3, colScrlHeight/2-3,4,4);
			((Graphics2D)g).setColor(Color.WHITE);
			((Graphics2D)g).fillOval(px+colKnobLen/2-2, colScrlHeight/2-2,4,4);
		}
	}
}
