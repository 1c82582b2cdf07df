/*
 * Swing panel for picking a project name and a base directory, and showing the folder the two
 * combine into. Document listeners on both text fields rebuild the location label on every edit
 * and mark it invalid when the base directory is unusable or the combined path already exists. The
 * browse action and commit() repeat those checks with error dialogs, and commit() alone writes the
 * values into the Project. The panel listens to the project and refills its fields whenever that
 * project reports a change.
 */
package garvotra.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import garvotra.common.StateChangeEvent;
import garvotra.common.StateChangeListener;
import garvotra.project.Project;

/**
 * Panel used to specify a project name and directory.
 * 
 * It implements the StateChangeListener interface in case 
 * the underlying Project object's name and path are changed 
 * elsewhere.
 */

public class ProjectLocationPanel
	extends JPanel
	implements StateChangeListener {

	private static final long serialVersionUID = -4039201420883291308L;

	/********** Action for the dir browse button **********/

	class ChooseDirAction extends AbstractAction {
		
		private static final long serialVersionUID = 8059706012921717917L;

		ChooseDirAction() {
			super("Browse");
		}
		
		public void actionPerformed(ActionEvent e) {
			
			// The chooser opens at whatever path the read-only field currently holds.
			getDirChooser().setCurrentDirectory(
				new File(getTfDir().getText().trim()));

			int returnVal = getDirChooser().showOpenDialog(ProjectLocationPanel.this);
		
	        if (returnVal == JFileChooser.APPROVE_OPTION) {
	            File file = getDirChooser().getSelectedFile();
	            
	            // The chooser is set to directories only, but this check still guards the path
	            // that gets used.
	            if (file.isDirectory()) {
	            	
		            // Builds the project folder path, e.g. base "/home/u" and name "demo" give
		            // "/home/u/demo".
		            File newdir =
		            	new File(file.getPath() + File.separatorChar + getTfName().getText().trim());
		            
		            // Write permission is checked before existence, so an unwritable base
		            // directory reports only that error.
		            if (!file.canWrite()) {
		    			
		    			JOptionPane.showMessageDialog(
		    				ProjectLocationPanel.this, 
		    				"This directory has no writting permission.", 
		    				"", 
		    				JOptionPane.ERROR_MESSAGE,
		    				IconUtils.getDialogError());

		            }
		            else if (newdir.exists()) {
		            
		    			String objkind = (newdir.isDirectory() ? "directory" : "file");
		    			
		    			JOptionPane.showMessageDialog(
		    				ProjectLocationPanel.this, 
		    				"This location already contains an " + objkind + " named " + getTfName().getText().trim() + ".", 
		    				"", 
		    				JOptionPane.ERROR_MESSAGE,
		    				IconUtils.getDialogError());
		
		            }
		            else {
		            
		            	// Changing tfDir fires DirTextListener, which rebuilds the label. The next
		            	// line then sets the label again without the invalid suffix, since this
		            	// branch already passed every check.
		            	tfDir.setText(file.getPath());
		            	lblLocation.setText(tfDir.getText().trim() + File.separatorChar + tfName.getText().trim());
		            
		            }
	            }
	        }
		}
	}
	
	private ChooseDirAction chooseDirAction = null;

	/********** Action Listeners for the text fields **********/
	
	class NameTextListener implements DocumentListener {
		public void changedUpdate(DocumentEvent e) { }
		/**
		 * Adding text enables the directory field and browse button once the trimmed name is
		 * non-empty.
		 */
		public void insertUpdate(DocumentEvent e) {

		      String fl = getTfDir().getText().trim() + File.separatorChar + getTfName().getText().trim();

		      if (!getTfName().getText().trim().equals("")) {
		    	  getTfDir().setEnabled(true);
		    	  getBtDir().setEnabled(true);
		      }

		      File dir = new File(getTfDir().getText().trim());
		      // The empty statement marks the valid case: the base exists, is a writable
		      // directory, and the combined path is free. Any other case gets " (invalid)".
		      if (dir.exists() && dir.isDirectory() && dir.canWrite() && !(new File(fl).exists()))
		    	  ;
		      else
		    	  fl = fl + " (invalid)";

		      getLblLocation().setText(fl);
		}
		/**
		 * Clearing the name disables the directory controls. The label text set inside that branch
		 * is replaced by the one set at the end.
		 */
		public void removeUpdate(DocumentEvent e) {
		      
		      String fl = getTfDir().getText().trim() + File.separatorChar + getTfName().getText().trim();

		      if (getTfName().getText().trim().equals("")) {
		    	  getTfDir().setEnabled(false);
		    	  getBtDir().setEnabled(false);
		    	  getLblLocation().setText(fl + " (invalid)");
		      }
	
		      File dir = new File(getTfDir().getText().trim());
		      // With an empty name, "/tmp" gives fl "/tmp/", which resolves to /tmp itself and
		      // exists, so the label still ends in " (invalid)".
		      if (dir.exists() && dir.isDirectory() && dir.canWrite() && !(new File(fl).exists()))
		    	  ;
		      else
		    	  fl = fl + " (invalid)";

		      getLblLocation().setText(fl);
		      
		}
	}
	
	private NameTextListener nameTextListener = null;
	
	/**
	 * Recomputes the location label when the base directory text changes, using the same validity
	 * rule as the name listener in negated form. It does not enable or disable anything.
	 */
	class DirTextListener implements DocumentListener {
		public void changedUpdate(DocumentEvent e) { }
		public void insertUpdate(DocumentEvent e) {
			
			String fl = getTfDir().getText().trim() + File.separatorChar + getTfName().getText().trim();

		    File dir = new File(getTfDir().getText().trim());
		    if (!(dir.exists() && dir.isDirectory() && dir.canWrite()) || (new File(fl).exists()))
		    	  fl = fl + " (invalid)";

		    getLblLocation().setText(fl);
		}
		public void removeUpdate(DocumentEvent e) {
			
			String fl = getTfDir().getText().trim() + File.separatorChar + getTfName().getText().trim();
	
		    File dir = new File(getTfDir().getText().trim());
		    if (!(dir.exists() && dir.isDirectory() && dir.canWrite()) || (new File(fl).exists()))
		    	  fl = fl + " (invalid)";

		    getLblLocation().setText(fl);
		}
	}
	
	private DirTextListener dirTextListener = null;
	
	/********** Private fields **********/

	private JLabel lblName = null;
	private JTextField tfName = null;
	private JLabel lblDir = null;
	private JTextField tfDir = null;
	private JButton btDir = null;
	private JFileChooser dirChooser = null;

	private JLabel lblLocationTitle = null;
	private JLabel lblLocation = null;
	/**
	 * Project being edited; it may be null, in which case the fields are blank and commit()
	 * refuses.
	 */
	private Project project = null;
	
	/**
	 * Constructs a ProjectLocationPanel object.
	 * 
	 * @param project The underlying project object whose name and default 
	 * directory will be specified. 
	 */
	
	public ProjectLocationPanel(Project project) {
		// The listeners and the action must exist before setProject, because fillFields calls the
		// lazy getters that attach them.
		super();
	    this.nameTextListener = new NameTextListener();
	    this.dirTextListener = new DirTextListener();
    	this.chooseDirAction = new ChooseDirAction();
	    setProject(project);
		initialize();
	}
	
	/**
	 * Grid layout: column 0 holds right-aligned captions, and column 1 holds the name field,
	 * directory field and location label. The name and directory fields take the spare width
	 * through weightx. The browse button sits in column 2 of row 1.
	 */
	private void initialize() {

		GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
		gridBagConstraints9.gridx = 1;
		gridBagConstraints9.anchor = GridBagConstraints.WEST;
		gridBagConstraints9.insets = new Insets(5, 10, 5, 0);
		gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints9.gridy = 2;
		GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
		gridBagConstraints8.gridx = 0;
		gridBagConstraints8.anchor = GridBagConstraints.EAST;
		gridBagConstraints8.insets = new Insets(5, 0, 5, 0);
		gridBagConstraints8.gridy = 2;
		lblLocationTitle = new JLabel();
		lblLocationTitle.setText("Final location:");
		GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
		gridBagConstraints7.gridx = 2;
		gridBagConstraints7.anchor = GridBagConstraints.WEST;
		gridBagConstraints7.gridy = 1;
		GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
		gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints6.gridy = 1;
		gridBagConstraints6.weightx = 1.0;
		gridBagConstraints6.anchor = GridBagConstraints.WEST;
		gridBagConstraints6.insets = new Insets(5, 10, 5, 0);
		gridBagConstraints6.gridx = 1;
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.gridx = 0;
		gridBagConstraints5.anchor = GridBagConstraints.EAST;
		gridBagConstraints5.gridy = 1;
		lblDir = new JLabel();
		lblDir.setText("Base directory:");
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints3.gridy = 0;
		gridBagConstraints3.weightx = 1.0;
		gridBagConstraints3.anchor = GridBagConstraints.WEST;
		gridBagConstraints3.insets = new Insets(5, 10, 5, 0);
		gridBagConstraints3.gridx = 1;
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.anchor = GridBagConstraints.EAST;
		gridBagConstraints2.insets = new Insets(5, 0, 5, 0);
		gridBagConstraints2.gridy = 0;
		lblName = new JLabel();
		lblName.setText("Project name:");
		this.setSize(312, 185);
		this.setLayout(new GridBagLayout());
		this.add(lblName, gridBagConstraints2);
		this.add(getTfName(), gridBagConstraints3);
		this.add(lblDir, gridBagConstraints5);
		this.add(getTfDir(), gridBagConstraints6);
		this.add(getBtDir(), gridBagConstraints7);
		this.add(lblLocationTitle, gridBagConstraints8);
		this.add(getLblLocation(), gridBagConstraints9);

		// Runs a second time after setProject's call, so the fields reflect the project once the
		// layout exists.
		fillFields();
	}
	
	private JTextField getTfName() {
		if (tfName == null) {
			tfName = new JTextField();
			tfName.setColumns(20);
			// The listener is attached at creation, so every later setText, including those from
			// fillFields, refreshes the label.
			tfName.getDocument().addDocumentListener(nameTextListener);
		}
		return tfName;
	}
	
	
	private JTextField getTfDir() {
		if (tfDir == null) {
			tfDir = new JTextField();
			tfDir.setColumns(50);
			// The directory can only be changed through the browse action or fillFields, never by
			// typing.
			tfDir.setEditable(false);
			tfDir.getDocument().addDocumentListener(dirTextListener);
		}
		return tfDir;
	}
	
	
	private JButton getBtDir() {
		if (btDir == null) {
			btDir = new JButton();
			btDir.setText("Browse");
			// setAction replaces the button's text and its click handling with ChooseDirAction.
			btDir.setAction(chooseDirAction);
		}
		return btDir;
	}
	
	
	/**
	 * Created once and reused, so later browses keep the chooser's settings.
	 */
	private JFileChooser getDirChooser() {
		if (dirChooser == null) {
			dirChooser = new JFileChooser();
			dirChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		}
		return dirChooser;
	}
	
	
	private JLabel getLblLocation() {
		if (lblLocation == null) {
			lblLocation = new JLabel("");
		}
		return lblLocation;
	}
	
	/** 
	 * Returns the Project object whose information is specified in this panel.
	 *
	 * @return The underlying Project object.
	 */
	
	public Project getProject() {
		return project;
	}
	
	/**
	 * Sets the underlying Project object, whose information is specified in this panel.
	 *
	 * @param project The new Project object.
	 */
	
	public void setProject(Project project) {
		
		// Detaches from the old project first, so its later changes no longer refill this panel.
		if (this.project != null)
			this.project.removeStateListener(this);
		
		this.project = project;
		
		if (project != null)
			project.addStateListener(this);
		
		// A null project is accepted and clears both fields.
		fillFields();
	}
	
	/**
	 * Commits the name and directory indicated in this panel into the Project object.
	 * 
	 * The method will perform a few validations before committing, eg. disallowing 
	 * an empty name, requiring write permission on the base directory and trying to 
	 * prevent data loss (eg. by not allowing existing directories to be erased).
	 */
	
	public boolean commit() {

		File basedir = new File(tfDir.getText().trim());
		File newdir = new File(tfDir.getText().trim() + File.separatorChar + getTfName().getText().trim());

		if (tfName.getText().trim().equals("")) {
			JOptionPane.showMessageDialog(
				this, 
				"The project must have a non-empty name.", 
				"", 
				JOptionPane.ERROR_MESSAGE,
				IconUtils.getDialogError());
			
			return false;
		}
		else if (!basedir.canWrite()) {
			JOptionPane.showMessageDialog(
				this, 
				"This directory has no writting permission.", 
				"", 
				JOptionPane.ERROR_MESSAGE,
				IconUtils.getDialogError());
			
			return false;

		}
        else if (newdir.exists()) {
        
			String objkind = (newdir.isDirectory() ? "directory" : "file");
			
			JOptionPane.showMessageDialog(
				this, 
				"This location already contains an " + objkind + " named " + getTfName().getText().trim() + ".", 
				"", 
				JOptionPane.ERROR_MESSAGE,
				IconUtils.getDialogError());
			
			return false;
        }
		else if (project == null) {
			// There is no project to store the values in.
			return false;
		}
		else {
			// Silent mode around the two setters, then one explicit fire, makes listeners see the
			// name and path change as a single update.
			project.setSilent(true);
	
			project.setName(tfName.getText().trim());
			project.setPath(tfDir.getText().trim());
	
			project.setSilent(false);
			// This panel is one of those listeners, so it refills its own fields from the values
			// it just stored.
			project.fireStateChanged();

			return true;

		}
	}
	
	/**
	 * Copies the project's values into the fields; each setText also fires the document listeners,
	 * which refresh the label.
	 */
	private void fillFields() {
		
		if (project == null) { 
			getTfName().setText("");
			getTfDir().setText("");
		}
		else { 
			// An absent or empty project name becomes "Untitled", and it is selected so typing
			// replaces it at once.
			if (project.getName() != null && !project.getName().equals(""))
				getTfName().setText(project.getName());
			else
				getTfName().setText("Untitled");
			
			getTfName().selectAll();
			getTfName().requestFocusInWindow();
				
			// With no stored path, the directory defaults to the process's current working
			// directory as an absolute path.
			if (project.getPath() != null)
				getTfDir().setText(project.getPath());
			else
				getTfDir().setText(new File("").getAbsolutePath());
		}
	}
	
	/**
	 * Notified when the underlying Project object has experimented a change.
	 */
	
	public void stateChanged(StateChangeEvent event) {
		// Events from any source other than the current project are ignored.
		if (event.getSource().equals(project)) {
			fillFields();
		}
	}
	
	
}
