/*
 * Opens a new-project wizard dialog before each test and drives its pages through their private
 * components, which are read by field name, then checks the project and its multi-species
 * scenario. Species are added straight to the scenario's species list, and each test watches how
 * the pages and data sets follow. Dialogs raised by a step are fetched with dialog() and answered
 * by pressing their buttons. tearDown hides any dialog left over the wizard and then cancels the
 * wizard.
 */
package garvotra.gui.test;

import static garvotra.gui.test.SwingDriver.click;
import static garvotra.gui.test.SwingDriver.dialog;
import static garvotra.gui.test.SwingDriver.edt;
import static garvotra.gui.test.SwingDriver.field;
import static garvotra.gui.test.SwingDriver.find;
import static garvotra.gui.test.SwingDriver.later;
import static garvotra.gui.test.SwingDriver.message;
import static garvotra.gui.test.SwingDriver.press;
import static garvotra.gui.test.SwingDriver.resource;
import static garvotra.gui.test.SwingDriver.setText;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import jbil.common.Pair;

import junit.framework.TestCase;

import garvotra.gui.PairwiseHomologyDataSetTableView;
import garvotra.gui.ProjectLocationPanel;
import garvotra.gui.ProjectWizard;
import garvotra.multispecies.Gene;
import garvotra.multispecies.MetaGene;
import garvotra.multispecies.Species;
import garvotra.project.MultiSpeciesDataScenario;
import garvotra.project.PairwiseHomologyDataSet;

/**
 * Drives the wizard's pages as a user does; needs a display.
 */
public class ProjectWizardTest extends TestCase {

	private ProjectWizard wizard;
	private JDialog wizardDialog;
	/**
	 * Taken once in setUp from the wizard's project; every test adds species to this same
	 * scenario, which the pages edit.
	 */
	private MultiSpeciesDataScenario scenario;

	@Override
	protected void setUp() throws Exception {
		// The wizard is built through edt, while showNewDialog is handed to later and its dialog
		// is then looked up with dialog().
		edt(() -> wizard = new ProjectWizard());
		later(() -> wizard.showNewDialog(null));
		wizardDialog = dialog();
		scenario = wizard.getProject().getMultiSpeciesDataScenario();
	}

	@Override
	protected void tearDown() throws Exception {
		// Hides each dialog still open over the wizard, one per pass, until dialog(wizardDialog)
		// finds none; a test that stopped with an error or question showing then leaves nothing
		// open before Cancel.
		for (JDialog open = dialog(wizardDialog); open != null; open = dialog(wizardDialog)) {
			// A fresh local is needed because a lambda may capture only effectively final
			// variables, and open is reassigned by the loop.
			JDialog shown = open;
			edt(() -> shown.setVisible(false));
		}
		press(wizardDialog, "Cancel");
	}

	/**
	 * Adds a species whose name is its id in lower case (id "A" gives name "a") through edt, and
	 * returns it so tests can inspect its own gene and assay lists.
	 */
	private Species species(String id) throws Exception {
		Species ret = new Species(id, id.toLowerCase());
		edt(() -> scenario.getSpeciesList().add(ret));
		return ret;
	}

	/**
	 * The wizard's current page index from its private step field: 0 on the location page, 1 after
	 * one accepted Next, 2 on the tree page.
	 */
	private int step() throws Exception {
		return (Integer) field(wizard, "step");
	}

	private HashSet<String> set(String... ids) {
		return new HashSet<String>(Arrays.asList(ids));
	}

	/**
	 * Gene ids as a set, so assertions ignore gene order and compare with set(...) by id.
	 */
	private HashSet<String> ids(Iterable<Gene> genes) {
		HashSet<String> ret = new HashSet<String>();
		for (Gene g : genes)
			ret.add(g.getId());
		return ret;
	}

	public void testLocationPageChecksTheName() throws Exception {
		Object page = field(wizard, "projectLocationPanel");
		File base = Files.createTempDirectory("garvotra").toFile();
		setText(field(page, "tfDir"), base.getPath());
		// A name of only a space is refused: an error dialog appears and the wizard stays on page
		// 0.
		setText(field(page, "tfName"), " ");
		press(wizardDialog, "Next >");
		JDialog error = dialog(wizardDialog);
		assertEquals("The project must have a non-empty name.", message(error));
		press(error, "OK");
		assertEquals(0, step());

		// With a real name Next raises no dialog, moves to page 1 and stores name and directory on
		// the project; the stored path is the typed directory itself.
		setText(field(page, "tfName"), "Mine");
		press(wizardDialog, "Next >");
		assertNull(dialog(wizardDialog));
		assertEquals(1, step());
		assertEquals("Mine", wizard.getProject().getName());
		assertEquals(base.getPath(), wizard.getProject().getPath());
	}

