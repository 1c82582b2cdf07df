/*
 * Exposes a species list as a four-column table of row number, id, name and color swatch. It
 * listens to the list it holds and answers every collection event with a full data-changed notice,
 * so the table re-reads both the row count and the cells.
 */
package garvotra.gui;

import javax.swing.Icon;
import javax.swing.table.AbstractTableModel;

import garvotra.common.CollectionAddEvent;
import garvotra.common.CollectionChangeEvent;
import garvotra.common.CollectionClearEvent;
import garvotra.common.CollectionListener;
import garvotra.common.CollectionRemoveEvent;
import garvotra.common.CollectionUpdateEvent;
import garvotra.multispecies.SpeciesList;

public class SpeciesListTableModel extends AbstractTableModel implements
		CollectionListener {

	private static final long serialVersionUID = -5173926036247185293L;

	private SpeciesList speciesList = null;

	private String columnNames[] = { "#", "Id", "Name", "Color code" };

	/**
	 * Column classes let JTable choose renderers; Icon.class makes the swatch column draw the icon
	 * rather than its text.
	 */
	private Class columnClasses[] = new Class[] { Object.class, String.class,
			String.class, Icon.class };

	public SpeciesListTableModel(SpeciesList speciesList) {

		super();

		setSpeciesList(speciesList);

	}

	public SpeciesList getSpeciesList() {

		return speciesList;

	}

	public void setSpeciesList(SpeciesList speciesList) {

		if (this.speciesList != null)
			this.speciesList.removeCollectionListener(this);

		this.speciesList = speciesList;

		if (this.speciesList != null)
			this.speciesList.addCollectionListener(this);

		// Fired after swapping lists so a table already shown drops the old rows; a null list
		// leaves zero rows.
		fireTableDataChanged();

	}

	public int getColumnCount() {

		return columnNames.length;

	}

	public int getRowCount() {

		return speciesList != null ? speciesList.size() : 0;

	}

	public Object getValueAt(int row, int col) {

		switch (col) {

		case 0:

			// The number column is 1-based: row 0 shows 1.
			return new Integer(row + 1);

		case 1:

			return speciesList.get(row).getId();

		case 2:

			return speciesList.get(row).getName();

		case 3:

			// The swatch comes from the shared color map, so the table and the species lists show
			// the same color for an id.
			return new ColorIcon(SpeciesColorMap.getInstance().getColor(
					speciesList.get(row).getId()), 20, 10);

		default:

			return null;

		}

	}

	public String getColumnName(int col) {

		return columnNames[col];

	}

	public Class<?> getColumnClass(int col) {

		return columnClasses[col];

	}

	@Override
	public void collectionCleared(CollectionClearEvent event) {
		fireTableDataChanged();
	}

	@Override
	public void elementAdded(CollectionAddEvent event) {
		fireTableDataChanged();
	}

	@Override
	public void elementRemoved(CollectionRemoveEvent event) {
		fireTableDataChanged();
	}

	@Override
	public void elementUpdated(CollectionUpdateEvent event) {
		fireTableDataChanged();
	}

	@Override
	public void collectionChanged(CollectionChangeEvent event) {
		fireTableDataChanged();
	}

}
