package garvotra.gui;

import javax.swing.table.AbstractTableModel;

import garvotra.common.CollectionAddEvent;
import garvotra.common.CollectionChangeEvent;
import garvotra.common.CollectionClearEvent;
import garvotra.common.CollectionListener;
import garvotra.common.CollectionRemoveEvent;
import garvotra.common.CollectionUpdateEvent;
import garvotra.multispecies.AssayList;

/**
 * Implementation of the {@code TableModel} interface based on an {@code AssayList}.
 */
public class AssayListTableModel extends AbstractTableModel implements CollectionListener {

	private static final long serialVersionUID = 46200944344506313L;
	
	/** The associated AssayList */
	private AssayList assayList;
	
	/**
	 * Creates an instance of this class associated with a void (empty) assay list.
	 */
	public AssayListTableModel() {
		// A null list yields a table with no rows and no columns.
		this(null);
	}
		
	/**
	 * Creates an instance of this empty class associated with the specified assay list.
	 * @param assayList The assay list to be displayed
	 */
	public AssayListTableModel(AssayList assayList) {
		// Going through setAssayList registers the listener and fires the structure event.
		setAssayList(assayList);
	}
	
	/**
	 * Returns the associated assay list (may be {@code null}).
	 * @return The associated assay list
	 */
	public AssayList getAssayList() {
		return assayList;
	}
	
	/**
	 * Sets the associated assay list.
	 * @param assayList The assay list to be displayed (may be {@code null})
	 */
	public void setAssayList(AssayList assayList) {
		// Detach from the previous list so its events stop reaching this table.
		if (this.assayList != null) {
			this.assayList.removeCollectionListener(this);
		}
		
		this.assayList = assayList;
		
		if (this.assayList != null)
			this.assayList.addCollectionListener(this);
		
		// This is a structural change because the column set is derived from the assays.
		fireTableStructureChanged();
	}

	@Override
	public int getColumnCount() {
		// Column 0 holds gene ids, followed by one column per assay. For example, 3 assays give 4
		// columns, while an empty or null list gives none, not even the id column.
		return (assayList != null &&  assayList.size() != 0) ? assayList.size() + 1 : 0;
	}
	
	@Override
	public String getColumnName(int columnIndex) {
		// Indices past the last assay are labelled "Undefined".
		if (columnIndex == 0)
			return "Gene Id";
		else if (columnIndex > 0 && columnIndex <= assayList.size())
			return assayList.get(columnIndex-1).getId();
		else
			return "Undefined";
	}
	
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if (columnIndex == 0) 
			return String.class;
		else if (columnIndex > 0 && columnIndex <= assayList.size())
			return Double.class;
		else
			return String.class;
	}

	@Override
	public int getRowCount() {
		// Rows come from the species gene list, not from the genes the assays measured. An empty
		// list gives 0 rows.
		return assayList != null && assayList.size() != 0 ? 
			assayList.getSpecies().getGeneList().size() : 
			0;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (columnIndex == 0) {
			return assayList.getSpecies().getGeneList().get(rowIndex).getId();
		} else if (columnIndex > 0 && columnIndex <= assayList.size()) {
			// Table column c maps to assay c-1.
			return assayList.get(columnIndex-1).getValue(assayList.getSpecies().getGeneList().get(rowIndex));
		}
		return null;
	}

	@Override
	public void collectionCleared(CollectionClearEvent event) {
		// Every collection event is treated as a structural change, since columns track assays.
		this.fireTableStructureChanged();
	}
	
	@Override
	public void elementAdded(CollectionAddEvent event) {
		this.fireTableStructureChanged();
	}
	
	@Override
	public void elementRemoved(CollectionRemoveEvent event) {
		this.fireTableStructureChanged();
	}

	@Override
	public void elementUpdated(CollectionUpdateEvent event) {
		this.fireTableStructureChanged();
	}

	@Override
	public void collectionChanged(CollectionChangeEvent event) {
		this.fireTableStructureChanged();
	}
}
