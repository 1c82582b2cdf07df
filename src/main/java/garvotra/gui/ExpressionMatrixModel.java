/*
 * Read-only labelled matrix of Double values indexed by row i and column j, with min, mean and
 * max.
 */
package garvotra.gui;

public interface ExpressionMatrixModel {

	public int getRowCount();
	public int getColumnCount();

	public String getRowLabel(int i);
	public String getColumnLabel(int j);

	public Double getMinValue();
	public Double getMeanValue();
	public Double getMaxValue();

	public Double getValue(int i, int j);
}
