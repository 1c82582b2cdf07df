/*
 * Presents a MetaGeneList as table rows. Column 0 numbers the metagenes from 1, and each further
 * column is one species of the list, headed by its id. The model registers itself as a listener of
 * the list it shows and passes every collection event on as a structure change, so JTable re-reads
 * the columns as well as the rows.
 */
package garvotra.gui;

import java.util.List;

import javax.swing.table.AbstractTableModel;

import garvotra.common.CollectionAddEvent;
import garvotra.common.CollectionChangeEvent;
import garvotra.common.CollectionClearEvent;
import garvotra.common.CollectionListener;
import garvotra.common.CollectionRemoveEvent;
import garvotra.common.CollectionUpdateEvent;
import garvotra.multispecies.Gene;
import garvotra.multispecies.MetaGeneList;

public class MetaGeneListTableModel extends AbstractTableModel implements CollectionListener
{
	private static final long serialVersionUID = 7212137721056104966L;
	private MetaGeneList metaGeneList = null;

	public MetaGeneListTableModel(MetaGeneList metaGeneList)
	{
		setMetaGeneList(metaGeneList);
	}

	public void setMetaGeneList(MetaGeneList metaGeneList)
	{
		// Unregistering from the old list first stops it sending events to a model that no longer
		// shows it; a null list leaves the model empty.
		if(this.metaGeneList != null)
		{
			this.metaGeneList.removeCollectionListener(this);
		}

		this.metaGeneList = metaGeneList;

		if(this.metaGeneList != null)
		{
			this.metaGeneList.addCollectionListener(this);
		}
	}

	public Class<?> getColumnClass(int columnIndex)
	{
		if(columnIndex == 0)
		{
			return Integer.class;
		}
		else
		{
			return String.class;
		}
	}

	public String getColumnName(int columnIndex)
	{
		if(columnIndex == 0)
		{
			return "#";
		}
		else
		if(columnIndex > 0 && columnIndex <= metaGeneList.getSpecies().size())
		{
			return metaGeneList.getSpecies().get(columnIndex-1).getId();
		}
		else
		{
			return "Undefined";
		}
	}

	public int getColumnCount()
	{
		if(metaGeneList == null)
		{
			return 0;
		}

		// No species means no columns at all, not even the # column. Example: two species give
		// three columns.
		return (metaGeneList.getSpecies().size() > 0 ? 1+metaGeneList.getSpecies().size() : 0);
	}

	public int getRowCount()
	{
		if(metaGeneList == null)
		{
			return 0;
		}

		return metaGeneList.size();
	}

	public Object getValueAt(int rowIndex, int columnIndex)
	{
		if(columnIndex == 0)
		{
			return new Integer(rowIndex+1);
		}
		else
		if(columnIndex > 0 && columnIndex <= metaGeneList.getSpecies().size())
		{
			// Joins the ids of this metagene's genes for the column's species with ", ", as in
			// "g1, g2"; a metagene with no genes gives an empty string.
			List<Gene> genes = metaGeneList.get(rowIndex).getBySpecies(metaGeneList.getSpecies().get(columnIndex-1));
			StringBuffer ret = new StringBuffer();
			for(int i=0; i < genes.size(); i++)
			{
				if(i>0)
				{
					ret.append(", ");
				}
				ret.append(genes.get(i).getId());
			}
			return ret.toString();
		}
		else
		{
			return null;
		}
	}

	public void collectionCleared(CollectionClearEvent event)
	{
		this.fireTableStructureChanged();
	}

	public void elementAdded(CollectionAddEvent event)
	{
		this.fireTableStructureChanged();
	}

	public void elementRemoved(CollectionRemoveEvent event)
	{
		this.fireTableStructureChanged();
	}

	public void elementUpdated(CollectionUpdateEvent event)
	{
		this.fireTableStructureChanged();
	}

	public void collectionChanged(CollectionChangeEvent event)
	{
		this.fireTableStructureChanged();
	}
}
