/*
 * A seven-page modal wizard that collects the settings for a new Project. showNewDialog wraps this
 * panel in a modal JDialog. It then pushes a fresh Project into every page through setProject,
 * resets to page 0 and blocks until the dialog is hidden. Back and Next change the shared step
 * counter and call setStep, which swaps the visible card, the title and the button states. Leaving
 * page 0 forward, or page 2 in either direction, only happens when that page's commit returns
 * true. Finish, Cancel and window closing set returnValue, and the cancel paths also reset the
 * project to null.
 */
package garvotra.gui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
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
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.UIManager;

import garvotra.project.Project;

public class ProjectWizard extends JPanel {

	private static final long		serialVersionUID					= -5496925050121089279L;

	/**
	 * Moves one page back. On page 0 it does nothing. On page 2 it stays put unless the species
	 * tree page's commit returns true. Writing --step updates the field before setStep assigns the
	 * same value again.
	 */
	class BackAction extends AbstractAction {

		private static final long	serialVersionUID	= 4785648853166539887L;

		BackAction() {

			super("< Back");
		}

		public void actionPerformed(ActionEvent e) {

			switch (step) {
				case 0:
					break;
				case 1:
					setStep(--step);
					break;
				case 2:
					if (getPhyloTreeSelectionPanel().commit()) {
						setStep(--step);
					}
					break;
				case 3:
					setStep(--step);
					break;
				case 4:
					setStep(--step);
					break;
				case 5:
					setStep(--step);
					break;
				case 6:
					setStep(--step);
					break;
				default:
					break;
			}
		}
	}

	private BackAction										backAction							= null;

	/**
	 * Moves one page forward. On page 0 the location page must commit, and on page 2 the species
	 * tree page must commit. Page 6 falls to the default branch, so Next does nothing there
	 * (setStep also disables the button on that page).
	 */
	class NextAction extends AbstractAction {

		private static final long	serialVersionUID	= 7898127045306110916L;

		NextAction() {

			super("Next >");
		}

		public void actionPerformed(ActionEvent e) {

			switch (step) {
				case 0:
					if (getProjectLocationPanel().commit()) {
						setStep(++step);
					}
					break;
				case 1:
					setStep(++step);
					break;
				case 2:
					if (getPhyloTreeSelectionPanel().commit()) {
						setStep(++step);
					}
					break;
				case 3:
					setStep(++step);
					break;
				case 4:
					setStep(++step);
					break;
				case 5:
					setStep(++step);
					break;
				default:
					break;
			}
		}
	}

	private NextAction									nextAction							= null;

	/**
	 * Clears the project in every page, records CANCEL_OPTION and hides the dialog. Hiding the
	 * dialog lets the blocked setVisible(true) call in showNewDialog return. The dialog field is
	 * only non-null while showNewDialog is running.
	 */
	class CancelAction extends AbstractAction {

		private static final long	serialVersionUID	= 9017024958316645328L;

		CancelAction() {

			super("Cancel");
		}

		public void actionPerformed(ActionEvent e) {

			setProject(null);
			returnValue = CANCEL_OPTION;
			dialog.setVisible(false);
		}
	}

	private CancelAction								cancelAction						= null;

	/**
	 * Keeps the current project, records ACCEPT_OPTION and hides the dialog, which ends the modal
	 * wait in showNewDialog.
	 */
	class FinishAction extends AbstractAction {

		private static final long	serialVersionUID	= -6617796621774325776L;

		FinishAction() {

			super("Finish");
		}

		public void actionPerformed(ActionEvent e) {

			returnValue = ACCEPT_OPTION;
			dialog.setVisible(false);
		}
	}

	private FinishAction								finishAction						= null;
	private JPanel											panContent							= null;
	private JPanel											panCmd								= null;
	private JButton										btPrevious							= null;
	private JButton										btNext								= null;
	private JButton										btCancel								= null;
	private JButton										btFinish								= null;
	private ProjectLocationPanel								projectLocationPanel						= null;
	private SpeciesSelectionPanel							speciesSelectionPanel				= null;
	private PhyloTreeSelectionPanel						phyloTreeSelectionPanel				= null;
	private SequenceDataSelectionPanel					sequenceDataSelectionPanel			= null;
	private ExpressionDataSelectionPanel				expressionDataSelectionPanel		= null;
	private HomologyDataSelectionPanel					homologyDataSelectionPanel			= null;
	private ProjectSummaryPanel							projectSummaryPanel					= null;
	private JPanel 										panTitle								= null;
	private JLabel 										lblTitle								= null;
	/**
	 * Index of the visible page, from 0 to 6. It selects both the card name in PAGES and the case
	 * in setStep.
	 */
	private int														step;
	private Project												project								= null;
	/**
	 * Card names for the CardLayout. Index i must match the order in which getPanContent adds the
	 * pages and the case numbers in setStep.
	 */
	private final String[]										PAGES									= { "p0", "p1", "p2", "p3", "p4", "p5", "p6" };
	private Icon folderIcon;
	private Icon projectIcon;
	private Icon speciesIcon;
	private Icon phylotreeIcon;
	private Icon sequenceIcon;
	private Icon expressionIcon;
	private Icon homologyIcon;
	
