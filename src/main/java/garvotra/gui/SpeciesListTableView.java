package garvotra.gui;

import javax.swing.JTable;

/**
 * The SpeciesListTableView servers as a viewer for SpeciesListTableModel on the GUI level.
 */
public class SpeciesListTableView extends JTable {

	private static final long serialVersionUID = -7600126758288270333L;
	
	SpeciesListTableModel model;
	
	public SpeciesListTableView(SpeciesListTableModel model) {
		
		
		
	}

}
