/*
 * Shows a GeneListTableModel in a JTable that allows one selected row at a time and renders
 * Sequence columns with its own renderer.
 */
package garvotra.gui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;

import jbil.sequence.Sequence;

import garvotra.multispecies.GeneList;

/**
 * A JTable showing a selection of gene properties. 
 */
public class GeneListTableView extends JTable {
    private static final long serialVersionUID = 1166320741115784816L;
  
    /**
     * Sets text and colours itself without calling the parent method, so selected cells take the
     * table's selection colours and others the table's own; a null value shows "Undefined".
     */
    class SequenceCellRenderer extends DefaultTableCellRenderer {
        private static final long serialVersionUID = 3355309851858176796L;

        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row, int column) {
            if (value == null) setText("Undefined");
            else
                if (value instanceof Sequence) {
                    setText(((Sequence) value).toString());
                } else {
                    setText(value.toString());
                }
            if (isSelected){
                setBackground(getSelectionBackground());
                setForeground(getSelectionForeground());
            } else{
                setBackground(GeneListTableView.this.getBackground());
                setForeground(GeneListTableView.this.getForeground());
            }
            // The same label is returned for every cell, so each call must set both text and
            // colours.
            return this;
        }
    }
    public GeneListTableView() {
        this(new GeneListTableModel());
    }
    public GeneListTableView(GeneList geneList) {
        this(new GeneListTableModel(geneList));
    }
    public GeneListTableView(GeneListTableModel model) {
        super();
        setModel(model);
        // Applies through getColumnClass, which reports Sequence for upstream-sequence columns.
        setDefaultRenderer(Sequence.class, new SequenceCellRenderer());
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }
}
