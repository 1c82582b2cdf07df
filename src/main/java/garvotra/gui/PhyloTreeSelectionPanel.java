/*
 * Lets the user enter a species tree in Newick format, either by typing it or by loading it from a
 * file, and previews it beside the text. A document listener sets the volatile treeTextChanged
 * flag on each edit. A daemon thread polls that flag every three seconds, reparses the text and
 * hands the result, or null on a parse error, to the preview view. The panel registers itself as a
 * state listener on its scenario and refills the species list and the tree text when that scenario
 * changes. commit parses and validates the text and stores the tree in the scenario, asking the
 * user before storing an invalid tree or clearing an unparseable one.
 */
package garvotra.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import garvotra.common.StateChangeEvent;
import garvotra.common.StateChangeListener;
import garvotra.common.ValidationException;
import garvotra.io.phylogeny.NewickTreeParser;
import garvotra.io.phylogeny.ParseException;
import garvotra.io.phylogeny.TokenMgrError;
import garvotra.multispecies.Species;
import garvotra.phylogeny.PhyloTree;
import garvotra.project.MultiSpeciesDataScenario;

/**
 * Listens to the scenario so that its species and tree are reflected in the labels and text; the
 * constructor must create the listener, action and file chooser before initialize builds the
 * components that use them.
 */
public class PhyloTreeSelectionPanel extends JPanel implements StateChangeListener {

	/**
	 * Runs on its own thread for the life of the program; because it only polls, a burst of
	 * keystrokes costs one parse per pass, not one per edit.
	 */
	class PreviewUpdater implements Runnable {
		public void run() {
			try {
				while (true) {
					if (treeTextChanged) {
						// Cleared before the text is read, so an edit made during the parse
						// is previewed on the next pass.
						treeTextChanged = false;
						try {
							// Surrounding whitespace is trimmed before parsing, the same as in
							// commit, so the preview and the committed tree come from the same
							// string.
							PhyloTree tree = NewickTreeParser.parseString(getTxtTree()
									.getText().trim());
							getPhyloTreeView().setPhyloTree(tree);
						} catch (ParseException ex) {
							// A null tree makes the view show its null-tree message, which
							// getPhyloTreeView sets to "?", so bad input shows as a question mark
							// rather than as the last good tree.
							getPhyloTreeView().setPhyloTree(null);
						} catch (TokenMgrError err) {
							getPhyloTreeView().setPhyloTree(null);
						}
					}
					// The preview therefore lags an edit by up to three seconds.
					Thread.sleep(3000);
				}
			} catch (InterruptedException e) {
				// An interrupt ends the thread.
			}
		}
	}

	Thread previewUpdateThread = null;

	/**
	 * Every kind of document change only raises the flag; the parsing is left to PreviewUpdater's
	 * next pass.
	 */
	class TreeTextListener implements DocumentListener {
		public void changedUpdate(DocumentEvent e) {
			treeTextChanged = true;
		}

		public void insertUpdate(DocumentEvent e) {
			treeTextChanged = true;
		}

		public void removeUpdate(DocumentEvent e) {
			treeTextChanged = true;
		}
	}

	private TreeTextListener treeTextListener = null;

	/**
	 * Action associated to the browse button to select a file.
	 */
	class SelectFileAction extends AbstractAction {

		private static final long serialVersionUID = -1331314528714179866L;

		public SelectFileAction() {
			super("Browse");
		}

		/**
		 * Reads the chosen file into the tree text. The preview then follows through the document
		 * listener, as for typed text.
		 */
		public void actionPerformed(java.awt.event.ActionEvent e) {
			int returnVal = fileChooser
					.showOpenDialog(PhyloTreeSelectionPanel.this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				File file = fileChooser.getSelectedFile();
				// A selection that is not a regular file, such as a directory, is ignored with no
				// message.
				if (file.isFile()) {
					if (!file.canRead()) {
						JOptionPane
								.showMessageDialog(
										PhyloTreeSelectionPanel.this,
										"File is unreadable.\nVerify permissions.",
										"", JOptionPane.ERROR_MESSAGE,
										IconUtils.getDialogError());
						return;
					} else {
						try {
							StringBuffer content = new StringBuffer();
							BufferedReader in = new BufferedReader(
									new FileReader(file));
							String str;
							// readLine drops the line terminators and nothing is put in their
							// place, so a tree split over several lines becomes one string; a
							// token broken across a line end is joined.
							while ((str = in.readLine()) != null) {
								content.append(str);
							}
							in.close();
							// The path field is updated only after the whole file has been read,
							// so a read error leaves both the path and the tree text as they were.
							tfFile.setText(file.getPath());
							txtTree.setText(content.toString());
							return;
						} catch (IOException ex) {
							JOptionPane.showMessageDialog(
									PhyloTreeSelectionPanel.this,
									"Unable to read file.", "",
									JOptionPane.ERROR_MESSAGE,
									IconUtils.getDialogError());
						}
					}
				}
			}
		}
	};

