/*
 * Builds a species-to-expression-data editor: a species list on the left, and on the right a table
 * of expression source files with Add and Remove buttons above a read-only table of the species'
 * assays. Selecting a species loads that species' file descriptors and assay list into the two
 * tables and enables the file controls. Add reads a chosen tab-delimited file into stub assays,
 * asks the user about unconvertible gene ids and duplicate assay ids, then merges the result into
 * the species and records the descriptor in the shared scenario. Remove deletes the assays a
 * descriptor recorded and drops the descriptor. The listeners and actions are created before any
 * widget, because the lazy getters register or attach them.
 */
package garvotra.gui;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import garvotra.io.MapFactory;
import garvotra.io.expression.TabExpressionFileParser;
import garvotra.multispecies.Assay;
import garvotra.multispecies.AssayList;
import garvotra.multispecies.Gene;
import garvotra.multispecies.GeneList;
import garvotra.multispecies.Species;
import garvotra.project.ExpressionFileDescriptor;
import garvotra.project.MultiSpeciesDataScenario;

public class ExpressionDataSelectionPanel extends JPanel {


    /**
     * Disables the file and data panes whenever the species model becomes empty; a non-empty model
     * leaves the enabled state to the selection listener. All three callbacks run the same check,
     * so any kind of model event can trigger it.
     */
    private class SpeciesListDataListener implements ListDataListener {

        public void contentsChanged(ListDataEvent e) {
            if (ExpressionDataSelectionPanel.this.getListSpecies().getModel().getSize() == 0) {
                setPanExpFileSelectionEnabled(false);
                setPanExprDataContentsEnabled(false);
            }
        }

        public void intervalAdded(ListDataEvent e) {
            if (ExpressionDataSelectionPanel.this.getListSpecies().getModel().getSize() == 0) {
                setPanExpFileSelectionEnabled(false);
                setPanExprDataContentsEnabled(false);
            }
        }

        public void intervalRemoved(ListDataEvent e) {
            if (ExpressionDataSelectionPanel.this.getListSpecies().getModel().getSize() == 0) {
                setPanExpFileSelectionEnabled(false);
                setPanExprDataContentsEnabled(false);
            }
        }
    }

    /**
     * Assigned in the constructor before getListSpecies first runs, since that getter registers it
     * on the list model.
     */
    private SpeciesListDataListener speciesListDataListener = null;


    /**
     * Keeps both tables in step with the selected species, and enables the file pane only while a
     * species is selected.
     */
    private class SpeciesListSelectionListener implements ListSelectionListener {

        public void valueChanged(ListSelectionEvent e) {
            // Adjusting events are skipped, so the tables are reloaded once per settled selection
            // rather than on every intermediate drag step.
            if (!e.getValueIsAdjusting()) {
                int si;
                // getSelectedIndex returns -1 when nothing is selected, which takes the else
                // branch and clears both tables.
                if ((si = ExpressionDataSelectionPanel.this.getListSpecies().getSelectedIndex()) >= 0) {
                    // The file table gets the scenario's descriptor list for this species, and the
                    // data table gets the species' own assay list. Both tables therefore view the
                    // live model objects.
                    Species spec = (Species)((SpeciesListListModel)ExpressionDataSelectionPanel.this.getListSpecies().getModel()).getElementAt(si);
                    ((ExpressionFileDescriptorListTableModel)ExpressionDataSelectionPanel.this.getTblExpressionFiles().getModel()).setExpressioFileInfoList(ExpressionDataSelectionPanel.this.multiSpeciesDataScenario.getExpressionDataSet().get(spec));
                    ((AssayListTableModel)ExpressionDataSelectionPanel.this.getTblExprData().getModel()).setAssayList(spec.getAssayList());
                    setPanExpFileSelectionEnabled(true);
                    setPanExprDataContentsEnabled(true);
                }
                else {
                    ((ExpressionFileDescriptorListTableModel)ExpressionDataSelectionPanel.this.getTblExpressionFiles().getModel()).setExpressioFileInfoList(null);
                    ((AssayListTableModel)ExpressionDataSelectionPanel.this.getTblExprData().getModel()).setAssayList(null);
                    setPanExpFileSelectionEnabled(false);
                    setPanExprDataContentsEnabled(false);
                }
            }
        }
    }

