/*
 * Shows a species list in a single-selection table with Add, Edit and Remove buttons beneath it.
 * The buttons lead to a shared SpeciesEditor dialog or to a confirmed removal. The constructor
 * builds the editor and the three actions first, then stores the list, which lazily creates the
 * table and its SpeciesListTableModel, and only then lays out the panel, whose lazy getters return
 * that same table. Edit and Remove both read the table's selected row and look the species up by
 * that index in the model's list, so a row index is treated as a list index.
 */
package garvotra.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.BevelBorder;

import garvotra.multispecies.SpeciesList;

/**
 * GUI component allowing a user to create a {@link SpeciesList} by adding and
 * editing species information via the {@link SpeciesEditor} dialog
 * window.
 */
public class SpeciesSelectionPanel extends JPanel {

	/**
	 * Universal version identifier for this class
	 */
	private static final long serialVersionUID = -6794409974062387677L;
	/**
	 * Panel for species list
	 */
	private JPanel panList = null;
	/**
	 * SpeciesTable
	 */
	private JTable tblSpecies = null;
	/**
	 * "Add", "Edit", "Remove" buttons panel
	 */
	private JPanel panListControls = null;
	/**
	 * "Add" button
	 */
	private JButton btAdd = null;
	/**
	 * "Edit" button
	 */
	private JButton btEdit = null;
	/**
	 * "Remove" button
	 */
	private JButton btRemove = null;
	/**
	 * Species information editor dialog
	 */
	private SpeciesEditor speciesEditor = null;
	/**
	 * Scroller for speciesTable
	 */
	private JScrollPane tblScrollPane = null;
	/**
	 * List being edited; it is handed to every editor dialog and mirrored into the table model by
	 * setSpeciesList.
	 */
	private SpeciesList speciesList = null;

	/**
	 * Add species action
	 */
	class AddAction extends AbstractAction {
		private static final long serialVersionUID = 8521482005200419449L;

		/**
		 * Creates a new add action
		 */
		public AddAction() {
			super("Add");
		}

		public void actionPerformed(ActionEvent e) {
			// Opens the editor for a new entry, parented on this panel and given the current list;
			// unlike Edit and Remove it needs no selected row.
			speciesEditor.showNewDialog(SpeciesSelectionPanel.this,
					getSpeciesList());
		}
	}

	private AddAction addAction = null;

	/**
	 * Edit species action
	 */
	class EditAction extends AbstractAction {
		private static final long serialVersionUID = -2441738475554137576L;

		/**
		 * Creates a new edit action
		 */
		public EditAction() {
			super("Edit");
		}

		public void actionPerformed(ActionEvent e) {
			int sel;

			sel = tblSpecies.getSelectedRow();
			// With nothing selected the row is -1, so the check skips the dialog; with 3 rows, for
			// example, only rows 0 to 2 open the editor.
			if (sel >= 0
					&& sel < ((SpeciesListTableModel) tblSpecies.getModel())
							.getRowCount())
				speciesEditor.showEditDialog(
						SpeciesSelectionPanel.this,
						getSpeciesList(),
						((SpeciesListTableModel) tblSpecies.getModel())
								.getSpeciesList().get(sel));
		}
	}

	private EditAction editAction = null;

	/**
	 * Remove species action
	 */
	class RemoveAction extends AbstractAction {
		private static final long serialVersionUID = -8897196293179403207L;
		/**
		 * Parent for the confirmation dialog; the panel's constructor passes the panel itself.
		 */
		private Component context;

		public RemoveAction(Component context) {
			super("Remove");
			this.context = context;
		}

		public void actionPerformed(ActionEvent e) {
			int sel;

			sel = tblSpecies.getSelectedRow();
			// Same bounds check as Edit; the entry is removed only when the user answers Yes, so
			// No or closing the dialog leaves the list unchanged.
			if (sel >= 0
					&& sel < ((SpeciesListTableModel) tblSpecies.getModel())
							.getRowCount()) {
				// Check whether they really mean to do this...
				if (JOptionPane.showConfirmDialog(context,
						"Removing will delete all information concerning this species.\n"
								+ "Continue anyway?", "", JOptionPane.YES_NO_OPTION,
						JOptionPane.WARNING_MESSAGE, IconUtils
								.getDialogWarning()) == JOptionPane.YES_OPTION)
					((SpeciesListTableModel) tblSpecies.getModel())
							.getSpeciesList().remove(sel);
			}
		}
	}

	private RemoveAction removeAction = null;

