/*
 * Starts a visible main frame before each test and drives it as a user does. The wizard it opens
 * saves a project, and its Open button reads a file back; each result is looked up as a visible
 * window titled with the project's name. tearDown disposes every frame, so a test never finds
 * windows left by another.
 */
package garvotra.gui.test;

import static garvotra.gui.test.SwingDriver.dialog;
import static garvotra.gui.test.SwingDriver.edt;
import static garvotra.gui.test.SwingDriver.field;
import static garvotra.gui.test.SwingDriver.find;
import static garvotra.gui.test.SwingDriver.later;
import static garvotra.gui.test.SwingDriver.message;
import static garvotra.gui.test.SwingDriver.press;
import static garvotra.gui.test.SwingDriver.resource;
import static garvotra.gui.test.SwingDriver.setText;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JSplitPane;

import junit.framework.TestCase;

import garvotra.gui.MainFrame;
import garvotra.gui.ProjectWizard;
import garvotra.gui.WorkbenchPanel;
import garvotra.multispecies.Species;
import garvotra.project.Project;

/**
 * Finish saves the wizard's project and Open reads it back, each shown in a workbench window;
 * needs a display.
 */
public class MainFrameTest extends TestCase {

	private MainFrame main;

	@Override
	protected void setUp() throws Exception {
		edt(() -> {
			main = new MainFrame();
			main.setVisible(true);
		});
	}

	@Override
	protected void tearDown() throws Exception {
		edt(() -> {
			for (Frame f : Frame.getFrames())
				f.dispose();
		});
	}

	/**
	 * The project shown in the visible workbench window with this title.
	 */
	private Project workbench(String title) {
		// A matching frame is cast to a JFrame whose content pane is a WorkbenchPanel; null means
		// no visible window has that title.
		for (Frame f : Frame.getFrames())
			if (f.isVisible() && title.equals(f.getTitle()))
				return ((WorkbenchPanel) ((JFrame) f).getContentPane()).getProject();
		return null;
	}

	private void open(File file) throws Exception {
		press(main.getContentPane(), "Open");
		JFileChooser chooser = find(dialog(), JFileChooser.class);
		// The chooser is found inside the dialog opened by Open, and selection and approval go
		// through later; the caller then fetches whatever the approval opened.
		later(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
			return null;
		});
	}

	public void testFinishSavesAndOpenShowsTheProject() throws Exception {
		File base = Files.createTempDirectory("garvotra").toFile();
		press(main.getContentPane(), "Click");
		JDialog wizardDialog = dialog();
		// The wizard is the dialog's first content component, and its pages are reached by private
		// field name.
		ProjectWizard wizard = (ProjectWizard) wizardDialog.getContentPane().getComponent(0);
		Object location = field(wizard, "projectLocationPanel");
		setText(field(location, "tfDir"), base.getPath());
		setText(field(location, "tfName"), "Mine");
		press(wizardDialog, "Next >");
		// Two species are added directly, so the tree typed on page 2 names exactly the scenario's
		// species.
		edt(() -> {
			wizard.getProject().getMultiSpeciesDataScenario().getSpeciesList().add(new Species("A", "a"));
			wizard.getProject().getMultiSpeciesDataScenario().getSpeciesList().add(new Species("B", "b"));
		});
		press(wizardDialog, "Next >");
		setText(field(field(wizard, "phyloTreeSelectionPanel"), "txtTree"), "(A:1.0,B:2.0);");
		// Four more Next presses pass the later pages, left as they are, before Finish.
		for (int page = 2; page < 6; page++)
			press(wizardDialog, "Next >");
		press(wizardDialog, "Finish");

		// Finish writes the project into a subdirectory named after it, as name.mpf.
		File saved = new File(base, "Mine" + File.separator + "Mine.mpf");
		assertTrue(saved.isFile());
		assertSame(wizard.getProject(), workbench("Mine"));
		for (Frame f : Frame.getFrames())
			if ("Mine".equals(f.getTitle()))
				assertFalse(find((JFrame) f, JSplitPane.class).getRightComponent() instanceof JButton);
		assertTrue(wizard.getProject().isSaved());

		// Only the main frame stays, so the lookup after Open can find nothing but the window
		// opened from the file.
		edt(() -> {
			for (Frame f : Frame.getFrames())
				if (f != main)
					f.dispose();
		});
		open(saved);
		Project opened = workbench("Mine");
		assertNotNull(opened);
		assertEquals(2, opened.getMultiSpeciesDataScenario().getSpeciesList().size());
		assertEquals("(A:1.0,B:2.0);", opened.getMultiSpeciesDataScenario().getSpeciesTree().getNewickString());
	}

	public void testOpeningAFileThatIsNoProjectShowsAnError() throws Exception {
		// A Newick file is not a project, so Open shows an error dialog instead of a workbench.
		open(resource("species.nwk"));
		JDialog error = dialog();
		assertTrue(message(error).startsWith("The file could not be read as a project"));
		press(error, "OK");
	}
}
