/*
 * Implements a Swing panel where the user picks a species on the left, sees its genes in a table
 * on the right, and loads upstream sequences for it from a multi-FASTA file, optionally renaming
 * gene Ids through a conversion file. Selecting a species fills the table and both path fields
 * from the first descriptor stored for it in the scenario's upstream data set, and an empty
 * species list disables the file controls. Loading validates the paths, parses every record into a
 * temporary GeneList, then merges it into the species' list or replaces that list, and records the
 * paths back in the scenario. The constructor must create the listeners before initialize(),
 * because the lazy getters that initialize() triggers attach them to the components as they are
 * built.
 */
package garvotra.gui;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jbil.sequence.InvalidSymbolException;
import jbil.sequence.Sequence;
import jbil.sequence.SequenceFactory;

import garvotra.io.MapFactory;
import garvotra.io.sequence.MultiFastaParser;
import garvotra.multispecies.Gene;
import garvotra.multispecies.GeneList;
import garvotra.multispecies.Species;
import garvotra.project.MultiSpeciesDataScenario;
import garvotra.project.SequenceFileDescriptor;

public class SequenceDataSelectionPanel extends JPanel {

	/**
	 * Disables the file controls whenever the species model reports zero elements after any
	 * change; it never enables them, which only the selection listener does.
	 */
	class SpeciesListDataListener implements ListDataListener{
		public void contentsChanged(ListDataEvent e) {
			if (getListSpecies().getModel().getSize() == 0)
				setPanSelDataEnabled(false);
		}
		public void intervalAdded(ListDataEvent e) {
			if (getListSpecies().getModel().getSize() == 0)
				setPanSelDataEnabled(false);
			
		}
		public void intervalRemoved(ListDataEvent e) {
			if (getListSpecies().getModel().getSize() == 0)
				setPanSelDataEnabled(false);
			
		}
	}
	/**
	 * Built in the constructor before initialize(), because getListSpecies registers it on the
	 * list model when the list is first created.
	 */
	private SpeciesListDataListener speciesListDataListener = null;
	
	
	