    /**
     * Assigned in the constructor before getListSpecies registers it on the list.
     */
    private SpeciesListSelectionListener speciesListSelectionListener = null;


    /**
     * Imports one expression file into the selected species. The work runs in two stages: parse
     * into a detached stub list, then merge into the species under the user's conflict choices.
     */
    private class AddExprFileAction extends AbstractAction {

        private static final long serialVersionUID = -8282923071651428968L;
        /**
         * These values equal the indexes of the options array in the duplicate-assay dialog,
         * because showOptionDialog returns the index of the chosen button.
         */
        private final int KEEP = 0;
        private final int OVERWRITE = 1;
        private final int KEEP_ALL = 2;
        private final int OVERWRITE_ALL = 3;
        /**
         * These values equal the indexes of the options array in the unconvertible-id dialog, so a
         * dialog result can be compared with them directly.
         */
        private final int USE_UNCONVERTED = 0;
        private final int DISCARD = 1;
        private final int ALWAYS_USE_UNCONVERTED = 2;
        private final int ALWAYS_DISCARD = 3;

        AddExprFileAction() {
            super("Add");
        }

        /**
         * Nothing changes unless the chooser is accepted and the file is not yet linked to the
         * species. A failed parse discards the stub list, so the species is never partly updated
         * by a broken file.
         */
        public void actionPerformed(ActionEvent e) {
            if (expressionFileChooser.showNewDialog(ExpressionDataSelectionPanel.this) == ExpressionFileChooser.ACCEPT_OPTION) {
                ExpressionFileDescriptor exprFileDescriptor = expressionFileChooser.getExpressionFileDescriptor();
                // The button is enabled only while a species is selected, and the list allows
                // single selection only, so this is the one species being edited.
                Species species = (Species)listSpecies.getSelectedValue();
                
                // check the file is not already associated to the species
                if (multiSpeciesDataScenario.getExpressionDataSet().contains(species, exprFileDescriptor)) {
                    // Returns before any parsing, so the same file cannot add its assays twice to
                    // one species.
                    JOptionPane.showMessageDialog(ExpressionDataSelectionPanel.this, "The expression data source file\n" + exprFileDescriptor.getExpressionFile() + "\nis already associated to the species.", "", JOptionPane.ERROR_MESSAGE, IconUtils.getDialogError());
                    return; 
                }
                
                
                // Parsed assays are collected here first, detached from the species, so parse
                // errors can abandon them without touching the main data model.
                AssayList stubAssayList = new AssayList(species);
                stubAssayList.setSilent(true);
                // Only TAB_DELIM is parsed. Any other format leaves the stub list empty but
                // non-null.
                switch (exprFileDescriptor.getFormat()) {
                    case ExpressionFileDescriptor.TAB_DELIM: {
                        try {
                            // Starting at USE_UNCONVERTED makes the first unconvertible id open a
                            // dialog.
                            int unconvertedPolicy = USE_UNCONVERTED;
                            TabExpressionFileParser parser = new TabExpressionFileParser(exprFileDescriptor.getExpressionFile());
                            Map<String, String> geneIdMap = null;
                            if (exprFileDescriptor.getGeneIdConversionFile() != null) {
                                // The conversion file is read as tab-separated key/value pairs,
                                // keyed by the identifier as it appears in the expression file's
                                // first column.
                                geneIdMap = MapFactory.mapFromFile(exprFileDescriptor.getGeneIdConversionFile(), "\t");
                            }
                            GeneList geneList = new GeneList();
                            // Column 0 holds gene ids; each later header becomes one stub assay,
                            // in column order. For example, header {"id","a1","a2"} gives a1 at
                            // index 0 and a2 at index 1, which is why values use index col-1
                            // below.
                            for (int col=1; col<parser.header.length; col++) {
                                Assay stubAssay = new Assay(parser.header[col]);
                                stubAssayList.add(stubAssay);
                            }
                            // Each data row describes one gene: its id in column 0, then one value
                            // per assay column.
                            while (!parser.finished()) {
                                parser.readNextLine();
                                String geneId = parser.values[0];
                                // convert gene identifier
                                if (geneIdMap != null) {
                                    if (geneIdMap.containsKey(geneId)) {
                                        // The converted id replaces the original for all
                                        // measurements on this row.
                                        geneId = geneIdMap.get(parser.values[0]);
                                    }
                                    else { // unconvertible identifier found
                                        // ask again unless an "always" choice has been made
                                        if (unconvertedPolicy == USE_UNCONVERTED || unconvertedPolicy == DISCARD) {
                                            String[] options = {"Use unconverted", "Discard", "Always use unconverted", "Always discard"};
                                            // The returned button index maps directly onto the
                                            // USE_UNCONVERTED to ALWAYS_DISCARD constants.
                                            unconvertedPolicy = JOptionPane.showOptionDialog(
                                                                                             ExpressionDataSelectionPanel.this, 
                                                                                             "The gene identifier '" + geneId + "' cannot be converted.\nYou can choose to use the original (unconverted) Id or\nto simply discard this gene.", 
                                                                                             "Unable to convert gene identifier!", 
                                                                                             JOptionPane.YES_NO_OPTION,
                                                                                             JOptionPane.QUESTION_MESSAGE,
                                                                                             IconUtils.getDialogQuestion(),
                                                                                             options, 
                                                                                             options[0]);
                                        }
                                        // discard policy
                                        if (unconvertedPolicy == DISCARD || unconvertedPolicy == ALWAYS_DISCARD) {
                                            // Discarding skips the whole row, so this gene gets no
                                            // value in any assay.
                                            continue; // go to next gene id
                                        }
                                    }
                                }
                                // A Gene is looked up by its final, possibly converted, id, and
                                // created when the lookup returns null.
                                Gene gene = geneList.get(geneId);
                                if (gene == null) gene = new Gene(geneId);
                                // Column col of the row is stored in stub assay col-1, matching
                                // the order set up from the header.
                                for (int col=1; col<parser.header.length; col++) {
                                    Assay stubAssay = stubAssayList.get(col-1);
                                    try {
                                        // A cell that does not parse as a number is skipped,
                                        // leaving that gene without a value in that one assay
                                        // while the rest of the row is kept.
                                        stubAssay.setValue(gene, new Double(parser.values[col])); 
                                    }
                                    catch (NumberFormatException nfe) {}
                                }
                            }
                        }
                        catch (IOException ioe) {
                            // On a read failure the stub list is set to null, which skips the
                            // whole merge stage below.
                            JOptionPane.showMessageDialog(ExpressionDataSelectionPanel.this, "IO error!\n" + ioe.getMessage(), "", JOptionPane.ERROR_MESSAGE, IconUtils.getDialogError());
                            stubAssayList = null;
                        }
                        catch (ParseException pe) {
                            // A parse failure also nulls the stub list, so none of the file's
                            // assays reach the species.
                            JOptionPane.showMessageDialog(ExpressionDataSelectionPanel.this, "Parse error!\n" + pe.getMessage(), "", JOptionPane.ERROR_MESSAGE, IconUtils.getDialogError());
                            stubAssayList = null;
                        }
                        break;
                    }     
                } // switch
                // Merge stage: each stub assay is checked against the species' assays by id, and
                // is kept, overwritten or added.
                if (stubAssayList != null) {
                    // compare with existing assaylist (again) and add if no conflict
                    // conflict policy
                    int updatePolicy = KEEP;
                    List<String> addedAssays = new ArrayList<String>();
                    // Both species lists are silenced for the bulk changes. They are switched back
                    // on and fired once each after the loop, so listeners see one change instead
                    // of one per assay or gene.
                    species.getAssayList().setSilent(true);
                    species.getGeneList().setSilent(true);
                    for (Assay stubAssay : stubAssayList) {
                        boolean addAssay = true;
                        // Duplicates are detected by assay id only, not by content.
                        if (species.getAssayList().contains(stubAssay.getId())) {
                            if (updatePolicy == KEEP || updatePolicy == OVERWRITE) {
                                String[] options = {"Keep", "Overwrite", "Keep all", "Overwrite all"};
                                updatePolicy = JOptionPane.showOptionDialog(ExpressionDataSelectionPanel.this, 
                                        "The selected species already contains an assay identified by\n'" + stubAssay.getId() + "'.\nYou can choose to keep the current assay, or to overwrite it\nwith this one.", 
                                        "Duplicate assay identifier!",
                                        JOptionPane.YES_NO_OPTION,
                                        JOptionPane.QUESTION_MESSAGE,
                                        IconUtils.getDialogQuestion(),
                                        options,
                                        options[0]);
                                // A closed dialog keeps the current assay, as the default option
                                // does, and asks again at the next duplicate.
                                if (updatePolicy == JOptionPane.CLOSED_OPTION) updatePolicy = KEEP;
                            }
                            // Keeping leaves the existing assay as it is and drops the stub.
                            if (updatePolicy == KEEP || updatePolicy == KEEP_ALL) {
                                addAssay = false;
                            }
                            if (updatePolicy == OVERWRITE || updatePolicy == OVERWRITE_ALL) {
                                // Overwriting removes the existing assay here, so the addAssay
                                // branch below can insert the new one under the same id.
                                species.getAssayList().remove(species.getAssayList().get(stubAssay.getId())); // remove from main data model
                            }
                        }
                        if (addAssay) {
                            // A fresh assay is built rather than adding the stub, so each
                            // measurement points at the species' own Gene object. If the species
                            // already has gene "g1", its instance is used; otherwise the stub's
                            // gene is first added to the species.
                            Assay assay = new Assay(stubAssay.getId());
                            for (Map.Entry<Gene, Double> tempMeasurement : stubAssay.getMeasurements()) {
                                if (!species.getGeneList().contains(tempMeasurement.getKey().getId())) species.getGeneList().add(tempMeasurement.getKey());
                                assay.setValue(species.getGeneList().get(tempMeasurement.getKey().getId()), tempMeasurement.getValue()); // add to main data model
                            }
                            species.getAssayList().add(assay); // add to main data model
                            // Only assays actually added are recorded; kept duplicates are left
                            // out, so a later Remove of this file deletes only what this file
                            // brought in.
                            addedAssays.add(assay.getId());
                        }
                    }
                    species.getGeneList().setSilent(false);
                    species.getGeneList().fireCollectionChanged();
                    species.getAssayList().setSilent(false);
                    species.getAssayList().fireCollectionChanged();
                    
                    // The descriptor stores the ids of the assays it contributed, which is the
                    // list RemoveExprFileAction later deletes.
                    exprFileDescriptor.setAssayList(addedAssays);
                    multiSpeciesDataScenario.getExpressionDataSet().add(species, exprFileDescriptor);
                    // The file table is pointed at the scenario's list for this species when its
                    // model holds a different list, then refreshed so the new descriptor row
                    // appears.
                    if (!multiSpeciesDataScenario.getExpressionDataSet().get(species).equals(((ExpressionFileDescriptorListTableModel)tblExpressionFiles.getModel()).getExpressioFileInfoList())) {
                        ((ExpressionFileDescriptorListTableModel)tblExpressionFiles.getModel()).setExpressioFileInfoList(multiSpeciesDataScenario.getExpressionDataSet().get(species));
                    }
                    ((ExpressionFileDescriptorListTableModel)tblExpressionFiles.getModel()).fireTableDataChanged();
                }
            }
        }
    }

