package garvotra.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.UIManager;

import garvotra.multispecies.Species;
import garvotra.multispecies.SpeciesList;

/**
 * Panel for a species' id and name. showNewDialog and showEditDialog wrap it in a fresh modal
 * dialog each time and report how it was closed.
 */
public class SpeciesEditor extends JPanel {

	/**
	 * OK Action.
	 */
	class OKAction extends AbstractAction {
		
		private static final long serialVersionUID = 2552355792001696983L;

		public OKAction() {

			super("Ok");

		}

		public void actionPerformed(ActionEvent e) {

			// Only NEW_MODE and EDIT_MODE act; in INACTIVE_MODE the button does nothing.
			switch (mode) {

			case NEW_MODE: {

				// An IllegalArgumentException from building or adding the species is shown as an
				// error and keeps the dialog open with its input.
				try {
					
					Species spec = new Species(getTfSpeciesId().getText().trim(), getTfSpeciesName().getText().trim());
					
					boolean oktogo = true;
					
					// The species is built before this prompt, so a failure there is reported
					// before the empty-name question.
					if (getTfSpeciesName().getText().trim().equals("")) {

						// Answering No leaves the mode unchanged so the user can go on editing.
						oktogo = (JOptionPane.showConfirmDialog(SpeciesEditor.this, "Species name is empty.\nContinue anyway?", "", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, IconUtils.getDialogWarning()) ==
							JOptionPane.YES_OPTION);
						
					}
					
					if (oktogo) {
						
						// Must come before setMode(INACTIVE_MODE), which drops the list reference.
						speciesList.add(spec);
						
						setMode(INACTIVE_MODE);

						// Set before hiding, because hiding the modal dialog lets the blocked show
						// call return and read returnValue.
						returnValue = ACCEPT_OPTION;

						dialog.setVisible(false);
						
					}
					
				} catch (IllegalArgumentException iae) {
					
					JOptionPane.showMessageDialog(SpeciesEditor.this, iae.getMessage(), "", JOptionPane.ERROR_MESSAGE, IconUtils.getDialogError());
					return;
					
				}
				

				break;
				
			}

			case EDIT_MODE: {

				boolean oktogo = true;
				
				if (getTfSpeciesName().getText().trim().equals("")) {

					oktogo = (JOptionPane.showConfirmDialog(SpeciesEditor.this, "Species name is empty.\nContinue anyway?", "", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, IconUtils.getDialogWarning()) ==
						JOptionPane.YES_OPTION);
					
				}
				
				if (oktogo) {
					
					// Must happen before setMode(INACTIVE_MODE) clears species and speciesList.
					// The id is not touched, since its field is disabled in EDIT_MODE.
					species.setName(getTfSpeciesName().getText().trim());
					speciesList.set(speciesList.indexOf(species), species);

					setMode(INACTIVE_MODE);

					returnValue = ACCEPT_OPTION;

					dialog.setVisible(false);
					
				}
				
					
				break;

			}

			}

		}

	}
	
	private OKAction okAction = null;
	
	/**
	 * Cancel Action.
	 */
	class CancelAction extends AbstractAction {

		private static final long serialVersionUID = 4769763525877448200L;

		public CancelAction() {

			super("Cancel");

		}

		public void actionPerformed(ActionEvent e) {

			// Clears both fields so the next dialog starts empty.
			setMode(INACTIVE_MODE);

			returnValue = CANCEL_OPTION;

			dialog.setVisible(false);

		}

	}
	
	private CancelAction cancelAction = null;
	
	
	
	

	private static final long serialVersionUID = 1L;

	/**
	 * Editor ERROR value, returned if the dialog could not be shown.
	 */
	public final static int ERROR_OPTION = -1;

	/**
	 * Editor CANCEL value, returned if the dialog was terminated by
	 * the user clicking the cancel button or closing the dialog box.
	 */
	public final static int CANCEL_OPTION = 0;

	/**
	 * Editor ACCEPT value, returned if the dialog was terminated by
	 * the user clicking the Ok button on the dialog box.
	 */
	public final static int ACCEPT_OPTION = 1;

	/**
	 * The modal dialog workining the show...Dialog method.
	 */
	private JDialog dialog = null;

	/**
	 * Stays ERROR_OPTION unless Ok, Cancel or closing the window sets it.
	 */
	private int returnValue = ERROR_OPTION;

	/**
	 * The species list to edit.
	 */
	private SpeciesList speciesList;
	
	/**
	 * Species to edit.
	 */
	private Species species;


	

	private static final int INACTIVE_MODE = 0;

	private static final int NEW_MODE = 1;

	private static final int EDIT_MODE = 2;
	
	
	
	/**
	 * Current species editor mode
	 */
	private int mode = INACTIVE_MODE;

	private JLabel lblSpeciesId = null;

	private JTextField tfSpeciesId = null;

	private JLabel lblSpeciesName = null;

	private JTextField tfSpeciesName = null;

	private JPanel panControls = null;

