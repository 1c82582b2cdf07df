/*
 * Shows two tables in a vertical split: the pairwise homology data files on top and the metagenes
 * below, each under a label and inside a scroll pane. setMultiSpeciesDataScenario points the two
 * table models at the scenario's data set and metagene list, or at null to empty both. All
 * children are made lazily by getters and reused. The constructor calls the setter before
 * initialize, so the tables exist and are bound before the split pane places them. Because the
 * field is assigned before the getters run, the tables are first built on that same scenario.
 */
package garvotra.gui;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import garvotra.project.MultiSpeciesDataScenario;

public class PairwiseHomologyDataPanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	private MultiSpeciesDataScenario multiSpeciesDataScenario;

	private JSplitPane splContents = null;
	private PairwiseHomologyDataSetTableView tblPairwiseHomologyData = null;
	private JPanel panTblFiles = null;
	private JLabel lblTblFiles = null;
	private JScrollPane scrlTblPairwiseHomologyData = null;
	private JPanel panMetaGenesTable = null;
	private JLabel lblMetagenes = null;
	private JScrollPane scrlTblMetaGenes = null;
	private MetaGeneListTableView tblMetaGenes = null;

	public PairwiseHomologyDataPanel(MultiSpeciesDataScenario multiSpeciesDataScenario)
	{
		super();
		setMultiSpeciesDataScenario(multiSpeciesDataScenario);
		initialize();
	}

	public void setMultiSpeciesDataScenario(MultiSpeciesDataScenario multiSpeciesDataScenario)
	{
		this.multiSpeciesDataScenario = multiSpeciesDataScenario;

		// Both branches update the two models together, so the two tables always reflect the same
		// scenario; null empties both.
		if(multiSpeciesDataScenario != null)
		{
			((PairwiseHomologyDataSetTableModel)getTblPairwiseHomologyData().getModel()).setDataset(multiSpeciesDataScenario.getPairwiseHomologyDataSet());
			((MetaGeneListTableModel)getTblMetaGenes().getModel()).setMetaGeneList(multiSpeciesDataScenario.getMetaGenes());
		}
		else
		{
			((PairwiseHomologyDataSetTableModel)getTblPairwiseHomologyData().getModel()).setDataset(null);
			((MetaGeneListTableModel)getTblMetaGenes().getModel()).setMetaGeneList(null);
		}
	}

	private void initialize()
	{
		this.setSize(300, 200);
		this.setLayout(new BorderLayout());
		this.add(getSplContents(), BorderLayout.CENTER);
	}

	private JSplitPane getSplContents()
	{
		if(splContents == null)
		{
			splContents = new JSplitPane();
			splContents.setBorder(BorderFactory.createEmptyBorder());
			splContents.setOrientation(JSplitPane.VERTICAL_SPLIT);
			splContents.setDividerLocation(0.5);
			splContents.setTopComponent(getPanTblFiles());
			splContents.setBottomComponent(getPanMetaGenesTable());
			// An equal resize weight shares any extra height evenly between the files half and the
			// metagenes half.
			splContents.setResizeWeight(0.5);
		}

		return splContents;
	}

	private PairwiseHomologyDataSetTableView getTblPairwiseHomologyData()
	{
		if(tblPairwiseHomologyData == null)
		{
			// Built on the scenario's data set, or on null when no scenario is set yet.
			tblPairwiseHomologyData = (multiSpeciesDataScenario != null ? new PairwiseHomologyDataSetTableView(multiSpeciesDataScenario.getPairwiseHomologyDataSet()) : new PairwiseHomologyDataSetTableView(null));
		}

		return tblPairwiseHomologyData;
	}

	private JPanel getPanTblFiles()
	{
		if(panTblFiles == null)
		{
			// The label sits at the left of row 0; the scroll pane in row 1 takes all spare space
			// in both directions, so the table grows with the panel. The metagene panel below uses
			// the same layout.
			GridBagConstraints scrollConstraints = new GridBagConstraints();
			scrollConstraints.fill = GridBagConstraints.BOTH;
			scrollConstraints.gridy = 1;
			scrollConstraints.weightx = 1.0;
			scrollConstraints.weighty = 1.0;
			scrollConstraints.gridx = 0;

			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.gridy = 0;
			lblTblFiles = new JLabel();
			lblTblFiles.setText("Inform all pairwise homology data files:");
			panTblFiles = new JPanel();
			panTblFiles.setLayout(new GridBagLayout());
			panTblFiles.add(lblTblFiles, gridBagConstraints);
			panTblFiles.add(getScrlTblPairwiseHomologyData(), scrollConstraints );
		}

		return panTblFiles;
	}

	private JScrollPane getScrlTblPairwiseHomologyData()
	{
		if(scrlTblPairwiseHomologyData == null)
		{
			scrlTblPairwiseHomologyData = new JScrollPane();
			// The table is made the viewport view, so its column header shows in the scroll pane.
			scrlTblPairwiseHomologyData.setViewportView(getTblPairwiseHomologyData());
		}

		return scrlTblPairwiseHomologyData;
	}

	private JPanel getPanMetaGenesTable()
	{
		if(panMetaGenesTable == null)
		{
			GridBagConstraints scrollConstraints = new GridBagConstraints();
			scrollConstraints.fill = GridBagConstraints.BOTH;
			scrollConstraints.gridy = 1;
			scrollConstraints.weightx = 1.0;
			scrollConstraints.weighty = 1.0;
			scrollConstraints.gridx = 0;

			GridBagConstraints labelConstraints = new GridBagConstraints();
			labelConstraints.gridx = 0;
			labelConstraints.anchor = GridBagConstraints.WEST;
			labelConstraints.gridy = 0;
			lblMetagenes = new JLabel();
			lblMetagenes.setText("Current metagenes:");
			panMetaGenesTable = new JPanel();
			panMetaGenesTable.setLayout(new GridBagLayout());
			panMetaGenesTable.add(lblMetagenes, labelConstraints);
			panMetaGenesTable.add(getScrlTblMetaGenes(), scrollConstraints);
		}

		return panMetaGenesTable;
	}

	private JScrollPane getScrlTblMetaGenes()
	{
		if(scrlTblMetaGenes == null)
		{
			scrlTblMetaGenes = new JScrollPane();
			scrlTblMetaGenes.setViewportView(getTblMetaGenes());
		}

		return scrlTblMetaGenes;
	}

	private MetaGeneListTableView getTblMetaGenes()
	{
		if(tblMetaGenes == null)
		{
			// Starts on the metagenes of the scenario's pairwise data set, or on no list when the
			// scenario or that data set is null; the setter then installs the scenario's own
			// metagene list.
			tblMetaGenes = (multiSpeciesDataScenario != null && multiSpeciesDataScenario.getPairwiseHomologyDataSet() != null ? new MetaGeneListTableView(multiSpeciesDataScenario.getPairwiseHomologyDataSet().getMetaGenes()) : new MetaGeneListTableView(null));
		}

		return tblMetaGenes;
	}
}
