/*
 * Adapts a pairwise homology data set to a three-column Swing table of two species columns and one
 * file-descriptor column. Only the descriptor column is editable. The model registers itself as a
 * state listener on the data set it wraps, and on any state change it makes the table reload every
 * row. A null data set gives an empty table.
 */
package garvotra.gui;

import javax.swing.table.AbstractTableModel;

import garvotra.common.StateChangeEvent;
import garvotra.common.StateChangeListener;
import garvotra.multispecies.Species;
import garvotra.project.PairwiseHomologyDataSet;
import garvotra.project.PairwiseHomologyFileDescriptor;

/**
 * Swing table model for a <code>PairwiseHomologyDataSet</code>.
 */
public class PairwiseHomologyDataSetTableModel extends AbstractTableModel implements StateChangeListener {

  private static final long serialVersionUID = 3113661057852896224L;
  /**
   * Indexes in columnNames and columnClasses line up, and getColumnClass is how a table picks a
   * renderer or editor per column, so the two arrays must stay the same length and order.
   */
  private static final String[] columnNames = { "Species 1", "Species 2", "Pairwise homology data files" };
  private static final Class<?>[] columnClasses = {
    Species.class, Species.class, PairwiseHomologyFileDescriptor.class};
  private PairwiseHomologyDataSet dataset = null;
  /** first indexes for species data indexes conversion */
  private int[] firsts;
  /** second indexes for species data indexes conversion */
  private int[] seconds;
  
  /**
   * Constructs a <code>PairwiseHomologyDataSetTableModel</code> around an existing
   * <code>PairwiseHomologyDataSet</code>.
   */
  public PairwiseHomologyDataSetTableModel(PairwiseHomologyDataSet dataset) {
    super();
    setDataset(dataset);
  }
  
  /**
   * Returns the data set corresponding to this table model.
   */
  public PairwiseHomologyDataSet getDataSet() {
    return dataset;
  }
  
  /**
   * Sets the underlying data set.
   */
  public void setDataset(PairwiseHomologyDataSet dataset) {
    // Detaching from the old data set first means only the current data set's state changes reach
    // stateChanged.
    if (this.dataset != null)
      this.dataset.removeStateListener(this);
    this.dataset = dataset;
    if (this.dataset != null)
      this.dataset.addStateListener(this);
    // The pair index arrays are rebuilt on each data set change, and set to null when there is no
    // data set.
    refreshIndexes();
  }
  
  /**
   * Recalculates first and second indexes to link table with internal data array
   */
  private void refreshIndexes() {
    if (dataset != null) {
      int n = dataset.size();
      // There is one slot per unordered pair of distinct species: n = 4 gives 6, and n of 0 or 1
      // gives empty arrays.
      int npairs = n*(n-1)/2;
      int inc, index, nel;
      firsts = new int[npairs];
      seconds = new int[npairs];
      // Each index is mapped to a pair (first, second) with first < second, in row-major order, by
      // counting off row lengths n-1, n-2 and so on. For n = 4 and index 3, the first row of 3 is
      // passed (nel = 3 <= 3), counting stops at nel = 5, so first = 1 and second = 4-(5-3) = 2.
      for (index=0; index<npairs; index++) {
        firsts[index] = -1;
        nel = 0;
        inc = n-1;
        while (nel <= index) {
          nel += inc--;
          firsts[index]++;
        }
        seconds[index] = n-(nel-index);
      }
    } else {
      seconds = null;
      firsts = null;
    }
  }
  
  public int getColumnCount() {
    return columnNames.length;
  }
  
  public String getColumnName(int column) {
    return columnNames[column];
  }
  
  public Class<?> getColumnClass(int columnIndex) {
    return columnClasses[columnIndex];
  }

  public int getRowCount() {
    if (dataset == null)
      return 0;
    return dataset.size();
  }
  
  public Object getValueAt(int rowIndex, int columnIndex) {
    if (dataset == null)
      return null;
    switch (columnIndex) {
      case 0: return dataset.getSpeciesPair(rowIndex).first;
      case 1: return dataset.getSpeciesPair(rowIndex).second;
      case 2: return dataset.get(dataset.getSpeciesPair(rowIndex));
    }
    return null;
  }
  
  public void stateChanged(StateChangeEvent event) {
    // Any change is treated as a full reload, so the row count and every cell are read again from
    // the data set.
    fireTableDataChanged();
  }
  
  /**
   * Only the descriptor column is editable, so only it opens the descriptor cell editor.
   */
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    if (columnIndex == 2) {
      return true;
    }
    return false;
  }
  
}
