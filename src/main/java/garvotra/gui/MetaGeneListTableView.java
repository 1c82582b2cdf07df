/*
 * Table showing a MetaGeneList through a new MetaGeneListTableModel; a null list gives an empty
 * table.
 */
package garvotra.gui;

import javax.swing.JTable;

import garvotra.multispecies.MetaGeneList;

public class MetaGeneListTableView extends JTable
{
	private static final long serialVersionUID = 3722640981432706543L;

	public MetaGeneListTableView(MetaGeneList metaGeneList)
	{
		super();
		MetaGeneListTableModel model = new MetaGeneListTableModel(metaGeneList);
		setModel(model);
	}
}