	/**
	 * A refused duplicate must not keep the species list from telling the data sets of the next
	 * species.
	 */
	public void testSpeciesAddedAndDuplicateRefused() throws Exception {
		// A is already present, so the editor's Ok with id A must be refused.
		species("A");
		Object page = field(wizard, "speciesSelectionPanel");
		click(field(page, "btAdd"));
		JDialog editor = dialog(wizardDialog);
		Object panel = editor.getContentPane().getComponent(0);
		setText(field(panel, "tfSpeciesId"), "A");
		setText(field(panel, "tfSpeciesName"), "again");
		press(editor, "Ok");
		JDialog error = dialog(wizardDialog, editor);
		assertEquals("Duplicate species identifier 'A' not allowed.", message(error));
		press(error, "OK");
		// The editor stays open after the refusal, so the same fields can be corrected and Ok
		// pressed again.
		assertTrue(editor.isVisible());
		setText(field(panel, "tfSpeciesId"), "B");
		press(editor, "Ok");
		assertFalse(editor.isVisible());

		assertEquals(2, scenario.getSpeciesList().size());
		assertEquals(2, ((JTable) field(page, "tblSpecies")).getRowCount());
		// Two species form one pair, so the homology data set holds one entry; B also gets an
		// upstream sequence entry, which shows the list still told its listeners about B after the
		// refused duplicate.
		assertEquals(1, scenario.getPairwiseHomologyDataSet().size());
		assertNotNull(scenario.getUpstreamSequencesDataSet().get(scenario.getSpeciesList().get("B")));
	}

	public void testTreeCommittedAgainstSpecies() throws Exception {
		// Only the directory is typed; the two Next presses below reach page 2, the tree page, as
		// the step assertion confirms.
		setText(field(field(wizard, "projectLocationPanel"), "tfDir"), Files.createTempDirectory("garvotra").toString());
		species("A");
		species("B");
		species("C");
		press(wizardDialog, "Next >");
		press(wizardDialog, "Next >");
		assertEquals(2, step());
		JTextComponent text = field(field(wizard, "phyloTreeSelectionPanel"), "txtTree");

		// D is not a species of the scenario, so Next asks whether to continue; No keeps page 2
		// and leaves the scenario without a tree.
		setText(text, "((A:0.3,B:0.4):0.2,D:0.6);");
		press(wizardDialog, "Next >");
		JDialog question = dialog(wizardDialog);
		assertTrue(message(question).contains("Continue anyway"));
		press(question, "No");
		assertEquals(2, step());
		assertNull(scenario.getSpeciesTree());

		// With leaves A, B and C matching the three species, Next passes silently to page 3 and
		// the tree is stored with the typed Newick string unchanged.
		setText(text, "((A:0.3,B:0.4):0.2,C:0.6);");
		press(wizardDialog, "Next >");
		assertNull(dialog(wizardDialog));
		assertEquals(3, step());
		assertEquals("((A:0.3,B:0.4):0.2,C:0.6);", scenario.getSpeciesTree().getNewickString());
	}