	/**
	 * Result codes returned by showNewDialog.
	 */
	public final static int											ERROR_OPTION						= -1;
	public final static int											CANCEL_OPTION						= 0;
	public final static int											ACCEPT_OPTION						= 1;
	
	/**
	 * Stays ERROR_OPTION if the dialog is hidden by anything other than the four actions or a
	 * window close.
	 */
	private int														returnValue							= ERROR_OPTION;
	private JDialog													dialog								= null;

	/**
	 * The actions are created before initialize because the button getters it calls pass these
	 * fields to setAction. If initialize ran first, the buttons would receive null actions.
	 */
	public ProjectWizard() {

		backAction = new BackAction();
		nextAction = new NextAction();
		cancelAction = new CancelAction();
		finishAction = new FinishAction();

		step = 0;

		initialize();
	}

	/**
	 * Puts the whole UI in the state for one page: title icon and text, which of Back, Next and
	 * Finish are enabled, and the card shown. For example, step 6 disables Next and enables
	 * Finish. Any value outside 0 to 6 leaves only Cancel usable and does not change the card.
	 * This method relies on lblTitle and the buttons already existing, so it must run after
	 * getPanTitle and getPanCmd.
	 */
	private void setStep(int step) {

		this.step = step;

		switch (step) {
			case 0:
				lblTitle.setIcon(folderIcon);
				lblTitle.setText("Name & location");
				btPrevious.setEnabled (false);
				btNext.setEnabled (true);
				btFinish.setEnabled(false);
				((CardLayout) getPanContent().getLayout()).show(getPanContent(), PAGES[this.step]);
				break;
			case 1:
				lblTitle.setIcon(speciesIcon);
				lblTitle.setText("Species selection");
				btPrevious.setEnabled (true);
				btNext.setEnabled (true);
				btFinish.setEnabled(false);
				((CardLayout) getPanContent().getLayout()).show(getPanContent(), PAGES[this.step]);
				break;
			case 2:
				lblTitle.setIcon(phylotreeIcon);
				lblTitle.setText("Species tree");
				btPrevious.setEnabled (true);
				btNext.setEnabled (true);
				btFinish.setEnabled(false);
				((CardLayout) getPanContent().getLayout()).show(getPanContent(), PAGES[this.step]);
				break;
			case 3:
				lblTitle.setIcon(sequenceIcon);
				lblTitle.setText("Upstream sequence data");
				btPrevious.setEnabled (true);
				btNext.setEnabled (true);
				btFinish.setEnabled(false);
				((CardLayout) getPanContent().getLayout()).show(getPanContent(), PAGES[this.step]);
				break;
			case 4:
				lblTitle.setIcon(expressionIcon);
				lblTitle.setText("Expression data");
				btPrevious.setEnabled (true);
				btNext.setEnabled (true);
				btFinish.setEnabled(false);
				((CardLayout) getPanContent().getLayout()).show(getPanContent(), PAGES[this.step]);
				break;
			case 5:
				lblTitle.setIcon(homologyIcon);
				lblTitle.setText("Homology (metagene) data");
				btPrevious.setEnabled (true);
				btNext.setEnabled (true);
				btFinish.setEnabled(false);
				((CardLayout) getPanContent().getLayout()).show(getPanContent(), PAGES[this.step]);
				break;
			case 6:
				lblTitle.setIcon(projectIcon);
				lblTitle.setText("New project overview");
				btPrevious.setEnabled (true);
				btNext.setEnabled (false);
				btFinish.setEnabled(true);
				((CardLayout) getPanContent().getLayout()).show(getPanContent(), PAGES[this.step]);
				break;
			default:
				btPrevious.setEnabled (false);
				btNext.setEnabled (false);
				btCancel.setEnabled(true);
				btFinish.setEnabled(false);
				break;
		}
	}