	private SelectFileAction selectFileAction = null;

	private static final long serialVersionUID = 1L;

	private JPanel panInput = null;
	private JPanel panPreview = null;
	private JTextPane txtTree = null;
	private JTextArea txtIntro = null;
	private JLabel lblFile = null;
	private JTextField tfFile = null;
	private JButton btFile = null;
	private PhyloTreeView phyloTreeView = null;
	private JScrollPane scrlTxtTree = null;
	private JScrollPane scrlTxtIntro = null;
	private JFileChooser fileChooser = null;
	private JLabel lblIntro = null;
	private JLabel lblSpecies = null;

	/**
	 * Whether the text of the tree has changed since the last update of the
	 * preview view. It is accessed by two threads.
	 */
	private volatile boolean treeTextChanged = false;

	/**
	 * The scenario whose species list is shown and whose species tree commit replaces.
	 */
	private MultiSpeciesDataScenario multiSpeciesDataScenario = null;

	/**
	 * Creates the panel for the given scenario and starts the preview updater.
	 */
	public PhyloTreeSelectionPanel(MultiSpeciesDataScenario multiSpeciesDataScenario) {
		super();
		treeTextListener = new TreeTextListener();
		selectFileAction = new SelectFileAction();
		fileChooser = new JFileChooser();
		// Registers this panel as a state listener on the scenario, so stateChanged can be called
		// once the components exist.
		setMultiSpeciesDataScenario(multiSpeciesDataScenario);
		// The updater reads treeTextChanged, which is only set by the listener attached in
		// getTxtTree, so it does nothing until initialize has built the text pane and the text is
		// edited.
		previewUpdateThread = new Thread(new PreviewUpdater());
		// A daemon, so that the preview keeps no program from ending.
		previewUpdateThread.setDaemon(true);
		previewUpdateThread.start();
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		// Both columns get the same weightx, so extra width is split evenly between the input side
		// and the preview side.
		gridBagConstraints1.weightx = 0.32D;
		gridBagConstraints1.weighty = 1.0D;
		gridBagConstraints1.gridy = 0;
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.32D;
		gridBagConstraints.weighty = 1.0D;
		gridBagConstraints.gridy = 0;
		this.setSize(543, 287);
		this.setLayout(new GridBagLayout());
		this.add(getPanInput(), gridBagConstraints);
		this.add(getPanPreview(), gridBagConstraints1);
	}

