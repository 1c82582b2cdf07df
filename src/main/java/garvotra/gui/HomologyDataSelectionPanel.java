/*
 * Lets the user pick how metagenes are built and shows the settings page for that method below the
 * choice. The combo box offers one method, "Pairwise homology", and a card-layout panel holds one
 * page, a PairwiseHomologyDataPanel stored under the key pages[0]. Each child is created lazily by
 * its getter and reused afterwards, so setMultiSpeciesDataScenario and initialize work on the same
 * pairwise panel. The constructor sets the scenario before building the layout, so that panel is
 * already bound to it when it is first created.
 */
package garvotra.gui;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.SoftBevelBorder;

import garvotra.project.MultiSpeciesDataScenario;

public class HomologyDataSelectionPanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	/**
	 * Card keys for the pages of panContents, in the order the pages are added.
	 */
	private static final String pages[] = {"p0"};
	private JLabel lblMethod = null;
	private JComboBox cboxMethod = null;
	private JPanel panContents = null;
	private PairwiseHomologyDataPanel pairwiseHomologyDataPanel = null;
	private MultiSpeciesDataScenario multiSpeciesDataScenario;

	public HomologyDataSelectionPanel(MultiSpeciesDataScenario multiSpeciesDataScenario)
	{
		super();
		setMultiSpeciesDataScenario(multiSpeciesDataScenario);
		initialize();
	}

	public void setMultiSpeciesDataScenario(MultiSpeciesDataScenario multiSpeciesDataScenario)
	{
		// Assigned before the getter below, so on the first call the pairwise panel is constructed
		// with this scenario; the panel then receives it again through its own setter.
		this.multiSpeciesDataScenario = multiSpeciesDataScenario;
		getPairwiseHomologyDataPanel().setMultiSpeciesDataScenario(multiSpeciesDataScenario);
	}

	private void initialize()
	{
		GridBagConstraints contentsConstraints = new GridBagConstraints();
		contentsConstraints.gridx = 0;
		contentsConstraints.fill = GridBagConstraints.BOTH;
		contentsConstraints.weightx = 1.0;
		contentsConstraints.weighty = 1.0;
		// Row 1 spans both columns and takes all spare space in both directions.
		contentsConstraints.gridwidth = 2;
		contentsConstraints.gridy = 1;

		GridBagConstraints comboConstraints = new GridBagConstraints();
		comboConstraints.fill = GridBagConstraints.NONE;
		comboConstraints.gridy = 0;
		// Weight without fill keeps the combo at its preferred width, held against the label by
		// the west anchor.
		comboConstraints.weightx = 1.0;
		comboConstraints.anchor = GridBagConstraints.WEST;
		comboConstraints.gridx = 1;

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		lblMethod = new JLabel();
		lblMethod.setText("Metagenes construction method:");
		this.setSize(640, 480);
		this.setLayout(new GridBagLayout());
		this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		this.add(lblMethod, gridBagConstraints);
		this.add(getCboxMethod(), comboConstraints);
		this.add(getPanContents(), contentsConstraints);
	}

	private JComboBox getCboxMethod()
	{
		if(cboxMethod == null)
		{
			cboxMethod = new JComboBox();
			cboxMethod.addItem("Pairwise homology");
			cboxMethod.setSelectedIndex(0);
		}

		return cboxMethod;
	}

	private JPanel getPanContents()
	{
		if(panContents == null)
		{
			panContents = new JPanel();
			panContents.setLayout(new CardLayout());
			panContents.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
			panContents.add(pages[0], getPairwiseHomologyDataPanel());
		}

		return panContents;
	}

	private PairwiseHomologyDataPanel getPairwiseHomologyDataPanel()
	{
		if(pairwiseHomologyDataPanel == null)
		{
			pairwiseHomologyDataPanel = new PairwiseHomologyDataPanel(multiSpeciesDataScenario);
		}

		return pairwiseHomologyDataPanel;
	}
}
