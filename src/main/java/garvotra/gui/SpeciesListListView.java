/*
 * Shows a species list in a JList, using a SpeciesListListModel and a renderer that draws each
 * species id, its name and a small swatch from the shared SpeciesColorMap. In pairs mode each row
 * shows two ids with their swatches, separated by a dash. One renderer panel is reused for every
 * cell, so each call overwrites label text and colors.
 */
package garvotra.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import jbil.common.Pair;

import garvotra.multispecies.Species;
import garvotra.multispecies.SpeciesList;

public class SpeciesListListView extends JList {

	private static final long serialVersionUID = -4833412067776817460L;

	private class SpeciesListCellRenderer extends JPanel implements ListCellRenderer {

		private static final long serialVersionUID = 7793345224232320209L;
		
		private boolean inPairs = false;
		
		private JLabel label1, label2; 

		public SpeciesListCellRenderer(boolean inPairs) {

			setOpaque(true);

			this.inPairs = inPairs;
			
			if (inPairs) {

				// Three grid cells hold the first id, the dash and the second id; only the second
				// label has weight, so it takes any extra width.
				setLayout(new GridBagLayout());
				
				label1 = new JLabel();
				label1.setAlignmentX(JLabel.LEADING);

				label2 = new JLabel();
				label2.setAlignmentX(JLabel.TRAILING);

				GridBagConstraints gdbc = new GridBagConstraints();
				
				gdbc.gridx = 0;
				gdbc.gridy = 0;
				gdbc.anchor = GridBagConstraints.EAST;
				gdbc.fill = GridBagConstraints.NONE;
				this.add(label1, gdbc);
				
				gdbc.gridx = 1;
				gdbc.anchor = GridBagConstraints.CENTER;
				gdbc.fill = GridBagConstraints.NONE;
				this.add(new JLabel("-"), gdbc);
				
				gdbc.gridx = 2;
				gdbc.anchor = GridBagConstraints.EAST;
				gdbc.fill = GridBagConstraints.HORIZONTAL;
				gdbc.weightx = 1.0;
				this.add(label2, gdbc);
				
			} else {

				// Single-species mode has only label1; label2 stays null, which the foreground
				// code checks.
				setLayout(new BorderLayout());

				label1 = new JLabel();
				this.add(label1, BorderLayout.CENTER);
					
			}
			
		}

		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			
			if (value == null) {
				
				label1.setText("Undefined");				
				
			} else if (value instanceof Species) {
				
				Species spec = (Species) value;
				// The name is appended in parentheses only when it is set and non-empty, so id A
				// with name Oak shows "A (Oak)".
				label1.setText( spec.getId() + (  (spec.getName() != null && !spec.getName().equals("")) ? " (" + spec.getName() + ")" : "" ) );
				// Asking the map for a color assigns one the first time an id is seen, so the hue
				// an id gets can depend on which view renders it first.
				label1.setIcon(IconUtils.getColorIcon(SpeciesColorMap.getInstance().getColor(spec.getId()), 20, 10));
				
			} else if (value instanceof Pair) {
				
				// Both pair members are expected to be Species, as the pairs model supplies.
				Species spec = (Species) ( (Pair) value ).first;
				label1.setText(spec.getId());
				label1.setIcon(IconUtils.getColorIcon(SpeciesColorMap.getInstance().getColor(spec.getId()), 20, 10));

				spec = (Species) ( (Pair) value ).second;
				label2.setText(spec.getId());
				label2.setIcon(IconUtils.getColorIcon(SpeciesColorMap.getInstance().getColor(spec.getId()), 20, 10));
				
				
			} else {
				
				label1.setText(value.toString());
				
			}
		
			Color background;
			Color foreground;

			// check if this cell is selected
			if (isSelected) {
				// Colors come from the enclosing JList, so selected and unselected rows match the
				// list's own settings.
				background = SpeciesListListView.this.getSelectionBackground();
				foreground = SpeciesListListView.this.getSelectionForeground();
			}
			
			// unselected
			else {
				background = SpeciesListListView.this.getBackground();
				foreground = SpeciesListListView.this.getForeground();
			}

			setBackground(background);
			setForeground(foreground);
			// The labels show the text, so they take the foreground too.
			label1.setForeground(foreground);
			if (label2 != null) label2.setForeground(foreground);

			return this;

		}

	}
	
	public SpeciesListListView(SpeciesList speciesList) {
		
		this(speciesList, false);
		
	}
	
	public SpeciesListListView(SpeciesList speciesList, boolean inPairs) {
		
		super();

		// The same inPairs flag goes to the model and the renderer; they must agree, since the
		// model's elements are Pairs only in pairs mode and the renderer has a second label only
		// then.
		SpeciesListListModel model = new SpeciesListListModel(speciesList, inPairs);
		
		this.setModel(model);
		
		this.setCellRenderer(new SpeciesListCellRenderer(inPairs));
		
	}
}