	/**
	 * Icons are loaded first and the title panel is built before setStep, because setStep reads
	 * the icon fields and lblTitle. lblTitle is only created inside getPanTitle.
	 */
	private void initialize () {
		
		folderIcon = IconUtils.getImageIcon("folder", IconUtils.MEDIUM);
		projectIcon = IconUtils.getImageIcon("microscope", IconUtils.MEDIUM);
		speciesIcon = IconUtils.getImageIcon("zoo", IconUtils.MEDIUM);
		phylotreeIcon = IconUtils.getImageIcon("phylotree", IconUtils.MEDIUM);
		sequenceIcon = IconUtils.getImageIcon("sequence", IconUtils.MEDIUM);
		expressionIcon = IconUtils.getImageIcon("expressionmatrix", IconUtils.MEDIUM);
		homologyIcon = IconUtils.getImageIcon("balls", IconUtils.MEDIUM);
		
		setSize(640, 480);

		setLayout(new BorderLayout());

		// The preferred size of 640 by 480 is what pack in createDialog uses to size the content.
		setPreferredSize(new Dimension(640, 480));
		add(getPanTitle(), BorderLayout.NORTH);
		add (getPanContent(), BorderLayout.CENTER);
		add(getPanCmd(), BorderLayout.SOUTH);
		
		setStep(step);
	}

	/**
	 * Built lazily, once. Building it also creates all seven page panels. When this runs from the
	 * constructor, project is still null, so the pages start without a project and only get one
	 * later through setProject.
	 */
	private JPanel getPanContent() {

		if (panContent == null) {
			// card layout of the content panel, one card per wizard page
			CardLayout cards;

			cards = new CardLayout();
			panContent = new JPanel();
			panContent.setLayout(cards);

			panContent.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

			panContent.add(getProjectLocationPanel(), PAGES[0]);
			panContent.add(getSpeciesSelectionPanel(), PAGES[1]);
			panContent.add(getPhyloTreeSelectionPanel(), PAGES[2]);
			panContent.add(getSequenceDataSelectionPanel(), PAGES[3]);
			panContent.add(getExpressionDataSelectionPanel(), PAGES[4]);
			panContent.add(getHomologyDataSelectionPanel(), PAGES[5]);
			panContent.add(getProjectSummaryPanel(), PAGES[6]);
		}
		return panContent;
	}