	private JButton btCancel = null;

	private JButton btOk = null;
	
	

	public SpeciesEditor() {

		super();

		this.okAction = new OKAction();
		this.cancelAction = new CancelAction();

		initialize();

	}

	/**
	 * Create a modal dialog.
	 * 
	 * @param parent
	 * @return The dialog
	 * @throws HeadlessException
	 */
	protected JDialog createDialog(Component parent) throws HeadlessException {

		// getFrameForComponent falls back to the shared root frame when parent is null or has no
		// frame.
		Window window = JOptionPane.getFrameForComponent(parent);
		JDialog dialog;

		if (window instanceof Frame) {

			dialog = new JDialog((Frame) window, "Species properties", true);

		} else {

			dialog = new JDialog((Dialog) window, "Species properties", true);

		}

		dialog.setComponentOrientation(this.getComponentOrientation());
		Container contentPane = dialog.getContentPane();
		contentPane.setLayout(new BorderLayout());
		// The same panel is put into each new dialog; disposing the dialog afterwards leaves the
		// panel reusable.
		contentPane.add(this, BorderLayout.CENTER);

		// Only when the look and feel draws its own decorations is the plain dialog style applied.
		if (JDialog.isDefaultLookAndFeelDecorated()) {

			boolean supportsWindowDecorations = UIManager.getLookAndFeel()
					.getSupportsWindowDecorations();

			if (supportsWindowDecorations) {

				dialog.getRootPane().setWindowDecorationStyle(
						JRootPane.PLAIN_DIALOG);

			}

		}

		dialog.setSize(this.getSize());
		dialog.pack();
		dialog.setLocationRelativeTo(parent);

		return dialog;

	}