    private AddExprFileAction addExprFileAction = null;


    /**
     * Unlinks the selected file from the selected species and deletes the assays that file
     * recorded when it was added.
     */
    private class RemoveExprFileAction extends AbstractAction {

        private static final long serialVersionUID = -2723382828145294400L;

        RemoveExprFileAction() {
            super("Remove");
        }

        public void actionPerformed(ActionEvent e) {
            int sel;
            // The selected row must lie inside the model's rows before it is used as an index into
            // the descriptor list.
            if ((sel = tblExpressionFiles.getSelectedRow()) >= 0 && sel < ((ExpressionFileDescriptorListTableModel)tblExpressionFiles.getModel()).getRowCount()) {
                ExpressionFileDescriptor exprFileDescriptor = ((ExpressionFileDescriptorListTableModel)tblExpressionFiles.getModel()).getExpressioFileInfoList().get(sel);
                Species spec = (Species)listSpecies.getSelectedValue();
                // Assays are matched through the ids stored on the descriptor. The species' gene
                // list is not changed here, so genes the file introduced stay in it.
                spec.getAssayList().removeAll(spec.getAssayList().get(exprFileDescriptor.getAssayList()));
                // After the assays are gone the descriptor itself leaves the scenario, and the
                // table is then told to refresh.
                multiSpeciesDataScenario.getExpressionDataSet().remove(spec, exprFileDescriptor);
                ((ExpressionFileDescriptorListTableModel)tblExpressionFiles.getModel()).fireTableDataChanged();
            }
        }
    }

