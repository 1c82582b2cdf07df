/*
 * Collects an expression file path and an optional gene id conversion file path, checks them, and
 * builds a tab-delimited ExpressionFileDescriptor from them. showNewDialog puts the panel in a
 * modal dialog made by createDialog, clears the fields, sets NEW_MODE and then blocks. Ok, Cancel
 * or closing the window sets returnValue and hides the dialog, which releases the caller. After
 * ACCEPT_OPTION the caller reads the result with getExpressionFileDescriptor. The dialog, mode,
 * returnValue and descriptor fields are state shared between showNewDialog and the button
 * handlers.
 */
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
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.UIManager;

import garvotra.project.ExpressionFileDescriptor;

/**
 * Allows the user to choose/define/edit an expression file descriptor.
 *
 */
public class ExpressionFileChooser extends JPanel {

	/**
	 * One listener serves both Browse buttons. It picks the text field by comparing the event
	 * source with each button; any other source leaves field null, so nothing happens.
	 */
	private class BrowseActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			JTextField field = null;
			if(e.getSource().equals(btBrowseExprFile)) {
				field = getTfExprFile();
			}
			else if(e.getSource().equals(btBrowseIdTransFile)) {
				field = getTfIdTransFile();
			}
			if(field != null) {
				// The current text is the chooser's starting location; JFileChooser uses a parent
				// directory when the path is not a directory itself.
				File dir = new File(field.getText().trim());
				fileChooser.setCurrentDirectory(dir);
				int result = fileChooser.showOpenDialog(ExpressionFileChooser.this);
				// Only an approved selection overwrites the field; cancelling the chooser keeps
				// the typed text.
				if(result == JFileChooser.APPROVE_OPTION) {
					field.setText(fileChooser.getSelectedFile().getPath());
				}
			}
		}
	}

	/**
	 * Must exist before initialize() runs, because the lazy button getters attach it while the
	 * layout is built.
	 */
	private BrowseActionListener browseActionListener = null;

	/**
	 * The "Ok" name given to super becomes the button text once getBtOk installs this action with
	 * setAction.
	 */
	private class OKAction extends AbstractAction {

		private static final long serialVersionUID = -8590582869917194591L;

		OKAction() {
            super("Ok");
		}

		public void actionPerformed(ActionEvent e) {
			// Checks run and a new descriptor is built only in NEW_MODE; in any other mode Ok just
			// accepts and keeps the current descriptor.
			if(mode == NEW_MODE) {
				// Check validity of input:
				File exprFile = new File(getTfExprFile().getText().trim());
				// Checks run in order: exists, is a regular file, is readable. Each failure shows
				// an error and returns, so the dialog stays open and returnValue is unchanged,
				// letting the user correct the path.
				if(!exprFile.exists()) {
					JOptionPane.showMessageDialog(ExpressionFileChooser.this, "Specified expression file does not exist.", "", JOptionPane.ERROR_MESSAGE, IconUtils.getDialogError());
					return;
				}
				if(!exprFile.isFile()) {
					JOptionPane.showMessageDialog(ExpressionFileChooser.this, "Specified location is not a (expression) file.", "", JOptionPane.ERROR_MESSAGE, IconUtils.getDialogError());
					return;
				}
				if(!exprFile.canRead()) {
					JOptionPane.showMessageDialog(ExpressionFileChooser.this, "Specified expression file cannot be read.\nVerify your permissions.", "", JOptionPane.ERROR_MESSAGE, IconUtils.getDialogError());
					return;
				}
				// Valid input:
				boolean convertIds = false;
				File idFile = null;
				// A blank field after trimming means no conversion file, and the descriptor gets
				// null; any other text must pass the same three checks as the expression file.
				if(getTfIdTransFile().getText().trim().length() > 0) {
					convertIds = true;
					idFile = new File(getTfIdTransFile().getText().trim());
					if(!idFile.exists()) {
						JOptionPane.showMessageDialog(ExpressionFileChooser.this, "Specified Id conversion file does not exist.", "", JOptionPane.ERROR_MESSAGE, IconUtils.getDialogError());
						return;
					}
					if(!idFile.isFile()) {
						JOptionPane.showMessageDialog(ExpressionFileChooser.this, "Specified location is not a (Id conversion) file.", "", JOptionPane.ERROR_MESSAGE, IconUtils.getDialogError());
						return;
					}
					if(!idFile.canRead()) {
						JOptionPane.showMessageDialog(ExpressionFileChooser.this, "Specified Id conversion file cannot be read.\nVerify your permissions.", "", JOptionPane.ERROR_MESSAGE, IconUtils.getDialogError());
						return;
					}
				}
				// Valid input (tab delimited):
				setExpressionFileDescriptor(new ExpressionFileDescriptor(
									 			ExpressionFileDescriptor.TAB_DELIM,
									 			exprFile,
									 			convertIds ? idFile : null));
			}
			// Set before hiding, because hiding the modal dialog lets showNewDialog go on and
			// return this value.
			returnValue = ACCEPT_OPTION;
			setMode(INACTIVE_MODE);
			// dialog is null when the panel is used outside showNewDialog, so there is nothing to
			// hide.
			if (dialog != null) dialog.setVisible(false);
		}
	}

	private OKAction okAction = null;
	/**
	 * Result codes returned by showNewDialog. ERROR_OPTION stays only when the dialog is hidden by
	 * something other than Ok, Cancel or closing the window.
	 */
	public static final int ERROR_OPTION = -1;


	public static final int CANCEL_OPTION = 0;
	public static final int ACCEPT_OPTION = 1;

	/**
	 * Non-null only while showNewDialog is running; the Ok and Cancel handlers use it to hide the
	 * dialog.
	 */
	private JDialog dialog = null;
	/**
	 * Written by Ok, Cancel and the window-closing listener; read by showNewDialog after the
	 * dialog is hidden.
	 */
	private int returnValue = ERROR_OPTION;
	private ExpressionFileDescriptor expressionFileDescriptor = null;

	private static final int INACTIVE_MODE 	= 0;
	private static final int NEW_MODE 		= 1;

	/**
	 * Starts as 0, which is INACTIVE_MODE, until showNewDialog sets NEW_MODE.
	 */
	private int mode;


	private static final long serialVersionUID = 1L;
	private JLabel lblFormat = null;
	private JComboBox cboxFormat = null;
	private JLabel lblExprFile = null;
	private JTextField tfExprFile = null;
	private JButton btBrowseExprFile = null;
	private JLabel lblIdTransFile = null;
	private JTextField tfIdTransFile = null;
	private JButton btBrowseIdTransFile = null;
	private JPanel panCmd = null;
	private JButton btCancel = null;
	private JButton btOk = null;
	private JPanel panContents = null;

	private JFileChooser fileChooser = null;

	/**
	 * Listener, action and chooser are created before initialize(), because the getters it calls
	 * wire the buttons to them.
	 */
	public ExpressionFileChooser() {
		super();
		browseActionListener 	= new BrowseActionListener();
		okAction 				= new OKAction();
		fileChooser 			= new JFileChooser();
		initialize();
	}



	/**
	 * getFrameForComponent gives the frame that contains parent, or JOptionPane's root frame when
	 * there is none. The dialog is modal, so showing it blocks until it is hidden.
	 */
	protected JDialog createDialog(Component parent) throws HeadlessException {
		Window window = JOptionPane.getFrameForComponent(parent);
		JDialog dialog;
		if(window instanceof Frame) {
			dialog = new JDialog((Frame)window, "Expression file properties", true);
		} else {
			dialog = new JDialog((Dialog)window, "Expression file properties", true);
		}
		dialog.setComponentOrientation(this.getComponentOrientation());
		Container contentPane = dialog.getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(this, BorderLayout.CENTER);

		// Plain dialog decorations are applied only when default look-and-feel decoration is
		// turned on and the current look and feel supports it.
		if (JDialog.isDefaultLookAndFeelDecorated()) {
            boolean supportsWindowDecorations =
            UIManager.getLookAndFeel().getSupportsWindowDecorations();
            if (supportsWindowDecorations) {
                dialog.getRootPane().setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);
            }
        }
        dialog.setSize(this.getSize());
        // pack() runs after setSize and resizes the dialog to the preferred size of the panel's
        // layout.
        dialog.pack();
		// Centres the dialog over parent, or on the screen when parent is null.
		dialog.setLocationRelativeTo(parent);

		return dialog;
	}


	/**
	 * Builds a new dialog on each call and blocks until it is hidden. Returns ACCEPT_OPTION,
	 * CANCEL_OPTION or ERROR_OPTION. HeadlessException comes from createDialog.
	 */
	public int showNewDialog(Component parent) throws HeadlessException {

		dialog = createDialog(parent);
		// Closing from the title bar counts as Cancel; the descriptor stays null.
		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				returnValue = CANCEL_OPTION;
			}
		});

		// Must come before setVisible, so that Ok checks the input and builds a new descriptor.
		setMode(NEW_MODE);

		// Clears both text fields, so an earlier choice does not show up again.
		setExpressionFileDescriptor(null);
		expressionFileDescriptor = null;
		// Reset so that a result left over from an earlier call cannot be returned.
		returnValue = ERROR_OPTION;

		dialog.setVisible(true);
		// Disposing and clearing the reference stops the handlers from hiding a dialog that is
		// gone. The next createDialog moves this panel into a new content pane.
		dialog.dispose();
		dialog = null;

		return returnValue;
	}


	private void initialize() {
		// Initial size is 600 by 240; createDialog later packs the dialog to its preferred size.
		this.setSize(600, 240);
		this.setLayout(new BorderLayout());
		this.add(getPanContents(), BorderLayout.CENTER);
		this.add(getPanCmd(), BorderLayout.SOUTH);
	}



	private JComboBox getCboxFormat() {
		if(cboxFormat == null) {
			cboxFormat = new JComboBox<>();
			cboxFormat.addItem("Tab delimited");
		}
		return cboxFormat;
	}



	/**
	 * Created on first call and then reused. 30 columns sets the field's preferred width.
	 */
	private JTextField getTfExprFile() {
		if(tfExprFile == null) {
			tfExprFile = new JTextField();
			tfExprFile.setColumns(30);
		}
		return tfExprFile;
	}


	private JButton getBtBrowseExprFile() {
		if(btBrowseExprFile == null) {
			btBrowseExprFile = new JButton();
			btBrowseExprFile.setText("Browse");
			btBrowseExprFile.addActionListener(browseActionListener);
		}
		return btBrowseExprFile;
	}


	private JTextField getTfIdTransFile() {
		if(tfIdTransFile == null) {
			tfIdTransFile = new JTextField();
			tfIdTransFile.setColumns(30);
		}
		return tfIdTransFile;
	}


	private JButton getBtBrowseIdTransFile() {
		if(btBrowseIdTransFile == null) {
			btBrowseIdTransFile = new JButton();
			btBrowseIdTransFile.setText("Browse");
			btBrowseIdTransFile.addActionListener(browseActionListener);
		}
		return btBrowseIdTransFile;
	}



	/**
	 * Cancel and Ok share one row. Cancel takes all spare width (weightx 1) anchored east, so both
	 * buttons sit at the right with a 5-pixel gap and Ok last.
	 */
	private JPanel getPanCmd() {
		if(panCmd == null) {
			GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
			gridBagConstraints10.anchor = GridBagConstraints.WEST;
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.fill = GridBagConstraints.NONE;
			gridBagConstraints9.anchor = GridBagConstraints.EAST;
			gridBagConstraints9.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints9.weightx = 1.0D;
			panCmd = new JPanel();
			panCmd.setLayout(new GridBagLayout());
			panCmd.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			panCmd.add(getBtCancel(), gridBagConstraints9);
			panCmd.add(getBtOk(), gridBagConstraints10);
		}
		return panCmd;
	}



	/**
	 * Cancel only sets CANCEL_OPTION and hides the dialog; it leaves the descriptor and the fields
	 * as they are.
	 */
	private JButton getBtCancel() {
		if(btCancel == null) {
			btCancel = new JButton();
			btCancel.setText("Cancel");
			btCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					returnValue = CANCEL_OPTION;
					if(dialog != null) {
						dialog.setVisible(false);
					}
				}
			});
		}
		return btCancel;
	}



	private JButton getBtOk() {
		if(btOk == null) {
			btOk = new JButton();
			btOk.setText("Ok");
			// setAction makes OKAction handle clicks and replaces the text set just before with
			// the action's name.
			btOk.setAction(okAction);
		}
		return btOk;
	}



	/**
	 * Three columns: labels right-aligned in column 0, inputs in column 1 (text fields stretch
	 * with weightx 1), Browse buttons in column 2. Rows are 0 format, 1 expression file, 2 id
	 * conversion file.
	 */
	private JPanel getPanContents() {
		if(panContents == null) {
			panContents = new JPanel();
			panContents.setLayout(new GridBagLayout());
			panContents.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.gridx = 0;
			gridBagConstraints11.gridy = 4;
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.gridx = 0;
			gridBagConstraints8.gridwidth = 3;
			gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints8.weightx = 1.0D;
			gridBagConstraints8.insets = new Insets(15, 5, 10, 5);
			gridBagConstraints8.gridy = 3;
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.gridx = 2;
			gridBagConstraints7.anchor = GridBagConstraints.WEST;
			gridBagConstraints7.gridy = 2;
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints6.gridy = 2;
			gridBagConstraints6.weightx = 1.0;
			gridBagConstraints6.anchor = GridBagConstraints.WEST;
			gridBagConstraints6.insets = new Insets(0, 5, 0, 0);
			gridBagConstraints6.gridx = 1;
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.anchor = GridBagConstraints.EAST;
			gridBagConstraints5.gridy = 2;
			lblIdTransFile = new JLabel();
			lblIdTransFile.setText("Gene Id conversion file (optional):");
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 2;
			gridBagConstraints4.anchor = GridBagConstraints.WEST;
			gridBagConstraints4.gridy = 1;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints3.gridy = 1;
			gridBagConstraints3.weightx = 1.0;
			gridBagConstraints3.insets = new Insets(0, 5, 0, 0);
			gridBagConstraints3.anchor = GridBagConstraints.WEST;
			gridBagConstraints3.gridx = 1;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.anchor = GridBagConstraints.EAST;
			gridBagConstraints2.gridy = 1;
			lblExprFile = new JLabel();
			lblExprFile.setText("Expression file:");
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			// VERTICAL fill keeps the combo box at its preferred width instead of stretching it
			// like the text fields in column 1.
			gridBagConstraints1.fill = GridBagConstraints.VERTICAL;
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.weightx = 1.0D;
			gridBagConstraints1.anchor = GridBagConstraints.WEST;
			gridBagConstraints1.insets = new Insets(0, 5, 0, 0);
			gridBagConstraints1.gridx = 1;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.anchor = GridBagConstraints.EAST;
			gridBagConstraints.gridy = 0;
			lblFormat = new JLabel();
			lblFormat.setText("Expression file format:");
			panContents.setLayout(new GridBagLayout());
			panContents.add(lblFormat, gridBagConstraints);
			panContents.add(getCboxFormat(), gridBagConstraints1);
			panContents.add(lblExprFile, gridBagConstraints2);
			panContents.add(getTfExprFile(), gridBagConstraints3);
			panContents.add(getBtBrowseExprFile(), gridBagConstraints4);
			panContents.add(lblIdTransFile, gridBagConstraints5);
			panContents.add(getTfIdTransFile(), gridBagConstraints6);
			panContents.add(getBtBrowseIdTransFile(), gridBagConstraints7);
		}
		return panContents;
	}



	/**
	 * After showNewDialog, non-null only when Ok accepted, because the call clears the descriptor
	 * first.
	 */
	public ExpressionFileDescriptor getExpressionFileDescriptor() {
		return expressionFileDescriptor;
	}


	/**
	 * Also writes the paths into the text fields. null clears both fields, and a descriptor
	 * without a conversion file leaves the id field empty. The mode is not changed.
	 */
	public void setExpressionFileDescriptor(ExpressionFileDescriptor descriptor) {
		expressionFileDescriptor = descriptor;
		if(descriptor != null) {
			getTfExprFile().setText(descriptor.getExpressionFile().getPath());
			getTfIdTransFile().setText(descriptor.getGeneIdConversionFile() != null ? descriptor.getGeneIdConversionFile().getPath() : "");
		} else {
			getTfExprFile().setText("");
			getTfIdTransFile().setText("");
		}
	}



	/**
	 * Any value other than NEW_MODE becomes INACTIVE_MODE.
	 */
	private void setMode(int mode) {
		switch(mode) {
			case NEW_MODE:
				this.mode = NEW_MODE;
				break;
			default:
				this.mode = INACTIVE_MODE;
				break;
		}
	}
}