	/**
	 * Show a modal "new species" dialog.
	 * 
	 * @param parent
	 *            The parent frame.
	 * @param speciesList
	 *            The species list to add the new species to.
	 * @return The value of the CANCEL_OPTION, ACCEPT_OPTION or ERROR_OPTION, as
	 *         returned by the dialog.
	 * @throws HeadlessException
	 */
	public int showNewDialog(Component parent, SpeciesList speciesList) throws HeadlessException {

		// A species list must be provided.
		if (speciesList == null) {
			
			// Nothing is shown; setMode also blanks and disables the fields.
			this.returnValue = ERROR_OPTION;
			setMode(INACTIVE_MODE);
			return returnValue;
			
		}

		// Create dialog and listeners
		this.dialog = createDialog(parent);
		// Closing the window counts as cancel. JDialog hides on close by default, which ends the
		// blocking setVisible call.
		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				setMode(INACTIVE_MODE);
				returnValue = CANCEL_OPTION;
			}
		});

		// Set parameters and show dialog
		setSpeciesList(speciesList);
		// The fields are already empty here, because every switch to INACTIVE_MODE clears them
		// through setSpecies(null).
		setMode(NEW_MODE);
		// Reset after setMode so a value left by an earlier dialog is not returned.
		this.returnValue = ERROR_OPTION;

		// Blocking
		this.dialog.setVisible(true);
		
		// After the dialog is canceled, reset its values and return
		// the dialog return value.
		this.dialog.dispose();
		this.dialog = null;
		
		return returnValue;

	}

	/**
	 * Show a modal "edit species" dialog.
	 * 
	 * @param parent
	 *            The parent frame.
	 * @param speciesList
	 *            The species list the species is from.
	 * @param species
	 *            The species to edit.
	 * @return The value of the CANCEL_OPTION, ACCEPT_OPTION or ERROR_OPTION, as
	 *         returned by the dialog.
	 * @throws HeadlessException
	 */
	public int showEditDialog(Component parent,
			SpeciesList speciesList, Species species) throws HeadlessException {

		// Both a species list and species must be provided.
		if (speciesList == null || species == null) {

			this.returnValue = ERROR_OPTION;
			setMode(INACTIVE_MODE);
			return returnValue;

		}

		// Create dialog and listeners
		this.dialog = createDialog(parent);
		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				setMode(INACTIVE_MODE);
				returnValue = CANCEL_OPTION;
			}
		});

		// Set parameters and show dialog
		setSpeciesList(speciesList);
		// Fills both fields from the species; setMode(EDIT_MODE) then locks the id field so only
		// the name can change.
		setSpecies(species);
		setMode(EDIT_MODE);
		this.returnValue = ERROR_OPTION;

		// Blocking
		this.dialog.setVisible(true);

		// After the dialog is canceled, reset its values and return
		// the dialog return value.
		this.dialog.dispose();
		this.dialog = null;

		return returnValue;

	}

	/**
	 * Row 0 holds the id label and field, row 1 the name label and field, and row 2 the buttons
	 * across both columns.
	 */
	private void initialize() {

		GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
		gridBagConstraints7.gridx = 0;
		gridBagConstraints7.insets = new Insets(15, 10, 10, 10);
		gridBagConstraints7.fill = GridBagConstraints.BOTH;
		gridBagConstraints7.gridwidth = 2;
		gridBagConstraints7.weightx = 1.0D;
		gridBagConstraints7.gridy = 2;

		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints5.gridy = 1;
		gridBagConstraints5.weightx = 1.0;
		gridBagConstraints5.insets = new Insets(10, 10, 0, 10);
		gridBagConstraints5.anchor = GridBagConstraints.WEST;
		gridBagConstraints5.gridx = 1;

		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 0;
		gridBagConstraints4.anchor = GridBagConstraints.EAST;
		gridBagConstraints4.insets = new Insets(10, 10, 0, 0);
		gridBagConstraints4.gridy = 1;
		lblSpeciesName = new JLabel();
		lblSpeciesName.setText("Species name:");

		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.fill = GridBagConstraints.NONE;
		gridBagConstraints3.gridy = 0;
		gridBagConstraints3.weightx = 1.0;
		gridBagConstraints3.anchor = GridBagConstraints.WEST;
		gridBagConstraints3.insets = new Insets(10, 10, 0, 10);
		gridBagConstraints3.gridx = 1;

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(10, 10, 0, 0);
		gridBagConstraints.gridy = 0;
		lblSpeciesId = new JLabel();
		lblSpeciesId.setText("Species Id:");

		this.setSize(300, 200);
		this.setLayout(new GridBagLayout());

		this.add(lblSpeciesId, gridBagConstraints);
		this.add(getTfSpeciesId(), gridBagConstraints3);
		this.add(lblSpeciesName, gridBagConstraints4);
		this.add(getTfSpeciesName(), gridBagConstraints5);
		this.add(getPanControls(), gridBagConstraints7);

	}

	/**
	 * This method initializes tfSpeciesId
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getTfSpeciesId() {

		if (tfSpeciesId == null) {

			tfSpeciesId = new JTextField();
			// Ten columns set the id field's width; the name field stretches with the panel
			// instead.
			tfSpeciesId.setColumns(10);

		}

		return tfSpeciesId;

	}

	/**
	 * This method initializes tfSpeciesName
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getTfSpeciesName() {

		if (tfSpeciesName == null) {

			tfSpeciesName = new JTextField();

		}

		return tfSpeciesName;

	}

	/**
	 * This method initializes panControls
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPanControls() {

		if (panControls == null) {

			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.fill = GridBagConstraints.NONE;
			gridBagConstraints2.anchor = GridBagConstraints.EAST;
			gridBagConstraints2.insets = new Insets(0, 0, 0, 10);
			// The weight and EAST anchor push Cancel, with Ok after it, to the right edge.
			gridBagConstraints2.weightx = 1.0;

			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 1;
			gridBagConstraints1.gridy = 0;

			panControls = new JPanel();
			panControls.setLayout(new GridBagLayout());

			panControls.add(getBtCancel(), gridBagConstraints2);
			panControls.add(getBtOk(), gridBagConstraints1);

		}

		return panControls;

	}

	/**
	 * This method initializes btCancel
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBtCancel() {

		if (btCancel == null) {

			btCancel = new JButton();
			btCancel.setText("Cancel");
			// setAction replaces the text with the action's name.
			btCancel.setAction(cancelAction);

		}

		return btCancel;

	}

	/**
	 * This method initializes btOk
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBtOk() {

		if (btOk == null) {

			btOk = new JButton();
			btOk.setText("Ok");
			btOk.setAction(okAction);

		}

		return btOk;

	}

	
	/**
	 * Set the editor's mode.
	 * @param mode
	 */
	private void setMode(int mode) {
		
		// Any value other than NEW_MODE or EDIT_MODE falls to INACTIVE_MODE, which forgets the
		// list and species and blanks and disables both fields.
		switch (mode) {
		
		case NEW_MODE:
		{
			this.mode = mode;
			getTfSpeciesId().setEnabled(true);
			getTfSpeciesName().setEnabled(true);
			break;
		}
		
		case EDIT_MODE:
		{
			this.mode = mode;
			getTfSpeciesId().setEnabled(false);
			getTfSpeciesName().setEnabled(true);
			break;
		}
		
		default:
		{
			this.mode = INACTIVE_MODE;
			setSpeciesList(null);
			setSpecies(null);
			getTfSpeciesId().setEnabled(false);
			getTfSpeciesName().setEnabled(false);
		}
		
		}
	}
	
	/**
	 * Set the species list the species is from.
	 * @param speciesList
	 */
	private void setSpeciesList(SpeciesList speciesList) {
		
		this.speciesList = speciesList;
		
	}
	
	/**
	 * Set the species to edit.
	 * @param species
	 */
	private void setSpecies(Species species) {

		// null blanks both fields.
		this.species = species; 
		
		if (this.species != null) {
		
			getTfSpeciesId().setText(this.species.getId());
			getTfSpeciesName().setText(this.species.getName());
		
		} else {
			
			getTfSpeciesId().setText("");
			getTfSpeciesName().setText("");
			
		}

	}
	
}