	/**
	 * Creates a new species list and add panel
	 * 
	 * @param speciesList
	 *            List and information to edit
	 */
	public SpeciesSelectionPanel(SpeciesList speciesList) {
		super();
		// The editor and the three actions must exist before initialize runs, because the button
		// getters hand these actions to the buttons.
		speciesEditor = new SpeciesEditor();
		addAction = new AddAction();
		editAction = new EditAction();
		removeAction = new RemoveAction(this);
		// Storing the list here creates the table before layout, so the getters called inside
		// initialize reuse this table and its model instead of building new ones.
		setSpeciesList(speciesList);
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		GridBagConstraints gridBagConstraints;
		JLabel lblHeading;
		lblHeading = new JLabel();
		lblHeading.setText("Add the species of interest to the list below:");
		// Starts at 400 by 250 and asks layout managers not to shrink it below 400 by 200.
		this.setSize(400, 250);
		this.setMinimumSize(new Dimension(400, 200));
		this.setPreferredSize(new Dimension(400, 250));
		this.setLayout(new GridBagLayout());
		this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		// Row 0 holds the heading, kept at the left by the WEST anchor and given no spare space.
		this.add(lblHeading, gridBagConstraints);
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		// Weights of 1 give all spare space in both directions to the list panel in row 1, and
		// BOTH fill stretches it to cover that space.
		gridBagConstraints1.weightx = 1.0D;
		gridBagConstraints1.weighty = 1.0D;
		this.add(getPanList(), gridBagConstraints1);
	}

	/**
	 * This method initializes panList
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPanList() {
		if (panList == null) {
			panList = new JPanel();
			panList.setLayout(new GridBagLayout());
			panList.setBorder(BorderFactory
					.createBevelBorder(BevelBorder.LOWERED));
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.gridy = 0;
			gridBagConstraints2.fill = GridBagConstraints.BOTH;
			gridBagConstraints2.weightx = 1.0D;
			gridBagConstraints2.weighty = 1.0D;
			// The table's scroll pane takes row 0 and all spare height, so the button row keeps
			// its natural height.
			panList.add(getTblScrollPane(), gridBagConstraints2);
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.gridy = 1;
			gridBagConstraints3.anchor = GridBagConstraints.WEST;
			// weightx 1 widens the button row's cell, but without fill the WEST anchor keeps the
			// buttons at the left edge.
			gridBagConstraints3.weightx = 1.0D;
			panList.add(getPanListControls(), gridBagConstraints3);
		}
		return panList;
	}

	/**
	 * This method initializes tblSpecies
	 * 
	 * @return javax.swing.JTable
	 */
	private JTable getTblSpecies() {
		if (tblSpecies == null) {
			// The model is built around whatever list is current, null included; when the
			// constructor calls setSpeciesList the list is already stored, so the model starts
			// with it.
			SpeciesListTableModel speciesListModel = (getSpeciesList() != null ? new SpeciesListTableModel(
					getSpeciesList()) : new SpeciesListTableModel(null));
			tblSpecies = new JTable(speciesListModel);
			// Single selection means getSelectedRow names the one row that Edit and Remove act on.
			tblSpecies.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		}
		return tblSpecies;
	}

	/**
	 * This method initializes panListControls
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPanListControls() {
		if (panListControls == null) {
			panListControls = new JPanel();
			panListControls.setLayout(new GridBagLayout());
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.gridy = 0;
			gridBagConstraints4.anchor = GridBagConstraints.WEST;
			gridBagConstraints4.fill = GridBagConstraints.NONE;
			panListControls.add(getBtAdd(), gridBagConstraints4);
			// One constraints object serves all three buttons; GridBagLayout copies constraints
			// when a component is added, so changing gridx only moves the next button, giving
			// columns 0, 1 and 2.
			gridBagConstraints4.gridx = 1;
			panListControls.add(getBtEdit(), gridBagConstraints4);
			gridBagConstraints4.gridx = 2;
			panListControls.add(getBtRemove(), gridBagConstraints4);
		}
		return panListControls;
	}

	/**
	 * This method initializes btAdd
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBtAdd() {
		if (btAdd == null) {
			btAdd = new JButton();
			btAdd.setText("Add");
			// setAction takes the button's text and click handling from the action, whose name
			// matches the label set above.
			btAdd.setAction(addAction);
		}
		return btAdd;
	}

	/**
	 * This method initializes btEdit
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBtEdit() {
		if (btEdit == null) {
			btEdit = new JButton();
			btEdit.setText("Edit");
			btEdit.setAction(editAction);
		}
		return btEdit;
	}

	/**
	 * This method initializes btRemove
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBtRemove() {
		if (btRemove == null) {
			btRemove = new JButton();
			btRemove.setText("Remove");
			btRemove.setAction(removeAction);
		}
		return btRemove;
	}

	/**
	 * This method initializes tblScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getTblScrollPane() {
		if (tblScrollPane == null) {
			tblScrollPane = new JScrollPane();
			tblScrollPane.setViewportView(getTblSpecies());
		}
		return tblScrollPane;
	}

	public SpeciesList getSpeciesList() {
		return speciesList;
	}

	public void setSpeciesList(SpeciesList speciesList) {
		// The field is assigned before the table is fetched, because the first call creates the
		// table from getSpeciesList(); the model is then given the same list again.
		this.speciesList = speciesList;
		((SpeciesListTableModel) getTblSpecies().getModel())
				.setSpeciesList(speciesList);
	}
}