	/**
	 * Lays the four buttons out in one row. Column 0 has weightx 1 and anchors east, so it takes
	 * all the spare width and pushes every button to the right edge. Cancel gets a 10-pixel left
	 * inset to separate it from Back and Next.
	 */
	private JPanel getPanCmd() {

		if (panCmd == null) {
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 3;
			gridBagConstraints3.anchor = GridBagConstraints.EAST;
			gridBagConstraints3.gridy = 0;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 2;
			gridBagConstraints2.anchor = GridBagConstraints.EAST;
			gridBagConstraints2.insets = new Insets(0, 10, 0, 0);
			gridBagConstraints2.gridy = 0;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 1;
			gridBagConstraints1.anchor = GridBagConstraints.EAST;
			gridBagConstraints1.gridy = 0;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.anchor = GridBagConstraints.EAST;
			gridBagConstraints.fill = GridBagConstraints.NONE;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.gridy = 0;
			panCmd = new JPanel();
			panCmd.setLayout(new GridBagLayout());
			// A 1-pixel black line on top separates the buttons from the content, inside a
			// 10-pixel padding.
			panCmd.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.black),
					BorderFactory.createEmptyBorder(10, 10, 10, 10)));
			
			panCmd.add(getBtPrevious(), gridBagConstraints);
			panCmd.add(getBtNext(), gridBagConstraints1);
			panCmd.add(getBtCancel(), gridBagConstraints2);
			panCmd.add(getBtFinish(), gridBagConstraints3);
		}

		return panCmd;
	}

	private JButton getBtPrevious() {

		if (btPrevious == null) {
			btPrevious = new JButton();
			btPrevious.setText("< Back");
			// setAction sets the button text from the action name, which replaces the text set
			// just above. Here both texts are the same.
			btPrevious.setAction(backAction);
		}

		return btPrevious;
	}

	private JButton getBtNext() {

		if (btNext == null) {
			btNext = new JButton();
			btNext.setText("Next >");
			btNext.setAction(nextAction);
		}

		return btNext;
	}

	private JButton getBtCancel() {

		if (btCancel == null) {
			btCancel = new JButton();
			btCancel.setText("Cancel");
			btCancel.setAction(cancelAction);
		}

		return btCancel;
	}

	private JButton getBtFinish() {

		if (btFinish == null) {
			btFinish = new JButton();
			btFinish.setText("Finish");
			btFinish.setAction(finishAction);
		}

		return btFinish;
	}

	private ProjectLocationPanel getProjectLocationPanel() {

		if (projectLocationPanel == null) {
			// Called from getPanContent during construction, when project is null. The real
			// project arrives through setProject.
			projectLocationPanel = new ProjectLocationPanel(project);
		}
		return projectLocationPanel;
	}

	/**
	 * This method initializes speciesSelectionPanel
	 * 
	 * @return garvotra.gui.SpeciesSelectionPanel
	 */
	private SpeciesSelectionPanel getSpeciesSelectionPanel() {

		if (speciesSelectionPanel == null) {
			// The null check avoids dereferencing a missing project. The page then receives null
			// instead of a species list.
			speciesSelectionPanel = new SpeciesSelectionPanel(getProject() != null ? getProject().getMultiSpeciesDataScenario().getSpeciesList()
					: null);
		}
		return speciesSelectionPanel;
	}

	/**
	 * This method initializes phyloTreeSelectionPanel
	 * 
	 * @return garvotra.gui.PhyloTreeSelectionPanel
	 */
	private PhyloTreeSelectionPanel getPhyloTreeSelectionPanel() {

		if (phyloTreeSelectionPanel == null) {
			phyloTreeSelectionPanel = new PhyloTreeSelectionPanel(getProject() != null ? getProject().getMultiSpeciesDataScenario() : null);
		}
		return phyloTreeSelectionPanel;
	}

	/**
	 * This method initializes sequenceDataSelectionPanel
	 * 
	 * @return garvotra.gui.SequenceDataSelectionPanel
	 */
	private SequenceDataSelectionPanel getSequenceDataSelectionPanel() {

		if (sequenceDataSelectionPanel == null) {
			sequenceDataSelectionPanel = new SequenceDataSelectionPanel(getProject() != null ? getProject().getMultiSpeciesDataScenario() : null);
		}
		return sequenceDataSelectionPanel;
	}

	/**
	 * This method initializes expressionDataSelectionPanel
	 * 
	 * @return garvotra.gui.ExpressionDataSelectionPanel
	 */
	private ExpressionDataSelectionPanel getExpressionDataSelectionPanel() {

		if (expressionDataSelectionPanel == null) {
			expressionDataSelectionPanel = new ExpressionDataSelectionPanel(getProject() != null ? getProject().getMultiSpeciesDataScenario()
					: null);
		}
		return expressionDataSelectionPanel;
	}

	/**
	 * This method initializes homologyDataSelectionPanel
	 * 
	 * @return garvotra.gui.HomologyDataSelectionPanel
	 */
	private HomologyDataSelectionPanel getHomologyDataSelectionPanel() {

		if (homologyDataSelectionPanel == null) {
			homologyDataSelectionPanel = new HomologyDataSelectionPanel(getProject() != null ? getProject().getMultiSpeciesDataScenario() : null);
		}
		return homologyDataSelectionPanel;
	}

	/**
	 * This method initializes projectSummaryPanel
	 * 
	 * @return garvotra.gui.ProjectSummaryPanel
	 */
	private ProjectSummaryPanel getProjectSummaryPanel() {

		if (projectSummaryPanel == null) {
			projectSummaryPanel = new ProjectSummaryPanel(getProject());
		}
		return projectSummaryPanel;
	}

	/**
	 * Creating this panel also creates lblTitle as a side effect, and setStep depends on that
	 * label. The white background and bottom rule form a header band.
	 */
	private JPanel getPanTitle() {

		if (panTitle == null) {
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.anchor = GridBagConstraints.WEST;
			gridBagConstraints4.weightx = 1.0;
			gridBagConstraints4.gridy = 0;
			lblTitle = new JLabel();
			lblTitle.setText("Title");
			lblTitle.setFont(new Font("Dialog", Font.BOLD, 12));
			panTitle = new JPanel();
			panTitle.setLayout(new GridBagLayout());
			panTitle.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.black),
                    BorderFactory.createEmptyBorder(10, 10, 10, 10)));
			panTitle.setBackground (Color.white);
			panTitle.add(lblTitle, gridBagConstraints4);
		}
		return panTitle;
	}

	/**
	 * Returns the project from the last showNewDialog call. It stays set after Finish, is null
	 * after Cancel or a window close, and is null before any dialog has been shown.
	 */
	public Project getProject() {

		return project;
	}

	/**
	 * Stores the project and hands it, or its multi-species data scenario, to every page so all
	 * pages work on the same instance. Passing null clears every page. The getters create any page
	 * that does not exist yet.
	 */
	private void setProject(Project project) {

		this.project = project;
		getProjectLocationPanel().setProject(project);
		getSpeciesSelectionPanel().setSpeciesList(project != null ? project.getMultiSpeciesDataScenario().getSpeciesList() : null);
		getPhyloTreeSelectionPanel().setMultiSpeciesDataScenario(getProject() != null ? getProject().getMultiSpeciesDataScenario() : null);
		getSequenceDataSelectionPanel().setMultiSpeciesDataScenario(getProject() != null ? getProject().getMultiSpeciesDataScenario() : null);
		getExpressionDataSelectionPanel().setMultiSpeciesDataScenario(getProject() != null ? getProject().getMultiSpeciesDataScenario() : null);
		getHomologyDataSelectionPanel().setMultiSpeciesDataScenario(getProject() != null ? getProject().getMultiSpeciesDataScenario() : null);
		getProjectSummaryPanel().setProject(getProject());
	}
	/**
	 * Creates a modal dialog that wraps this component.
	 * 
	 * @param parent - determines the Frame in which the dialog is displayed.
	 * @return a dialog wrapping this component
	 * @throws HeadlessException
	 */
	protected JDialog createDialog(Component parent) throws HeadlessException {

		// The owner window is resolved from the parent. Because the dialog is modal,
		// setVisible(true) blocks the caller until the dialog is hidden.
		Window window = JOptionPane.getFrameForComponent(parent);
		JDialog dialog;
		if (window instanceof Frame) {
			dialog = new JDialog((Frame) window, "New GarvoTra project", true);
		} else {
			dialog = new JDialog((Dialog) window, "New GarvoTra project", true);
		}
		dialog.setComponentOrientation(getComponentOrientation());
		Container contentPane = dialog.getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(this, BorderLayout.CENTER);

		// When the look and feel draws window decorations itself, the plain dialog style is used.
		if (JDialog.isDefaultLookAndFeelDecorated()) {
			boolean supportsWindowDecorations = UIManager.getLookAndFeel().getSupportsWindowDecorations();
			if (supportsWindowDecorations) {
				dialog.getRootPane().setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);
			}
		}
		// The minimum of 400 by 300 stops the user from shrinking the wizard further. pack then
		// sizes the dialog from the preferred sizes, and it is centred over the parent.
		dialog.setMinimumSize (new Dimension (400, 300));
		dialog.setPreferredSize(new Dimension(640, 480));
		dialog.setSize(640, 480);
		dialog.pack();
		dialog.setLocationRelativeTo(parent);

		return dialog;
	}
	/**
	 * Shows a modal wizard dialog with the specified parent component.
	 * 
	 * @param parent determines the Frame in which the dialog is displayed.
	 * @return ERROR_OPTION if the dialog is hidden without a choice,
	 *         CANCEL_OPTION if the user selects cancel or closes the dialog,
	 *         and ACCEPT_OPTION if the user selects finish.
	 * @throws HeadlessException if GraphicsEnvironment.isHeadless() returns true
	 */
	public int showNewDialog(Component parent) throws HeadlessException {

		// A new dialog is built on each call. This panel is added to it again, so the same wizard
		// instance can be shown repeatedly.
		dialog = createDialog(parent);
		dialog.addWindowListener(new WindowAdapter() {

			// Closing the window counts as cancelling. The dialog is hidden by JDialog's default
			// close handling, which ends the modal wait.
			public void windowClosing(WindowEvent e) {
				returnValue = CANCEL_OPTION;
				setProject(null);
			}
		});

		// A fresh Project is installed and the view reset to page 0 before showing. returnValue is
		// reset so the result of an earlier call cannot leak into this one.
		setProject(new Project());
		setStep(0);
		returnValue = ERROR_OPTION;
		// Blocks here until Finish, Cancel or a window close hides the dialog. Afterwards the
		// dialog is disposed and the field is cleared before returning the recorded choice.
		dialog.setVisible(true);
		dialog.dispose();
		dialog = null;
		return returnValue;
	}
}