    private RemoveExprFileAction removeExprFileAction = null;



    /**
     * The shared data model: it supplies the species list and the per-species expression file
     * descriptors that both actions read and update.
     */
    private MultiSpeciesDataScenario multiSpeciesDataScenario = null;

    private static final long serialVersionUID = 1L;
    private JSplitPane splContents = null;
    private JPanel panSpeciesList = null;
    private JLabel lblSpeciesList = null;
    private SpeciesListListView listSpecies = null;
    private JScrollPane scrlSpeciesList = null;
    private JPanel panExpFileSelection = null;
    private JLabel lblExpFiles = null;
    private JScrollPane scrlExpressionFilesTable = null;
    private JTable tblExpressionFiles = null;
    private JButton btAddFile = null;
    private JButton btRemoveFile = null;
    private ExpressionFileChooser expressionFileChooser = null;
    private JSplitPane splExprData = null;
    private JPanel panExprDataContents = null;
    private JLabel lblExprDataContents = null;
    private JScrollPane scrlTblExprData = null;
    private JTable tblExprData = null;

    /**
     * The order matters: the listeners and actions must exist before setMultiSpeciesDataScenario,
     * because that call builds the species list through getListSpecies, which registers them. The
     * actions must also exist before initialize, whose button getters attach them.
     */
    public ExpressionDataSelectionPanel(MultiSpeciesDataScenario multiSpeciesDataScenario) {
        speciesListDataListener = new SpeciesListDataListener();
        speciesListSelectionListener = new SpeciesListSelectionListener();
        addExprFileAction = new AddExprFileAction();
        removeExprFileAction = new RemoveExprFileAction();
        setMultiSpeciesDataScenario(multiSpeciesDataScenario);
        expressionFileChooser = new ExpressionFileChooser();
        initialize();
        // The file controls stay disabled until a species is selected.
        setPanExpFileSelectionEnabled(false);
    }