	/**
	 * This method initializes panInput
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPanInput() {
		if (panInput == null) {
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.gridx = 1;
			gridBagConstraints8.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints8.gridy = 5;
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints7.gridx = 0;
			gridBagConstraints7.gridy = 5;
			gridBagConstraints7.insets = new Insets(0, 5, 0, 0);
			gridBagConstraints7.weightx = 1.0D;
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.anchor = GridBagConstraints.WEST;
			gridBagConstraints6.gridwidth = 2;
			gridBagConstraints6.insets = new Insets(0, 5, 0, 5);
			gridBagConstraints6.gridy = 4;
			lblFile = new JLabel();
			lblFile.setText("Or select it from a file:");
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints2.anchor = GridBagConstraints.WEST;
			gridBagConstraints2.gridwidth = 2;
			gridBagConstraints2.insets = new Insets(0, 5, 0, 5);
			gridBagConstraints2.gridy = 1;
			// Rows run top to bottom: intro label, species label, species list, tree text, file
			// label, then path field and button; weighty 0.1 here against 0.9 for the tree text
			// gives the tree text nine tenths of any extra height.
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.weighty = 0.1D;
			gridBagConstraints.anchor = GridBagConstraints.NORTH;
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 2;
			gridBagConstraints.gridwidth = 2;
			gridBagConstraints.insets = new Insets(0, 5, 0, 5);
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints3.gridwidth = 2;
			gridBagConstraints3.insets = new Insets(0, 5, 0, 5);
			gridBagConstraints3.gridy = 0;
			lblIntro = new JLabel();
			lblIntro.setText("Enter the tree string below in Newick format.");
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.fill = GridBagConstraints.BOTH;
			gridBagConstraints4.weighty = 0.9D;
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.gridy = 3;
			gridBagConstraints4.gridwidth = 2;
			gridBagConstraints4.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints4.weightx = 1.0D;
			panInput = new JPanel();
			panInput.setLayout(new GridBagLayout());
			panInput.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			panInput.setPreferredSize(new java.awt.Dimension(320, 320));
			panInput.add(lblIntro, gridBagConstraints3);
			panInput.add(getLblSpecies(), gridBagConstraints2);
			panInput.add(getScrlTxtIntro(),
					gridBagConstraints);
			panInput.add(getScrlTxtTree(), gridBagConstraints4);
			panInput.add(lblFile, gridBagConstraints6);
			panInput.add(getTfFile(), gridBagConstraints7);
			panInput.add(getBtFile(), gridBagConstraints8);
		}
		return panInput;
	}

	/**
	 * This method initializes lblSpecies	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	private JLabel getLblSpecies() {
		if (lblSpecies == null) {
			lblSpecies = new JLabel("");
		}
		return lblSpecies;
	}

	/**
	 * This method initializes panPreview
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPanPreview() {
		if (panPreview == null) {
			panPreview = new JPanel();
			panPreview.setLayout(new BorderLayout());
			panPreview.setBorder(BorderFactory.createTitledBorder(null,
					"Preview", TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION, null, null));
			panPreview.setPreferredSize(new java.awt.Dimension(320, 320));
			panPreview.add(getPhyloTreeView(), BorderLayout.CENTER);
		}
		return panPreview;
	}

	/**
	 * This method initializes phyloTreeView
	 * 
	 * @return garvotra.gui.PhyloTreeView
	 */
	private PhyloTreeView getPhyloTreeView() {
		if (phyloTreeView == null) {
			phyloTreeView = new PhyloTreeView();
			phyloTreeView.setNullTreeMessage("?");
		}
		return phyloTreeView;
	}

	/**
	 * This method initializes txtIntro
	 * 
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getTxtIntro() {
		if (txtIntro == null) {
			txtIntro = new JTextArea();
			// The read-only species list takes the panel's background, so it reads as a label
			// rather than as an input field.
			txtIntro.setBackground(getBackground());
			txtIntro.setEditable(false);
			txtIntro.setMargin(new java.awt.Insets(0, 0, 0, 0));
			txtIntro.setLineWrap(true);
			txtIntro.setWrapStyleWord(true);
		}
		return txtIntro;
	}

	/**
	 * This method initializes txtTree
	 * 
	 * @return javax.swing.JTextPane
	 */
	private JTextPane getTxtTree() {
		if (txtTree == null) {
			txtTree = new JTextPane();
			// Attaching the listener here ties the preview to every change of the document,
			// including those made by setText from file loading and stateChanged.
			txtTree.getDocument().addDocumentListener(treeTextListener);
		}
		return txtTree;
	}