	public void testSequencesLoadedWithAndWithoutConversionFile() throws Exception {
		Species a = species("A"), b = species("B");
		Object page = field(wizard, "sequenceDataSelectionPanel");
		JList<?> list = field(page, "listSpecies");
		JTextField file = field(page, "tfUpstrFile"), conversion = field(page, "tfIdConversion");

		// Index 0 is A; its file is read without a conversion file, and no field-choice dialog
		// appears.
		edt(() -> list.setSelectedIndex(0));
		setText(file, resource("A_upstream.fa").getPath());
		click(field(page, "btReadUpstrFile"));
		assertNull(dialog(wizardDialog));
		// The loaded genes go into the species' own gene list, here three, with their upstream
		// sequences attached.
		assertEquals(3, a.getGeneList().size());
		assertEquals("acgtacgtttgaccgatt", a.getGeneList().get("gA1").getUpstreamSequence().toString());

		edt(() -> list.setSelectedIndex(1));
		setText(file, resource("B_upstream_ens.fa").getPath());
		// With a conversion file the reader asks which header field holds the gene id; OK keeps
		// the choice already shown in the dialog.
		setText(conversion, resource("B_idmap.tsv").getPath());
		click(field(page, "btReadUpstrFile"));
		JDialog fieldChoice = dialog(wizardDialog);
		assertEquals("Gene Id selection", fieldChoice.getTitle());
		press(fieldChoice, "OK");
		// B's genes come out under the ids gB1 and gB2, and B's first descriptor keeps the
		// conversion file.
		assertEquals(set("gB1", "gB2"), ids(b.getGeneList()));
		assertEquals(resource("B_idmap.tsv"),
				scenario.getUpstreamSequencesDataSet().get(b).get(0).getGeneIdConversionFile());

		// Selecting again the species loaded without a conversion file shows its files.
		edt(() -> list.setSelectedIndex(0));
		assertEquals(resource("A_upstream.fa").getPath(), file.getText());
		assertEquals("", conversion.getText());
	}

	/**
	 * A record without the header field chosen as gene id is a parse error.
	 */
	public void testSequenceWithoutTheChosenFieldIsAParseError() throws Exception {
		species("A");
		Object page = field(wizard, "sequenceDataSelectionPanel");
		JList<?> list = field(page, "listSpecies");
		File fasta = new File(Files.createTempDirectory("garvotra").toFile(), "fields.fa");
		// The first header has two parts split by '|' and the second header only one, so gA2 has
		// no second field.
		Files.write(fasta.toPath(), ">gA1|first\nacgt\n>gA2\nacgt\n".getBytes());
		edt(() -> list.setSelectedIndex(0));
		setText(field(page, "tfUpstrFile"), fasta.getPath());
		click(field(page, "btReadUpstrFile"));
		JDialog fieldChoice = dialog(wizardDialog);
		// Index 1 chooses the second header field, which the gA2 record lacks.
		edt(() -> find(fieldChoice, JComboBox.class).setSelectedIndex(1));
		press(fieldChoice, "OK");
		JDialog error = dialog(wizardDialog);
		assertTrue(message(error).startsWith("Parse error!"));
		press(error, "OK");
	}

	/**
	 * Removing the selected species leaves the data pages with no species selected.
	 */
	public void testRemovedSpeciesIsNoLongerSelected() throws Exception {
		species("A");
		species("B");
		JList<?> list = field(field(wizard, "sequenceDataSelectionPanel"), "listSpecies");
		edt(() -> list.setSelectedIndex(0));
		// Index 0 is A, the species selected just before the removal.
		edt(() -> scenario.getSpeciesList().remove(0));
		assertNull(list.getSelectedValue());
	}

	/**
	 * Adds an expression file to the first species through the chooser.
	 */
	private void addExpressionFile(Object page, File file) throws Exception {
		JList<?> list = field(page, "listSpecies");
		// The species is selected first, so the file added belongs to it; the chooser's path field
		// is read from the dialog's first content component.
		edt(() -> list.setSelectedIndex(0));
		click(field(page, "btAddFile"));
		JDialog chooser = dialog(wizardDialog);
		setText(field(chooser.getContentPane().getComponent(0), "tfExprFile"), file.getPath());
		press(chooser, "Ok");
	}

	public void testExpressionFileAddedAndRemoved() throws Exception {
		Species a = species("A");
		Object page = field(wizard, "expressionDataSelectionPanel");
		addExpressionFile(page, resource("A_expr.tab"));
		assertNull(dialog(wizardDialog));
		// The file gives three assays over genes gA1, gA2 and gA4, and the load creates those
		// genes in A's gene list.
		assertEquals(3, a.getAssayList().size());
		assertEquals(ids(a.getGeneList()), set("gA1", "gA2", "gA4"));
		assertEquals(1.5, a.getAssayList().get("c1").getValue(a.getGeneList().get("gA1")));
		// The c2 value of gA2 is null, so the assay either never got a value for that gene or got
		// null, both of which Assay allows.
		assertNull(a.getAssayList().get("c2").getValue(a.getGeneList().get("gA2")));
		assertEquals(1, scenario.getExpressionDataSet().get(a).size());

		JTable files = field(page, "tblExpressionFiles");
		edt(() -> files.setRowSelectionInterval(0, 0));
		// Removing the file's row drops the assays it brought as well as its entry in the
		// expression data set.
		click(field(page, "btRemoveFile"));
		assertEquals(0, a.getAssayList().size());
		assertEquals(0, scenario.getExpressionDataSet().get(a).size());
	}