    /**
     * Swaps the species shown in the list model for the given scenario's species; null empties the
     * list, which disables the panes through the data listener.
     */
    public void setMultiSpeciesDataScenario(MultiSpeciesDataScenario multiSpeciesDataScenario) {
        this.multiSpeciesDataScenario = multiSpeciesDataScenario;
        if (multiSpeciesDataScenario != null) {
            ((SpeciesListListModel)getListSpecies().getModel()).setSpeciesList(multiSpeciesDataScenario.getSpeciesList());
        }
        else ((SpeciesListListModel)getListSpecies().getModel()).setSpeciesList(null);
    }



    /**
     * This method initializes this
     * 
     */
    private void initialize() {
        // The whole layout hangs off one horizontal split placed in the centre of this panel.
        this.setSize(640, 480);
        this.setLayout(new BorderLayout());
        this.add(getSplContents(), java.awt.BorderLayout.CENTER);
    }

    /**
     * This method initializes splContents	
     * 	
     * @return javax.swing.JSplitPane	
     */
    private JSplitPane getSplContents() {
        if (splContents == null) {
            splContents = new JSplitPane();
            splContents.setLeftComponent(getPanSpeciesList());
            splContents.setRightComponent(getSplExprData());
            splContents.setBorder(new EmptyBorder(5,5,5,5));
            // The species side takes 25% of any extra width, and the divider starts at a quarter
            // of the width.
            splContents.setResizeWeight(.25d);
            splContents.setDividerLocation(.25d);
        }
        return splContents;
    }