	/**
	 * This method initializes tfFile
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getTfFile() {
		if (tfFile == null) {
			tfFile = new JTextField();
			// The path field is read-only; it only shows the last file loaded.
			tfFile.setEditable(false);
		}
		return tfFile;
	}

	/**
	 * This method initializes btFile
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBtFile() {
		if (btFile == null) {
			btFile = new JButton();
			btFile.setText("Select");
			// setAction takes the button's text from the action, so the button shows "Browse", not
			// "Select".
			btFile.setAction(selectFileAction);
		}
		return btFile;
	}

	/**
	 * This method initializes scrlTxtTree
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getScrlTxtTree() {
		if (scrlTxtTree == null) {
			scrlTxtTree = new JScrollPane(getTxtTree());
		}
		return scrlTxtTree;
	}

	/**
	 * This method initializes scrlTxtIntro
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getScrlTxtIntro() {
		if (scrlTxtIntro == null) {
			scrlTxtIntro = new JScrollPane(getTxtIntro());
			scrlTxtIntro.setBackground(getBackground());
			scrlTxtIntro.setBorder(new EmptyBorder(0, 0, 0, 0));
		}
		return scrlTxtIntro;
	}

	public MultiSpeciesDataScenario getMultiSpeciesDataScenario() {
		return multiSpeciesDataScenario;
	}

	public void setMultiSpeciesDataScenario(
			MultiSpeciesDataScenario multiSpeciesDataScenario) {
		// Unregistering from the previous scenario stops its events from reaching this panel; null
		// is accepted on both sides.
		if (this.multiSpeciesDataScenario != null)
			this.multiSpeciesDataScenario.removeStateListener(this);
		this.multiSpeciesDataScenario = multiSpeciesDataScenario;
		if (multiSpeciesDataScenario != null)
			multiSpeciesDataScenario.addStateListener(this);
	}

	public void stateChanged(StateChangeEvent event) {
		// Events from any other source are ignored.
		if (event.getSource().equals(multiSpeciesDataScenario)) {
			// update species labels message
			if (!multiSpeciesDataScenario.getSpeciesList().isEmpty()) {
				// The species list is written as "id (name)" pairs joined by commas, e.g. two
				// species give "A (Alpha), B (Beta)"; first suppresses the leading separator.
				getLblSpecies().setText("Current species labels are:");
				boolean first = true;
				getTxtIntro().setText("");
				for (Species spec : multiSpeciesDataScenario.getSpeciesList()) {
					getTxtIntro().append(
							(first ? "" : ", ") + spec.getId() + " ("
									+ spec.getName() + ")");
					first = false;
				}
				getScrlTxtIntro().setVisible(true);
			} else {
				getLblSpecies().setText(
						"Warning: no current species have been defined.");
				getScrlTxtIntro().setVisible(false);
			}

			// update tree view (active multiSpeciesDataScenario may have changed)
			if (multiSpeciesDataScenario.getSpeciesTree() != null) {
				// Replacing the text fires the document listener, so the preview is redrawn from
				// the scenario's tree on the next pass.
				getTxtTree().setText(multiSpeciesDataScenario.getSpeciesTree().getNewickString());
			} else {
				getTxtTree().setText("");
			}
		}
	}
	
	/**
	 * Commit changes to the active multiSpeciesDataScenario.
	 */
	public boolean commit() {
		// commit reads the scenario's species list and tree setter, so a scenario must be set
		// before it is called.
		boolean oktogo = true;
		try {
			PhyloTree tree = NewickTreeParser.parseString(getTxtTree().getText().trim());
			try {
				// The tree is checked against the current species list; a parsed but invalid tree
				// can still be stored if the user agrees.
				tree.validate(multiSpeciesDataScenario.getSpeciesList());
			} catch (ValidationException vex) {
				// Answering no leaves the scenario's tree unchanged and makes commit return false.
				oktogo = JOptionPane.showConfirmDialog(this,
						vex.getMessage() + "\n" +
						"Continuing will set the phylogenetic tree of the multiSpeciesDataScenario to the\n" +
						"given tree, but module finding algorithm will be unable to run.\n"+
						"Continue anyway and correct this later?",
						"",
						JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE,
						IconUtils.getDialogError()) == JOptionPane.YES_OPTION;
			}
			if (oktogo)
				multiSpeciesDataScenario.setSpeciesTree(tree);
		} catch (ParseException | TokenMgrError e) {
			// The lexer's errors are reported as the parser's are.
			oktogo = JOptionPane.showConfirmDialog(this, "The given string does not correspond to a valid tree in the Newick format.\n"+
					"Continuing will leave the species tree undefined and module finding algorithm\n"+
					"will be unable to run.\n"+
					"Continue anyway and correct this later?",
					"",
					JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE,
			        IconUtils.getDialogError()) == JOptionPane.YES_OPTION;
			// Only on a yes is the scenario's tree cleared; on a no it keeps its previous tree.
			if (oktogo)
				multiSpeciesDataScenario.setSpeciesTree(null);
		}
		// True when the tree was stored or the user chose to continue; false when the user
		// declined, so the caller can stay on this panel.
		return oktogo;
	}

}
