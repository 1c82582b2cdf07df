/*
 * Shows a Swing panel inside a modal dialog where the user picks a homology clusters file for a
 * pair of species and, optionally, one gene Id conversion file for each species. Callers preload
 * the panel with setPairwiseHomologyFileDescriptor or pass the species to showDialog. showDialog
 * wraps the panel in a new dialog, blocks until Ok, Cancel or a window close hides it, and returns
 * one of the option codes. The three Browse buttons share one listener and one file chooser, which
 * write into the text fields. Ok checks the typed paths and, only when they pass, stores a new
 * descriptor that getPairwiseHomologyFileDescriptor returns afterwards.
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
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.UIManager;

import jbil.common.Pair;

import garvotra.project.PairwiseHomologyFileDescriptor;

public class PairwiseHomologyFileChooser extends JPanel {
    
    /**
     * Serves all three Browse buttons, telling them apart by event source so one file chooser is
     * reused for every field.
     */
    private class BrowseActionListener implements ActionListener {

        /**
         * Created once per panel, so whatever state the chooser keeps between opens, such as its
         * current directory, carries over from one Browse button to the next.
         */
        private JFileChooser fileChooser = null;

        public BrowseActionListener() {
            fileChooser = new JFileChooser();
            fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        }

        /**
         * Maps the clicked button to its text field, preselects the field's trimmed path in the
         * chooser, and writes the chosen path back only when the user approves; a cancelled
         * chooser leaves the field as it was.
         */
        public void actionPerformed(ActionEvent e) {
            // A source of null matches no button, so the method returns early instead of calling
            // equals on it.
            if (e.getSource() == null) {
                return;
            }            
            JTextField field = null;
            if (e.getSource().equals(getBtClusterFile())) {
                field = getTfClusterFile();
            }
            if (e.getSource().equals(getBtIdConversionFile1())) {
                field = getTfIdConversionFile1();
            }
            if (e.getSource().equals(getBtIdConversionFile2())) {
                field = getTfIdConversionFile2();
            }
            // A source that matches none of the three buttons leaves field null, and nothing
            // happens.
            if (field != null) {                
                fileChooser.setSelectedFile(new File(field.getText().trim()));
                if (fileChooser.showOpenDialog(PairwiseHomologyFileChooser.this) == JFileChooser.APPROVE_OPTION) {
                    field.setText(fileChooser.getSelectedFile().getPath());
                }
            }
        }

    }

    private BrowseActionListener browseActionListener = null;
    
    /**
     * Bound to the Cancel button through setAction, so its name "Cancel" becomes the button text.
     */
    private class CancelAction extends AbstractAction {

		private static final long serialVersionUID = 1912077327217893156L;

		CancelAction() {
            super("Cancel");
        }

        /**
         * Hiding the modal dialog makes the blocked setVisible call in showDialog return, so the
         * code is set first and then read there; the descriptor is left as it was.
         */
        public void actionPerformed(ActionEvent e) {
            returnValue = CANCEL_OPTION;
            dialog.setVisible(false);
        }

    }

    private CancelAction cancelAction = null;
    
    /**
     * Bound to the Ok button; its name "Ok" becomes the button text.
     */
    private class OKAction extends AbstractAction {

		private static final long serialVersionUID = 4472481282988660085L;

		OKAction() {
            super("Ok");
        }

        /**
         * Checks the homology file and then each conversion file in turn; the first check that
         * fails shows an error and returns with the dialog still open and returnValue unchanged.
         */
        public void actionPerformed(ActionEvent e) {
            // The homology file is required, so a blank field is checked like any other path and
            // has to name an existing, readable regular file.
            File   clusterFile = new File(getTfClusterFile().getText().trim());
            if (!clusterFile.exists()) {
                JOptionPane.showMessageDialog(PairwiseHomologyFileChooser.this, 
                "Specified homology data file does not exist.", "",
                        JOptionPane.ERROR_MESSAGE, IconUtils.getDialogError());
                return;                
            } else if (!clusterFile.isFile()) {
                JOptionPane.showMessageDialog(PairwiseHomologyFileChooser.this, 
                "Specified location is not a (homology data) file.", "",
                        JOptionPane.ERROR_MESSAGE, IconUtils.getDialogError());
                return;
            } else if (!clusterFile.canRead()) {
                JOptionPane.showMessageDialog(PairwiseHomologyFileChooser.this, 
                "Specified homology file cannot be read.\nVerify your permissions.", "",
                        JOptionPane.ERROR_MESSAGE, IconUtils.getDialogError());
                return;                
            }
            // Either conversion file stays null when its field is blank after trimming, and that
            // null is passed into the descriptor's file pair.
            File convFile1 = null;
            File convFile2 = null;
            // Only a non-blank field is checked, with the same exists, is-file and readable tests
            // as the homology file, and the message names the first species.
            if (getTfIdConversionFile1().getText().trim().length() > 0) {
                convFile1 = new File(getTfIdConversionFile1().getText().trim());
                if (!convFile1.exists()) {
                    JOptionPane.showMessageDialog(PairwiseHomologyFileChooser.this, 
                             "Specified Id conversion data file for keys" + species.first +
                             "does not exist.", "",
                               JOptionPane.ERROR_MESSAGE, IconUtils.getDialogError());
                    return;                
                } else if (!convFile1.isFile()) {
                    JOptionPane.showMessageDialog(PairwiseHomologyFileChooser.this, 
                 "The location specified as an Id conversion data file\n"+
                             "for keys" + species.first + "is not a file.", "",
                               JOptionPane.ERROR_MESSAGE, IconUtils.getDialogError());
                    return;
                } else if (!convFile1.canRead()) {
                    JOptionPane.showMessageDialog(PairwiseHomologyFileChooser.this, 
                             "Specified Id conversion data file for keys" + species.first + 
                                 " cannot be read.\nVerify your permissions.", "",
                               JOptionPane.ERROR_MESSAGE, IconUtils.getDialogError());
                    return;                
                }                
            }
            // Same checks for the second conversion file, with the message naming the second
            // species.
            if (getTfIdConversionFile2().getText().trim().length() > 0) {
                convFile2 = new File(getTfIdConversionFile2().getText().trim());
                if (!convFile2.exists()) {
                    JOptionPane.showMessageDialog(PairwiseHomologyFileChooser.this, 
                             "Specified Id conversion data file for keys" + 
                                 species.second + "does not exist.",
                            "", JOptionPane.ERROR_MESSAGE, IconUtils.getDialogError());
                    return;                
                } else if (!convFile2.isFile()) {
                    JOptionPane.showMessageDialog(PairwiseHomologyFileChooser.this, 
                 "The location specified as an Id conversion data file\n" +
                              "for keys" + species.second + "is not a file.", "",
                             JOptionPane.ERROR_MESSAGE, IconUtils.getDialogError());
                    return;
                } else if (!convFile2.canRead()) {
                    JOptionPane.showMessageDialog(PairwiseHomologyFileChooser.this, 
                             "Specified Id conversion data file for keys" + species.second + 
                                 " cannot be read.\nVerify your permissions.", "",
                              JOptionPane.ERROR_MESSAGE, IconUtils.getDialogError());
                    return;                
                }                
            }            
        
            // The species pair is passed as the current reference, so a later setSpecies with a
            // non-null pair replaces the field but does not alter the pair this descriptor holds.
            pairwiseHomologyFileDescriptor = new PairwiseHomologyFileDescriptor(species, 
                    clusterFile, 
                    new Pair<File,File>(convFile1, convFile2));
            // ACCEPT_OPTION is set only here, after every check has passed, and right before the
            // dialog is hidden.
            returnValue = ACCEPT_OPTION;
            dialog.setVisible(false);
        }

    }

    private OKAction okAction = null;
    
	private static final long serialVersionUID = 1L;
	private JLabel  lblClusterFile = null;
    private JTextField tfClusterFile = null;
    private JButton btClusterFile = null;
    private JTextField tfIdConversionFile1 = null;
    private JButton btIdConversionFile1 = null;
    private JTextField tfIdConversionFile2 = null;
    private JButton btIdConversionFile2 = null;
    private JLabel lblIdConversionFile2 = null;
    private JLabel lblIdConversionFile1 = null;
    private JButton btOk = null;
    private JButton btCancel = null;
    /**
     * Codes returned by showDialog: ERROR_OPTION if the dialog closes without Ok, Cancel or a
     * window close setting a code, CANCEL_OPTION for Cancel or closing the window, ACCEPT_OPTION
     * for a valid Ok.
     */
    public static final int ERROR_OPTION  = -1;
    public static final int CANCEL_OPTION = 0;
    public static final int ACCEPT_OPTION = 1;
    /**
     * Non-null only while showDialog is running; the Ok and Cancel actions hide the dialog through
     * it.
     */
    private JDialog dialog = null;
    private int returnValue = ERROR_OPTION;
    private PairwiseHomologyFileDescriptor pairwiseHomologyFileDescriptor = null;
    /**
     * Holds the first and second species names; starts as a pair of nulls so the string
     * concatenations in labels and messages show "null" instead of failing.
     */
    private Pair<String,String> species = new Pair<String,String>(null, null);    
    /**
     * This is the default constructor
     */
    public PairwiseHomologyFileChooser() {
        super();
        // The listener and both actions must exist before initialize, because the button getters
        // it calls attach them; if they were created after, the buttons would get null instead.
        browseActionListener = new BrowseActionListener();
        cancelAction = new CancelAction();
        okAction = new OKAction();
        initialize();
    }

    /**
     * Builds a new modal dialog owned by the parent's frame, relabels the panel from the current
     * species and moves this panel into the dialog's centre.
     */
    protected JDialog createDialog(Component parent) throws HeadlessException {

        Window window = JOptionPane.getFrameForComponent(parent);
        JDialog dialog;
        if (window instanceof Frame) {
            dialog = new JDialog((Frame)window, "Pairwise homology file selection", true);
        } else {
            dialog = new JDialog((Dialog)window, "Pairwise homology selection", true);
        }
        dialog.setComponentOrientation(this.getComponentOrientation());

        Container contentPane = dialog.getContentPane();
        contentPane.setLayout(new BorderLayout());
        // Sets all three labels here, so any label text set earlier by setSpecies is replaced, and
        // the homology label shows both species, e.g. "'A vs B' homology clusters data file:".
        lblClusterFile.setText("'" + species.first + " vs " + species.second + "' homology clusters data file:");
        lblIdConversionFile1.setText("Gene Id conversion file for '" + species.first + "' (optional):");
        lblIdConversionFile2.setText("Gene Id conversion file for '" + species.second + "' (optional):");
        contentPane.add(this, BorderLayout.CENTER);
        
        // A look and feel that draws its own window frames gets a plain dialog frame.
        if (JDialog.isDefaultLookAndFeelDecorated()) {
            boolean supportsWindowDecorations = 
                UIManager.getLookAndFeel().getSupportsWindowDecorations();
            if (supportsWindowDecorations) {
                dialog.getRootPane().setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);
            }
        }
        // pack then resizes the dialog to the panel's preferred size, so the 420 by 240 size
        // copied here does not decide the final size.
        dialog.setSize(getSize());
        dialog.pack();
        dialog.setLocationRelativeTo(parent);

        return dialog;
    }

    /**
     * Steps must stay in this order: the close listener and the ERROR_OPTION reset come before the
     * blocking setVisible, and returnValue is read only after it returns.
     */
    public int showDialog(Component parent) throws HeadlessException {
        dialog = createDialog(parent);
        // A window close only sets CANCEL_OPTION; the dialog's default close behaviour hides it,
        // which releases setVisible.
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                returnValue = CANCEL_OPTION;
            }
        });
        returnValue = ERROR_OPTION;
        // Blocks here because the dialog is modal, until Ok, Cancel or a window close hides it.
        dialog.setVisible(true);
        // Disposing frees the window; dialog is then nulled so the actions cannot reach a disposed
        // dialog.
        dialog.dispose();
        dialog = null;       
        
        return returnValue;
    }

    /**
     * Sets the species, which also replaces any species taken from an earlier descriptor, and then
     * shows the dialog.
     */
    public int showDialog(Component parent, Pair<String,String> species) throws HeadlessException {
        setSpecies(species);
        return showDialog(parent);
    }    
    
    /**
     * Lays the panel out on a grid: row 0 is the homology label, rows 1, 3 and 5 each hold a text
     * field with its Browse button, rows 2 and 4 are the conversion file labels, and row 6 has
     * Cancel on the left and Ok on the right.
     */
    private void initialize() {
        // Cancel sits in column 0 anchored east, with a 15 pixel right inset, so it lines up
        // beside Ok in column 1.
        GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
        gridBagConstraints12.gridx = 0;
        gridBagConstraints12.insets = new Insets(15, 0, 0, 15);
        gridBagConstraints12.anchor = GridBagConstraints.EAST;
        gridBagConstraints12.gridy = 6;
        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.gridx = 1;
        gridBagConstraints11.anchor = GridBagConstraints.WEST;
        gridBagConstraints11.insets = new Insets(15, 0, 0, 0);
        gridBagConstraints11.gridy = 6;
        GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.gridx = 0;
        gridBagConstraints10.gridwidth = 1;
        gridBagConstraints10.anchor = GridBagConstraints.WEST;
        gridBagConstraints10.insets = new Insets(15, 0, 0, 0);
        gridBagConstraints10.gridy = 2;
        lblIdConversionFile1 = new JLabel();
        lblIdConversionFile1.setText("Gene Id conversion file for keys 1:");
        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.gridx = 0;
        gridBagConstraints9.anchor = GridBagConstraints.WEST;
        gridBagConstraints9.gridwidth = 1;
        gridBagConstraints9.gridy = 4;
        lblIdConversionFile2 = new JLabel();
        lblIdConversionFile2.setText("Gene Id conversion file for keys 2:");
        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 1;
        gridBagConstraints6.anchor = GridBagConstraints.WEST;
        gridBagConstraints6.gridy = 5;
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        // Text fields sit in column 0 with horizontal fill and weightx 1.0, so they take all extra
        // width while the Browse buttons in column 1 keep their own size.
        gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints5.gridy = 5;
        gridBagConstraints5.weightx = 1.0;
        gridBagConstraints5.anchor = GridBagConstraints.WEST;
        gridBagConstraints5.gridx = 0;
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.anchor = GridBagConstraints.WEST;
        gridBagConstraints4.gridy = 3;
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.gridy = 3;
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.anchor = GridBagConstraints.CENTER;
        gridBagConstraints3.gridx = 0;
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.anchor = GridBagConstraints.WEST;
        gridBagConstraints2.gridy = 1;
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.gridx = 0;
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridwidth = 1;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.gridy = 0;
        // The labels are created here, so the lazy branches in getLblIdConversionFile1 and
        // getLblIdConversionFile2 do not run after construction.
        lblClusterFile = new JLabel();
        lblClusterFile.setText("Homology clusters data file:");
        // This size is what createDialog copies to the dialog before calling pack.
        this.setSize(420, 240);
        this.setLayout(new GridBagLayout());
        this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        this.add(lblClusterFile, gridBagConstraints1);
        this.add(getTfClusterFile(), gridBagConstraints);
        this.add(getBtClusterFile(), gridBagConstraints2);
        this.add(getTfIdConversionFile1(), gridBagConstraints3);
        this.add(getBtIdConversionFile1(), gridBagConstraints4);
        this.add(getTfIdConversionFile2(), gridBagConstraints5);
        this.add(getBtIdConversionFile2(), gridBagConstraints6);
        this.add(lblIdConversionFile2, gridBagConstraints9);
        this.add(lblIdConversionFile1, gridBagConstraints10);
        this.add(getBtOk(), gridBagConstraints11);
        this.add(getBtCancel(), gridBagConstraints12);

    }

    /**
     * This method initializes tfClusterFile 
     *      
     */    
    private JTextField getTfClusterFile() {
        // Lazily created on first call; initialize makes that first call, and later calls return
        // the same field.
        if (tfClusterFile == null) {
            tfClusterFile = new JTextField();
        }
        return tfClusterFile;
    }

    /**
     * This method initializes btClusterFile 
     *      
     */    
    private JButton getBtClusterFile() {
        // Attaches the shared browse listener only when the button is first created, so it is
        // registered once.
        if (btClusterFile == null) {
            btClusterFile = new JButton();
            btClusterFile.setText("Browse");
            btClusterFile.addActionListener(browseActionListener);
        }
        return btClusterFile;
    }

    /**
     * This method initializes lblIdConversionFile1     
     *       
     * @return javax.swing.JLabel   
     */
    private JLabel getLblIdConversionFile1() {
        // Creates the label only if initialize has not set it, so the text given here does not
        // show after construction.
        if (lblIdConversionFile1 == null) {
            lblIdConversionFile1 = new JLabel("Gene Id conversion file for species1 (optional):");
        }
        return lblIdConversionFile1;
    }

    /**
     * This method initializes tfIdConversionFile1 
     *      
     */    
    private JTextField getTfIdConversionFile1() {
        if (tfIdConversionFile1 == null) {
            tfIdConversionFile1 = new JTextField();
        }
        return tfIdConversionFile1;
    }

    /**
     * This method initializes btIdConversionFile1 
     *      
     */    
    private JButton getBtIdConversionFile1() {
        if (btIdConversionFile1 == null) {
            btIdConversionFile1 = new JButton();
            btIdConversionFile1.setText("Browse");
            btIdConversionFile1.addActionListener(browseActionListener);
        }
        return btIdConversionFile1;
    }

    /**
     * This method initializes lblIdConversionFile2    
     *       
     * @return javax.swing.JLabel   
     */
    private JLabel getLblIdConversionFile2() {
        if (lblIdConversionFile2 == null) {
            lblIdConversionFile2 = new JLabel("Gene Id conversion file for species2 (optional):");
        }
        return lblIdConversionFile2;
    }

    /**
     * This method initializes tfIdConversionFile2 
     *      
     */    
    private JTextField getTfIdConversionFile2() {
        if (tfIdConversionFile2 == null) {
            tfIdConversionFile2 = new JTextField();
        }
        return tfIdConversionFile2;
    }

    /**
     * This method initializes btIdConversionFile2 
     *      
     */    
    private JButton getBtIdConversionFile2() {
        if (btIdConversionFile2 == null) {
            btIdConversionFile2 = new JButton();
            btIdConversionFile2.setText("Browse");
            btIdConversionFile2.addActionListener(browseActionListener);
        }
        return btIdConversionFile2;
    }

    /**
     * This method initializes btOk  
     *      
     */    
    private JButton getBtOk()
    {
        if (btOk == null)
        {
            btOk = new JButton();
            btOk.setText("Ok");
            // setAction replaces the text set just above with the action's name.
            btOk.setAction(okAction);
        }
        return btOk;
    }

    /**
     * This method initializes btCancel
     *      
     */    
    private JButton getBtCancel()
    {
        if (btCancel == null)
        {
            btCancel = new JButton();
            btCancel.setText("Cancel");
            // As with Ok, the action supplies the button text and the click handling.
            btCancel.setAction(cancelAction);
        }
        return btCancel;
    }

    /**
     * Returns the descriptor from the last successful Ok or from the last setter call; Cancel and
     * closing the window leave it unchanged.
     */
    public PairwiseHomologyFileDescriptor getPairwiseHomologyFileDescriptor() {
        return pairwiseHomologyFileDescriptor;
    }

    /**
     * A non-null pair is stored by reference, not copied. A null pair is replaced by a new pair of
     * nulls, leaving the previous pair, which a descriptor may hold, untouched, and labels both
     * conversion files as undefined.
     */
    private void setSpecies(Pair<String,String> species) {
        if (species != null) {
            this.species = species;
            getLblIdConversionFile1().setText("Gene Id conversion file for '" + species.first + "' (optional):");
            getLblIdConversionFile2().setText("Gene Id conversion file for '" + species.second + "' (optional):");    
        } else {
            this.species = new Pair<String,String>(null, null);
            getLblIdConversionFile1().setText("Gene Id conversion file for 'undefined!' (optional):");
            getLblIdConversionFile2().setText("Gene Id conversion file for 'undefined!' (optional):");    
        }        
    }    
    
    /**
     * Stores the descriptor and copies its species and files into the labels and fields; a null
     * descriptor resets the species to nulls and clears all three fields.
     */
    public void setPairwiseHomologyFileDescriptor(
            PairwiseHomologyFileDescriptor pairwiseHomologyFileDescriptor) {
        
        this.pairwiseHomologyFileDescriptor = pairwiseHomologyFileDescriptor;
        if (this.pairwiseHomologyFileDescriptor != null) {
            setSpecies(pairwiseHomologyFileDescriptor.getSpecies());
            File f;
            // A file the descriptor does not have is shown as an empty field, which Ok treats as
            // no conversion file.
            getTfClusterFile().setText((f = pairwiseHomologyFileDescriptor.getHomologyFile()) != null ? 
                                                f.getPath() : "");
            // Conversion files are looked up by species name, the first name for field 1 and the
            // second for field 2.
            getTfIdConversionFile1().setText((f = pairwiseHomologyFileDescriptor.getGeneIdConversionFile(
                                                pairwiseHomologyFileDescriptor.getSpecies().first)) != null ?
                                                f.getPath() : "");
            getTfIdConversionFile2().setText((f = pairwiseHomologyFileDescriptor.getGeneIdConversionFile(
                                                pairwiseHomologyFileDescriptor.getSpecies().second)) != null ?
                                                        f.getPath() : "");
        } else {
            setSpecies(null);
            getTfClusterFile().setText("");
            getTfIdConversionFile1().setText("");
            getTfIdConversionFile2().setText("");            
        }
    }

}