    /**
     * This method initializes panSpeciesList	
     * 	
     * @return javax.swing.JPanel	
     */
    private JPanel getPanSpeciesList() {
        // The label sits at row 0, anchored left; the scrollable species list fills row 1 and
        // takes all spare space.
        if (panSpeciesList == null) {
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            lblSpeciesList = new JLabel();
            lblSpeciesList.setText("Select a species:");
            GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.anchor = GridBagConstraints.CENTER;
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridy = 1;
            gridBagConstraints1.weightx = 1.0;
            gridBagConstraints1.weighty = 1.0;
            gridBagConstraints1.fill = GridBagConstraints.BOTH;
            lblSpeciesList = new JLabel();
            lblSpeciesList.setText("Select a species:");
            panSpeciesList = new JPanel();
            panSpeciesList.setLayout(new GridBagLayout());
            panSpeciesList.add(lblSpeciesList, gridBagConstraints);
            panSpeciesList.add(getScrlSpeciesList(), gridBagConstraints1);
        }
        return panSpeciesList;
    }

    /**
     * This method initializes listSpecies	
     * 	
     * @return SpeciesListListView	
     */
    private SpeciesListListView getListSpecies() {
        if (listSpecies == null) {
            // The view is built from the scenario's species list when a scenario is already set,
            // and from null otherwise.
            if (multiSpeciesDataScenario != null) listSpecies = new SpeciesListListView(multiSpeciesDataScenario.getSpeciesList());
            else listSpecies = new SpeciesListListView(null);
            // Single selection makes getSelectedValue the one species that both actions operate
            // on.
            listSpecies.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            listSpecies.setLayoutOrientation(JList.VERTICAL);
            listSpecies.addListSelectionListener(speciesListSelectionListener);
            listSpecies.getModel().addListDataListener(speciesListDataListener);
        }
        return listSpecies;
    }

    /**
     * This method initializes scrlSpeciesList	
     * 	
     * @return javax.swing.JScrollPane	
     */
    private JScrollPane getScrlSpeciesList() {
        if (scrlSpeciesList == null) {
            scrlSpeciesList = new JScrollPane();
            scrlSpeciesList.setViewportView(getListSpecies());
        }
        return scrlSpeciesList;
    }

    /**
     * This method initializes panExpFileSelection	
     * 	
     * @return javax.swing.JPanel	
     */
    private JPanel getPanExpFileSelection() {
        // The label spans two columns in row 0; the file table spans both columns in row 1 and
        // takes all spare space; Add and Remove share row 2, left-aligned in columns 0 and 1.
        if (panExpFileSelection == null) {
            GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
            gridBagConstraints5.gridx = 1;
            gridBagConstraints5.anchor = GridBagConstraints.WEST;
            gridBagConstraints5.gridy = 2;
            GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
            gridBagConstraints4.gridx = 0;
            gridBagConstraints4.anchor = GridBagConstraints.WEST;
            gridBagConstraints4.gridy = 2;
            GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            gridBagConstraints3.fill = GridBagConstraints.BOTH;
            gridBagConstraints3.gridy = 1;
            gridBagConstraints3.weightx = 1.0;
            gridBagConstraints3.weighty = 1.0;
            gridBagConstraints3.gridwidth = 2;
            gridBagConstraints3.gridx = 0;
            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.anchor = GridBagConstraints.WEST;
            gridBagConstraints2.gridwidth = 2;
            gridBagConstraints2.gridy = 0;
            lblExpFiles = new JLabel();
            lblExpFiles.setText("Expression data source files:");
            panExpFileSelection = new JPanel();
            panExpFileSelection.setLayout(new GridBagLayout());
            panExpFileSelection.add(lblExpFiles, gridBagConstraints2);
            panExpFileSelection.add(getScrlExpressionFilesTable(), gridBagConstraints3);
            panExpFileSelection.add(getBtAddFile(), gridBagConstraints4);
            panExpFileSelection.add(getBtRemoveFile(), gridBagConstraints5);
        }
        return panExpFileSelection;
    }

    /**
     * Table and both buttons are toggled together, so Add and Remove are never usable without a
     * selected species.
     */
    private void setPanExpFileSelectionEnabled(boolean val) {
        getTblExpressionFiles().setEnabled(val);
        getBtAddFile().setEnabled(val);
        getBtRemoveFile().setEnabled(val);
    }

    private void setPanExprDataContentsEnabled(boolean val) {
        getTblExprData().setEnabled(false); //the assay-based table is never editable
    }
    

