package garvotra.gui;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

import garvotra.common.StateChangeEvent;
import garvotra.common.StateChangeListener;
import garvotra.project.Project;

/**
 * Split pane whose left side holds Input and Results tabs. The Input tab shows the current project
 * as a tree, and the panel listens for the project's state changes.
 */
public class WorkbenchPanel extends JPanel implements StateChangeListener {

	/**
	 * Version number for serialization
	 */
	private static final long serialVersionUID = 1L;
	private JSplitPane mainSplitPane = null;
	private JPanel controlsPanel = null;
	private JTabbedPane tabPanel = null;
	private JPanel inputTab = null;
	private JPanel outputTab = null;

	/**
	 * This is the default constructor
	 */
	public WorkbenchPanel() {
		super();
		initialize();
	}

	/**
	 * Current project
	 */
	private Project project = null;

	ProjectTreeView treeProject = null;

	private JScrollPane scrlTreeProject = null;
	
	public Project getProject() {
		return project;
	}

	/**
	 * The listener is detached from the old project first, so a replaced project stops notifying
	 * this panel. Null is accepted, and the tree model is updated with it as well.
	 */
	public void setProject(Project project) {
		if (this.project != null)
			this.project.removeStateListener(this);
		this.project = project;
		if (this.project != null)
			this.project.addStateListener(this);
		((ProjectTreeModel) getTreeProject().getModel()).setProject(getProject());
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		GridBagConstraints gridBagConstraints;
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 1.0D;
		gridBagConstraints.weighty = 1.0D;
		gridBagConstraints.gridx = 0;
		this.setSize(640, 480);
		this.setLayout(new GridBagLayout());
		this.add(getMainSplitPane(), gridBagConstraints);
	}

	/**
	 * This method initializes mainSplitPane
	 * 
	 * @return javax.swing.JSplitPane
	 */
	private JSplitPane getMainSplitPane() {
		if (mainSplitPane == null) {
			mainSplitPane = new JSplitPane();
			mainSplitPane.setLeftComponent(getControlsPanel());
			// An empty work area replaces the split pane's placeholder button.
			mainSplitPane.setRightComponent(new JPanel());
			// Fraction of the split given to the left controls: 0.3, i.e. 30 percent.
			mainSplitPane.setDividerLocation(0.3D);
		}
		return mainSplitPane;
	}

	/**
	 * This method initializes controlsPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getControlsPanel() {
		if (controlsPanel == null) {
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.fill = GridBagConstraints.BOTH;
			gridBagConstraints1.weighty = 1.0;
			// The tabs span two grid columns and fill all space in the controls panel.
			gridBagConstraints1.gridwidth = 2;
			gridBagConstraints1.weightx = 1.0;
			controlsPanel = new JPanel();
			controlsPanel.setLayout(new GridBagLayout());
			controlsPanel.add(getTabPanel(), gridBagConstraints1);
		}
		return controlsPanel;
	}

	/**
	 * This method initializes tabPanel
	 * 
	 * @return javax.swing.JTabbedPane
	 */
	private JTabbedPane getTabPanel() {
		if (tabPanel == null) {
			tabPanel = new JTabbedPane();
			tabPanel.addTab("Input", null, getInputTab(), null);
			tabPanel.addTab("Results", null, getOutputTab(), null);
		}
		return tabPanel;
	}

	/**
	 * This method initializes inputTab
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getInputTab() {
		if (inputTab == null) {
			inputTab = new JPanel();
			inputTab.setLayout(new BorderLayout());
			inputTab.add(getScrlTreeProject(), BorderLayout.CENTER);
		}
		return inputTab;
	}

	/**
	 * This method initializes outputTab
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getOutputTab() {
		if (outputTab == null) {
			outputTab = new JPanel();
			outputTab.setLayout(new GridBagLayout());
		}
		return outputTab;
	}

	/**
	 * Handler for events caused by project state changes
	 * 
	 * @param event
	 *            Provides the state info
	 */
	public void stateChanged(StateChangeEvent event) {
	}

	/**
	 * This method initializes treeProject
	 * 
	 * @return garvotra.gui.ProjectTreeView
	 */
	private ProjectTreeView getTreeProject() {
		// The first call comes from the constructor, while project is still null. The tree is
		// therefore built empty, and later projects reach it through setProject.
		if (treeProject == null) {
			treeProject = new ProjectTreeView(getProject());
		}
		return treeProject;
	}

	/**
	 * This method initializes scrlTreeProject
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getScrlTreeProject() {
		if (scrlTreeProject == null) {
			scrlTreeProject = new JScrollPane();
			scrlTreeProject.setViewportView(getTreeProject());
		}
		return scrlTreeProject;
	}

}