	/**
	 * A second file with the same assays asks about each; closing the question keeps the assay.
	 */
	public void testClosedDuplicateAssayQuestionKeepsTheAssay() throws Exception {
		Species a = species("A");
		Object page = field(wizard, "expressionDataSelectionPanel");
		addExpressionFile(page, resource("A_expr.tab"));
		// Same content under another file name, so the second add lists a different file but the
		// same assay ids.
		File copy = new File(Files.createTempDirectory("garvotra").toFile(), "A_expr_again.tab");
		Files.copy(resource("A_expr.tab").toPath(), copy.toPath());
		addExpressionFile(page, copy);
		// One duplicate question per assay, three in all; each is closed through a window-closing
		// event rather than a button.
		for (int assay = 0; assay < 3; assay++) {
			JDialog question = dialog(wizardDialog);
			assertEquals("Duplicate assay identifier!", question.getTitle());
			later(() -> {
				// The close is sent through later, and the next question is then fetched by
				// dialog().
				question.dispatchEvent(new WindowEvent(question, WindowEvent.WINDOW_CLOSING));
				return null;
			});
		}
		assertNull(dialog(wizardDialog));
		// Closing every question kept the three first assays and added none from the copy.
		assertEquals(3, a.getAssayList().size());
	}

	/**
	 * The location panel has nowhere to store a name and directory without a project.
	 */
	public void testLocationPanelWithoutAProjectStoresNothing() throws Exception {
		// One-element arrays hold the results, because the lambdas cannot assign local variables
		// of the test.
		ProjectLocationPanel[] panel = new ProjectLocationPanel[1];
		edt(() -> panel[0] = new ProjectLocationPanel(null));
		setText(field(panel[0], "tfDir"), Files.createTempDirectory("garvotra").toString());
		setText(field(panel[0], "tfName"), "Mine");
		// Starts true, so only a false returned by commit passes the assertion.
		boolean[] committed = { true };
		edt(() -> committed[0] = panel[0].commit());
		assertFalse(committed[0]);
	}

	/**
	 * The homology file of a pair gives its metagenes; opening the dialog on another row leaves
	 * the loaded descriptor's species as they are.
	 */
	public void testHomologyFileGivesMetagenes() throws Exception {
		// Three species give three pairs, and row 0 is the pair A and B, as the last assertions
		// show.
		Species a = species("A"), b = species("B");
		species("C");
		PairwiseHomologyDataSetTableView table = find((java.awt.Container) field(wizard, "homologyDataSelectionPanel"),
				PairwiseHomologyDataSetTableView.class);
		// Column 2 of the row holds the editor whose "..." button opens the homology file chooser.
		edt(() -> table.editCellAt(0, 2));
		press(table, "...");
		JDialog chooser = dialog(wizardDialog);
		setText(field(chooser.getContentPane().getComponent(0), "tfClusterFile"), resource("A_B_homology.tsv").getPath());
		press(chooser, "Ok");
		assertNull(dialog(wizardDialog));

		assertEquals(2, scenario.getMetaGenes().size());
		// The two metagenes are told apart only by size, so their order in the list does not
		// matter.
		for (MetaGene mg : scenario.getMetaGenes()) {
			if (mg.size() == 3) {
				assertEquals(set("gA2", "gA3"), ids(mg.getBySpecies(a)));
				assertEquals(set("gB2"), ids(mg.getBySpecies(b)));
			} else {
				assertEquals(2, mg.size());
			}
		}
		// A ends with three genes, although no sequence or expression file was read for it here.
		assertEquals(3, a.getGeneList().size());

		// The dialog for row 1 is opened and cancelled; the descriptor of pair 0 must still name A
		// and B afterwards.
		edt(() -> table.editCellAt(1, 2));
		press(table, "...");
		press(dialog(wizardDialog), "Cancel");
		PairwiseHomologyDataSet dataset = scenario.getPairwiseHomologyDataSet();
		Pair<String, String> pair = dataset.get(dataset.getSpeciesPair(0)).getSpecies();
		assertEquals("A", pair.first);
		assertEquals("B", pair.second);
	}
}