	/**
	 * Reacts to a settled selection by showing the chosen species' genes and its stored paths;
	 * with no selection it clears the table and the sequence path and disables the controls.
	 */
	class SpeciesListSelectionListener implements ListSelectionListener{
		public void valueChanged(ListSelectionEvent e) {
			// Skips intermediate events while the selection is still being dragged, so the table
			// is reloaded once per change.
			if (!e.getValueIsAdjusting()){
				int si;
				if ((si = getListSpecies().getSelectedIndex()) >= 0){
					Species spec = (Species)((SpeciesListListModel)getListSpecies().getModel()).getElementAt(si);
					((GeneListTableModel)getTblGeneList().getModel()).setGeneList(spec.getGeneList());
					// The scenario maps each species to a list of descriptors and only the first
					// entry is shown; a species with no entry or an empty list gets an empty
					// field.
					List<SequenceFileDescriptor> descriptors = multiSpeciesDataScenario.getUpstreamSequencesDataSet().get(spec);
					getTfUpstrFile().setText(
							descriptors != null && descriptors.size() > 0 ? 
									descriptors.get(0).getSequenceFile().getPath() : "" );
					// Stays blank when the first descriptor has no conversion file, which is how a
					// load without conversion is stored below.
					getTfIdConversion().setText(
							descriptors != null && descriptors.size() > 0 && descriptors.get(0).getGeneIdConversionFile() != null ? 
									descriptors.get(0).getGeneIdConversionFile().getPath() : "" );
					setPanSelDataEnabled(true);					
				}
				else{
					((GeneListTableModel)getTblGeneList().getModel()).setGeneList(null);
					getTfUpstrFile().setText("");
					setPanSelDataEnabled(false);
				}
			}
		}				
	}
	private SpeciesListSelectionListener speciesListSelectionListener = null;
	
	
	/**
	 * Shared by both Browse buttons; the event source decides which text field seeds the chooser
	 * and receives the chosen path.
	 */
	private class BrowseFileActionListener implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			JTextField field = null;
			if (e.getSource().equals(getBtUpstrFile()))
				field = getTfUpstrFile();
			else if (e.getSource().equals(getBtIdConvFile()))
				field = getTfIdConversion();
			File currentFile = new File(field.getText().trim());
			getFileChooser().setSelectedFile(currentFile);
			int result = getFileChooser().showOpenDialog(SequenceDataSelectionPanel.this);
			// Cancelling or closing the chooser leaves the field text as it was.
			if (result == JFileChooser.APPROVE_OPTION)
				field.setText(getFileChooser().getSelectedFile().getPath());
		}
	}
	private BrowseFileActionListener browseFileActionListener = null;
	
	
	/**
	 * Reads the file named in the sequence field into the gene list of the selected species,
	 * asking the user how to handle multi-field headers, unconvertible Ids, duplicates and a
	 * non-empty existing list.
	 */
	private class ReadFileActionListener implements ActionListener{
		/**
		 * These four values are the indices of the buttons in the unconverted-Id dialog, since
		 * showOptionDialog returns the index of the pressed option, or -1 when the dialog is
		 * closed.
		 */
		private final int USE_UNCONVERTED = 0;
		private final int DISCARD = 1;
		private final int ALWAYS_USE_UNCONVERTED = 2;
		private final int ALWAYS_DISCARD = 3;
		/**
		 * Indices of the two buttons in the update/replace dialog.
		 */
		private final int UPDATE_GENE_LIST = 0;
		private final int OVERWRITE_GENE_LIST = 1;
		public void actionPerformed(ActionEvent e) {
			// Both paths are checked before any parsing, so a bad path shows an error and leaves
			// the gene list untouched.
			File sequenceFile = new File(getTfUpstrFile().getText().trim());
			if (!sequenceFile.exists() || !sequenceFile.isFile()){
				JOptionPane.showMessageDialog(SequenceDataSelectionPanel.this,
						"Specified location is not a sequence file.", "",
						JOptionPane.ERROR_MESSAGE, IconUtils.getDialogError());
				return;
			}
			if (!sequenceFile.canRead()){
				JOptionPane.showMessageDialog(SequenceDataSelectionPanel.this,
						"Specified sequence file cannot be read.\n" +
						"Verify your permissions.", "",
						JOptionPane.ERROR_MESSAGE, IconUtils.getDialogError());
				return;
			}
			File idConversionFile;
			boolean convertIds = false;
			// A blank conversion field means no conversion at all; only a non-blank one is checked
			// and later read.
			if (!getTfIdConversion().getText().trim().equals("")){
				convertIds = true;
				idConversionFile = new File(getTfIdConversion().getText().trim());
				if (!idConversionFile.exists() || !idConversionFile.isFile()){
					JOptionPane.showMessageDialog(SequenceDataSelectionPanel.this,
							"Specified location is not a gene Id conversion file.", "",
							JOptionPane.ERROR_MESSAGE, IconUtils.getDialogError());
					return;
				}
				if (!idConversionFile.canRead()){
					JOptionPane.showMessageDialog(SequenceDataSelectionPanel.this,
							"Specified gene Id conversion file cannot be read.\n" +
							"Verify your permissions.", "",
							JOptionPane.ERROR_MESSAGE, IconUtils.getDialogError());
					return;
				}
			}
			try {
				MultiFastaParser parser = new MultiFastaParser(sequenceFile);
				Map<String, String> geneIdMap = null;
				if (convertIds)
					geneIdMap = MapFactory.mapFromFile(getTfIdConversion().getText().trim(), "\t");
				// Starts as a one-off answer so the first failed lookup asks the user; only the
				// two "Always" answers stop later questions.
				int unconvertedPolicy = USE_UNCONVERTED;
				// Makes the field question appear at most once, on the first record, and only when
				// that record splits into more than one field; the chosen column then applies to
				// every later record.
				boolean first = true;
				boolean ignoreAllRepeated = false;
				GeneList contents = new GeneList();
				// Defaults to the first field, which is used when the header has one field or the
				// question is cancelled.
				int geneIdCol = 0;
				while (!parser.finished()){
					parser.readNextSequence();
					if (first && parser.descriptors.length > 1){
						// Cloned so that numbering the labels does not alter the parser's own
						// array; fields {"a", "b"} become "1. a" and "2. b".
						String[] options = parser.descriptors.clone();
						for (int i = 0; i < options.length; i++)
							options[i] = (i + 1) + ". " + options[i];
						String choice = (String)JOptionPane.showInputDialog(
								SequenceDataSelectionPanel.this,
							    "Upstream sequence values seem to have " + 
							    parser.descriptors.length + " fields.\n" +
							    "Choose the field corresponding to the gene Id.\n" +
							    "Cancelling will cause default option to be used.\n" +
							    "This choice will be extended to the remaining sequences."
							    , "Gene Id selection", JOptionPane.QUESTION_MESSAGE,
							    IconUtils.getDialogQuestion(), options, options[0]);
						if (choice != null)
							geneIdCol = Integer.parseInt(choice.substring(0, choice.indexOf('.'))) - 1;
						first = false;
					}
					// A record without the chosen field is reported as a parse error.
					if (geneIdCol >= parser.descriptors.length)
						throw new ParseException("Sequence '" + parser.description + "' has no field " + (geneIdCol + 1) + ".", 0);
					String geneId = parser.descriptors[geneIdCol];
					if (geneIdMap != null){
						// An Id absent from the map falls to the unconverted policy below.
						if (geneIdMap.containsKey(geneId))
							geneId = geneIdMap.get(parser.descriptors[geneIdCol]);
						else {
							// Asks again for each unconvertible Id while the last answer was a
							// one-off; closing the dialog returns -1, which is not a discard
							// value, so that Id is kept unconverted and the next failure asks
							// again.
							if (unconvertedPolicy == USE_UNCONVERTED ||
								unconvertedPolicy == DISCARD){
								String[] options = new String[]{"Use unconverted", "Discard", 
																"Always use unconverted", "Always discard"};
								unconvertedPolicy = JOptionPane.showOptionDialog(
										SequenceDataSelectionPanel.this,
										"The gene identifier '" + geneId + "' cannot be converted.\n" +
										"You can choose to use the original (unconverted) Id or\n" + 
										"to simply discard this gene.",
										"Unable to convert gene identifier!",
										JOptionPane.YES_NO_OPTION,
										JOptionPane.QUESTION_MESSAGE,
										IconUtils.getDialogQuestion(),
										options, options[0]);
							}
							// A discarded Id skips the whole record, so no Gene is built for it.
							if (unconvertedPolicy == DISCARD || unconvertedPolicy == ALWAYS_DISCARD)
								continue;
						}
					}
					Gene gene = new Gene(geneId);
					// Adopt an approach of getting always lowercase sequences
					Sequence ups = SequenceFactory.getInstance().
								   createDNASequence(parser.sequence.toLowerCase());
					gene.setUpstreamSequence(ups);
					// The temporary list is filled first so that nothing reaches the species until
					// the whole file has been read.
					try{
						contents.add(gene);
					}
					catch (IllegalArgumentException iaex){
						// After "Ignore all" later rejected records are dropped silently; closing
						// the dialog returns -1 and drops only this record.
						if (!ignoreAllRepeated){
							String[] options = new String[]{"Ignore this sequence", 
									"Ignore all duplicated sequences", "Cancel reading file"};
							int choice = JOptionPane.showOptionDialog(
									SequenceDataSelectionPanel.this,
		                            iaex.getMessage(), "",
		                            JOptionPane.YES_NO_CANCEL_OPTION,
		                            JOptionPane.WARNING_MESSAGE,
		                            IconUtils.getDialogQuestion(),
		                            options,
		                            options[0]);
							if (choice == 1)
								ignoreAllRepeated = true;
							else if (choice == 2)
								return;
							// else... it's 0, we ignore this sequence but none of
							// the other ones...
						}
					}
				}
				// Now depending of the replace/update option and the 
				// initial size of the list, we must perform different actions
				Species species = (Species)listSpecies.getSelectedValue();
				// An empty list skips the question, since updating it adds every gene. Closing the
				// dialog also keeps update.
				int updatePolicy = UPDATE_GENE_LIST;
				if (!species.getGeneList().isEmpty()){
					String[] options = new String[]{"Update sequence list", "Replace sequence list"};
					int choice = JOptionPane.showOptionDialog(SequenceDataSelectionPanel.this,
							"The list of genes of the selected species is not empty.\n" +
							"You can either choose to update the current sequence list from\n" +
							"the selected file (eventually adding new genes), or to replace\n" +
							"it entirely by the genes in the file. In this latter case, all\n" +
							"information about currently defined genes will be lost.\n" +
							"What do you want to do?", 
							"Gene list not empty!",
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE,
	                        IconUtils.getDialogQuestion(),
	                        options,
	                        options[0]);
					// Only an explicit choice of the second button selects replacement.
					switch (choice){
					case UPDATE_GENE_LIST: updatePolicy = UPDATE_GENE_LIST; break;
					case OVERWRITE_GENE_LIST: updatePolicy = OVERWRITE_GENE_LIST; break;
					default: break; // Default policy is update already
					}
				}
				// Start updating...
				species.getGeneList().setSilent(true);
				// Update keeps genes missing from the file and the other data of matching genes: a
				// loaded gene whose Id already exists only hands over its upstream sequence, and
				// unknown Ids are appended.
				if (updatePolicy == UPDATE_GENE_LIST){
					Gene current = null;
					for (Gene gene: contents){
						if ((current = species.getGeneList().get(gene.getId())) != null)
							current.setUpstreamSequence(gene.getUpstreamSequence());
						else
							species.getGeneList().add(gene);
					}
				}
				else if (updatePolicy == OVERWRITE_GENE_LIST){ // The new list
					// Replacement drops every current gene, with whatever data it carried, before
					// adding the loaded ones.
					species.getGeneList().clear();
					species.getGeneList().addAll(contents);
				}
				// Notifications stay off during the bulk change; silent mode is switched off first
				// and then one change event is raised for the whole batch.
				species.getGeneList().setSilent(false);
				species.getGeneList().fireCollectionChanged();
				// Stores the paths for this species so that selecting it again shows them; the
				// conversion path is included only when one was used.
				if (convertIds)
					multiSpeciesDataScenario.getUpstreamSequencesDataSet().put(species, 
							new SequenceFileDescriptor(SequenceFileDescriptor.MULTIFASTA,
													   new File(getTfUpstrFile().getText().trim()),
													   new File(getTfIdConversion().getText().trim())));
				else
					multiSpeciesDataScenario.getUpstreamSequencesDataSet().put(species, 
							new SequenceFileDescriptor(SequenceFileDescriptor.MULTIFASTA,
													   new File(getTfUpstrFile().getText().trim())));
				((GeneListTableModel)getTblGeneList().getModel()).setGeneList(species.getGeneList());
			}
			catch (IOException ioe){
				// Any of these errors ends the load; a failure while reading records leaves the
				// species' list unchanged, since merging starts only after the last record.
				JOptionPane.showMessageDialog(SequenceDataSelectionPanel.this,
						"IO error!\n" + ioe.getMessage(), "",
						JOptionPane.ERROR_MESSAGE, IconUtils.getDialogError());
			}
			catch (ParseException pe){
				JOptionPane.showMessageDialog(SequenceDataSelectionPanel.this,
						"Parse error!\n" + pe.getMessage(), "",
						JOptionPane.ERROR_MESSAGE, IconUtils.getDialogError());
			}
			catch (InvalidSymbolException ise){
				// Reported to the user in the same way as a parse error.
				JOptionPane.showMessageDialog(SequenceDataSelectionPanel.this,
						"Parse error!\n" + ise.getMessage(), "",
						JOptionPane.ERROR_MESSAGE, IconUtils.getDialogError());
			}
			catch (IllegalArgumentException iae){
				// Catches IllegalArgumentException raised anywhere outside the per-record add,
				// which has its own handler above.
				JOptionPane.showMessageDialog(SequenceDataSelectionPanel.this,
						"Errror!\n" + iae.getMessage(), "",
						JOptionPane.ERROR_MESSAGE, IconUtils.getDialogError());
			}
		}
		
	}
	private ReadFileActionListener readFileActionListener = null;
	
	private static final long serialVersionUID = 1L;
	private JLabel lblList = null;
	private JScrollPane scrlSpeciesList = null;
	private SpeciesListListView listSpecies = null;
	/**
	 * Supplies the species shown in the list and the upstream data set read on selection and
	 * written on load; it may be null.
	 */
	private MultiSpeciesDataScenario multiSpeciesDataScenario;
	private JPanel panSelSpecies = null;
	private JPanel panSelFile = null;
	private JLabel lblIntroUpstream = null;
	private JTextField tfUpstrFile = null;
	private JButton btUpstrFile = null;
	private JButton btReadUpstrFile = null;
	private JSplitPane splContent = null;
	private JFileChooser fileChooser = null;
	private JScrollPane scrGeneList = null;
	private GeneListTableView tblGeneList = null;
	private JLabel lblSeqList = null;
	private JTextField tfIdConversion = null;
	private JButton btIdConvFile = null;
	private JLabel lblGeneIdConversion = null;
	
	/**
	 * The file controls start disabled and become usable only once a species is selected.
	 */
	public SequenceDataSelectionPanel(MultiSpeciesDataScenario multiSpeciesDataScenario){
		super();
		speciesListSelectionListener = new SpeciesListSelectionListener();
		speciesListDataListener = new SpeciesListDataListener();
		browseFileActionListener = new BrowseFileActionListener();
		readFileActionListener = new ReadFileActionListener();
		initialize();
		// Runs after initialize(), so the list is first built while the scenario field is still
		// null and receives the species list here through its model.
		setMultiSpeciesDataScenario(multiSpeciesDataScenario);
		setPanSelDataEnabled(false);
	}

	private void initialize(){
        this.setSize(640, 480);
        this.setLayout(new BorderLayout());
        this.add(getSplContent(), BorderLayout.CENTER);
	}

	/**
	 * Switches all controls of the right-hand panel together; it reads the labels through their
	 * fields, so it may run only after getPanSelFile has built them, as the constructor ensures.
	 */
	private void setPanSelDataEnabled(boolean val){
		lblIntroUpstream.setEnabled(val);
		getTblGeneList().setEnabled(val);
		getTfUpstrFile().setEnabled(val);
		getBtUpstrFile().setEnabled(val);
		getBtReadUpstrFile().setEnabled(val);
		lblGeneIdConversion.setEnabled(val);
		getTfIdConversion().setEnabled(val);
		getBtIdConvFile().setEnabled(val);
		getBtReadUpstrFile().setEnabled(val);
		lblSeqList.setEnabled(val);
		getTblGeneList().setEnabled(val);
	}

	/**
	 * A resize weight of 0.25 gives the species side a quarter of any extra width when the pane is
	 * resized.
	 */
	private JSplitPane getSplContent(){
		if (splContent == null) {
			splContent = new JSplitPane();
			splContent.setLeftComponent(getPanSelSpecies());
			splContent.setRightComponent(getPanSelFile());
			splContent.setBorder(new EmptyBorder(5, 5, 5, 5));
			splContent.setResizeWeight(0.25);
			splContent.setDividerLocation(0.25);
		}
		return splContent;
	}

	private JScrollPane getScrlSpeciesList(){
		if (scrlSpeciesList == null) {
			scrlSpeciesList = new JScrollPane();
			scrlSpeciesList.setViewportView(getListSpecies());
		}
		return scrlSpeciesList;
	}

	/**
	 * Built once with the scenario's species if a scenario is already set; the data listener is
	 * attached to the model present at creation.
	 */
	private SpeciesListListView getListSpecies(){
		if (listSpecies == null){
			if (multiSpeciesDataScenario != null)
				listSpecies = new SpeciesListListView(multiSpeciesDataScenario.getSpeciesList());
			else
				listSpecies = new SpeciesListListView(null);
			listSpecies.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
			listSpecies.setLayoutOrientation(JList.VERTICAL);
			listSpecies.addListSelectionListener(speciesListSelectionListener);
			listSpecies.getModel().addListDataListener(speciesListDataListener);
		}
		return listSpecies;
	}

	/**
	 * Changes the contents through the existing model instead of rebuilding the view, so the
	 * listeners attached in getListSpecies stay in place; null empties the list.
	 */
	public void setMultiSpeciesDataScenario(MultiSpeciesDataScenario multiSpeciesDataScenario){
		this.multiSpeciesDataScenario = multiSpeciesDataScenario;
		if (multiSpeciesDataScenario != null)
			((SpeciesListListModel)getListSpecies().getModel()).setSpeciesList(multiSpeciesDataScenario.getSpeciesList());
		else
			((SpeciesListListModel)getListSpecies().getModel()).setSpeciesList(null);
	}
	
	/**
	 * Puts the label in row 0 and the scrollable list in row 1, which takes all extra space.
	 */
	private JPanel getPanSelSpecies(){
		if (panSelSpecies == null) {
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.fill = GridBagConstraints.BOTH;
			gridBagConstraints1.gridy = 1;
			gridBagConstraints1.weightx = 1.0;
			gridBagConstraints1.weighty = 1.0;
			gridBagConstraints1.gridx = 0;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.gridy = 0;
			panSelSpecies = new JPanel();
			lblList = new JLabel();
			lblList.setText("Select a species:");
			panSelSpecies.setLayout(new GridBagLayout());
			panSelSpecies.add(lblList, gridBagConstraints);
			panSelSpecies.add(getScrlSpeciesList(), gridBagConstraints1);
		}
		return panSelSpecies;
	}

	/**
	 * Column 0 holds the labels and path fields in rows 0 to 3, column 1 the two Browse buttons
	 * beside the fields, and column 2 the Load button spanning rows 0 to 3; rows 4 and 5 span all
	 * three columns for the table label and the gene table, the only part that grows vertically.
	 */
	private JPanel getPanSelFile(){
		if (panSelFile == null) {
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.gridx = 0;
			gridBagConstraints9.anchor = GridBagConstraints.WEST;
			gridBagConstraints9.gridy = 2;
			lblGeneIdConversion = new JLabel();
			lblGeneIdConversion.setText("Gene Id conversion file (optional):");
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.gridx = 1;
			gridBagConstraints11.gridy = 3;
			GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
			gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints10.gridy = 3;
			gridBagConstraints10.weightx = 1.0;
			gridBagConstraints10.anchor = GridBagConstraints.WEST;
			gridBagConstraints10.gridx = 0;
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.anchor = GridBagConstraints.WEST;
			gridBagConstraints7.gridx = 0;
			gridBagConstraints7.gridy = 4;
			gridBagConstraints7.insets = new Insets(10, 0, 0, 0);
			gridBagConstraints7.gridwidth = 3;
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.fill = java.awt.GridBagConstraints.BOTH;
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.gridy = 5;
			gridBagConstraints6.weighty = 1.0;
			gridBagConstraints6.weightx = 1.0;
			gridBagConstraints6.gridwidth = 3;
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 2;
			gridBagConstraints5.anchor = GridBagConstraints.EAST;
			gridBagConstraints5.insets = new Insets(0, 15, 0, 0);
			gridBagConstraints5.gridheight = 4;
			gridBagConstraints5.fill = GridBagConstraints.VERTICAL;
			gridBagConstraints5.gridy = 0;
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 1;
			gridBagConstraints4.gridy = 1;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.gridy = 1;
			gridBagConstraints3.weightx = 1.0;
			gridBagConstraints3.anchor = GridBagConstraints.WEST;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.gridy = 0;
			gridBagConstraints2.anchor = GridBagConstraints.WEST;
			gridBagConstraints2.insets = new Insets(0, 0, 0, 0);
			gridBagConstraints2.gridwidth = 1;
			lblSeqList = new JLabel();
			lblSeqList.setText("Currently defined genes and sequences:");
			lblIntroUpstream = new JLabel();
			lblIntroUpstream.setText("Multifasta file with the upstream sequences:");
			panSelFile = new JPanel();
			panSelFile.setLayout(new GridBagLayout());
			panSelFile.add(lblIntroUpstream, gridBagConstraints2);
			panSelFile.add(getTfUpstrFile(), gridBagConstraints3);
			panSelFile.add(getBtUpstrFile(), gridBagConstraints4);
			panSelFile.add(getBtReadUpstrFile(), gridBagConstraints5);
			panSelFile.add(getScrGeneList(), gridBagConstraints6);
			panSelFile.add(lblSeqList, gridBagConstraints7);
			panSelFile.add(getTfIdConversion(), gridBagConstraints10);
			panSelFile.add(getBtIdConvFile(), gridBagConstraints11);
			panSelFile.add(lblGeneIdConversion, gridBagConstraints9);
		}
		return panSelFile;
	}

	private JTextField getTfUpstrFile(){
		if (tfUpstrFile == null)
			tfUpstrFile = new JTextField();
		return tfUpstrFile;
	}

	/**
	 * Both Browse buttons share one listener, which tells them apart by the event source.
	 */
	private JButton getBtUpstrFile(){
		if (btUpstrFile == null) {
			btUpstrFile = new JButton();
			btUpstrFile.setText("Browse");
			btUpstrFile.addActionListener(browseFileActionListener);
		}
		return btUpstrFile;
	}

	private JButton getBtReadUpstrFile(){
		if (btReadUpstrFile == null) {
			btReadUpstrFile = new JButton();
			btReadUpstrFile.setText("Load");
			btReadUpstrFile.addActionListener(readFileActionListener);
		}
		return btReadUpstrFile;
	}

	/**
	 * Shared by both Browse buttons; only files, not directories, can be chosen.
	 */
	private JFileChooser getFileChooser(){
		if (fileChooser == null) {
			fileChooser = new JFileChooser();
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		}
		return fileChooser;
	}

	private JScrollPane getScrGeneList(){
		if (scrGeneList == null) {
			scrGeneList = new JScrollPane();
			scrGeneList.setViewportView(getTblGeneList());
		}
		return scrGeneList;
	}

	/**
	 * Starts with no gene list; the selection listener and the load action supply one later.
	 */
	private GeneListTableView getTblGeneList(){
		if (tblGeneList == null){
			tblGeneList = new GeneListTableView(new GeneListTableModel(null, 
					new int[]{1, 2}));
		}
		return tblGeneList;
	}

	private JTextField getTfIdConversion(){
		if (tfIdConversion == null)
			tfIdConversion = new JTextField();
		return tfIdConversion;
	}

	private JButton getBtIdConvFile(){
		if (btIdConvFile == null){
			btIdConvFile = new JButton();
			btIdConvFile.setText("Browse");
			btIdConvFile.addActionListener(browseFileActionListener);
		}
		return btIdConvFile;
	}

}
