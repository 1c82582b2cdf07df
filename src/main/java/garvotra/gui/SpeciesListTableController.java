package garvotra.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The SpeciesListTableController servers as a controller for SpeciesListTableView.
 */
public class SpeciesListTableController implements ActionListener {

	private SpeciesListTableView view;
	
	public SpeciesListTableController(SpeciesListTableView view) {
		
		
		
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {

	}

}