    /**
     * This method initializes scrlExpressionFilesTable	
     * 	
     * @return javax.swing.JScrollPane	
     */
    private JScrollPane getScrlExpressionFilesTable() {
        if (scrlExpressionFilesTable == null) {
            scrlExpressionFilesTable = new JScrollPane();
            scrlExpressionFilesTable.setViewportView(getTblExpressionFiles());
        }
        return scrlExpressionFilesTable;
    }

    /**
     * This method initializes tblExpressionFiles	
     * 	
     * @return javax.swing.JTable	
     */
    private JTable getTblExpressionFiles() {
        if (tblExpressionFiles == null) {
            tblExpressionFiles = new JTable();
            // The model starts with a null descriptor list and is filled when a species is
            // selected.
            tblExpressionFiles.setModel(new ExpressionFileDescriptorListTableModel(null));
        }
        return tblExpressionFiles;
    }

    /**
     * This method initializes btAddFile	
     * 	
     * @return javax.swing.JButton	
     */
    private JButton getBtAddFile() {
        if (btAddFile == null) {
            btAddFile = new JButton();
            btAddFile.setText("Add");
            // setAction also takes the button text from the action's name, which is "Add" here.
            btAddFile.setAction(addExprFileAction);
        }
        return btAddFile;
    }

    /**
     * This method initializes btRemoveFile	
     * 	
     * @return javax.swing.JButton	
     */
    private JButton getBtRemoveFile() {
        if (btRemoveFile == null) {
            btRemoveFile = new JButton();
            btRemoveFile.setText("Remove");
            btRemoveFile.setAction(removeExprFileAction);
        }
        return btRemoveFile;
    }

    /**
     * This method initializes splExprData	
     * 	
     * @return javax.swing.JSplitPane	
     */
    private JSplitPane getSplExprData() {
        if (splExprData == null) {
            splExprData = new JSplitPane();
            // In a vertical split the left component is the top one, so the file pane sits above
            // the expression data pane. Extra height is shared equally between them.
            splExprData.setOrientation(JSplitPane.VERTICAL_SPLIT);
            splExprData.setBottomComponent(getPanExprDataContents());
            splExprData.setLeftComponent(getPanExpFileSelection());
            splExprData.setResizeWeight(.5d);
            splExprData.setDividerLocation(.5d);
            splExprData.setBorder(new EmptyBorder(0,0,0,0));
        }
        return splExprData;
    }

    /**
     * This method initializes panExprDataContents	
     * 	
     * @return javax.swing.JPanel	
     */
    private JPanel getPanExprDataContents() {
        if (panExprDataContents == null) {
            GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
            gridBagConstraints7.fill = GridBagConstraints.BOTH;
            gridBagConstraints7.gridy = 1;
            gridBagConstraints7.weightx = 1.0;
            gridBagConstraints7.weighty = 1.0;
            gridBagConstraints7.gridx = 0;
            GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
            gridBagConstraints6.gridx = 0;
            gridBagConstraints6.anchor = GridBagConstraints.WEST;
            gridBagConstraints6.gridy = 0;
            lblExprDataContents = new JLabel();
            lblExprDataContents.setText("Expression data:");
            panExprDataContents = new JPanel();
            panExprDataContents.setLayout(new GridBagLayout());
            panExprDataContents.add(lblExprDataContents, gridBagConstraints6);
            panExprDataContents.add(getScrlTblExprData(), gridBagConstraints7);
        }
        return panExprDataContents;
    }

    /**
     * This method initializes scrlTblExprData	
     * 	
     * @return javax.swing.JScrollPane	
     */
    private JScrollPane getScrlTblExprData() {
        if (scrlTblExprData == null) {
            scrlTblExprData = new JScrollPane();
            scrlTblExprData.setViewportView(getTblExprData());
        }
        return scrlTblExprData;
    }

    /**
     * This method initializes tblExprData	
     * 	
     * @return javax.swing.JTable	
     */
    private JTable getTblExprData() {
        if (tblExprData == null) {
            tblExprData = new JTable(new AssayListTableModel());
            // With auto-resize off, every assay column keeps its own width, and the table scrolls
            // horizontally when the species has many assays.
            tblExprData.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        }
        return tblExprData;
    }

}
