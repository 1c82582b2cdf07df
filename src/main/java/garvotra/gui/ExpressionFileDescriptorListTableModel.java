/*
 * Shows a list of ExpressionFileDescriptor as table rows with four columns: 1-based row number,
 * expression file, format name and id conversion file. The list is held by reference. Replacing it
 * through the setter fires a full data-changed event, but edits made straight to the list are not
 * announced.
 */
package garvotra.gui;

import java.util.List;

import javax.swing.table.AbstractTableModel;

import garvotra.project.ExpressionFileDescriptor;

public class ExpressionFileDescriptorListTableModel extends AbstractTableModel {

	private static final long serialVersionUID = -1223240969564814454L;


	private String[] columnNames = {"#", "Expression File", "Format", "Id conversion file"};
	private List<ExpressionFileDescriptor> list;


	public ExpressionFileDescriptorListTableModel(List<ExpressionFileDescriptor> list) {
		super();
		setExpressioFileInfoList(list);
	}


	public void setExpressioFileInfoList(List<ExpressionFileDescriptor> list) {
		this.list = list;
		fireTableDataChanged();
	}


	public List<ExpressionFileDescriptor> getExpressioFileInfoList() {
		return list;
	}


	public int getColumnCount() {
		return columnNames.length;
	}


	public String getColumnName(int col) {
		return columnNames[col];
	}


	public int getRowCount() {
		// A null list gives an empty table.
		return list == null ? 0 : list.size();
	}


	public Object getValueAt(int rowIndex, int columnIndex) {
		switch(columnIndex) {
			case 0 :
				// Row numbers start at 1, so row index 0 shows 1.
				return rowIndex+1;
			case 1 :
				return list.get(rowIndex).getExpressionFile();
			case 2 :
				// Only TAB_DELIM has a name.
				switch(list.get(rowIndex).getFormat()) {
					case ExpressionFileDescriptor.TAB_DELIM :
						return "TAB delimited";
					default:
						return "Undefined!";
				}
			case 3 :
				// null when the descriptor has no conversion file.
				return list.get(rowIndex).getGeneIdConversionFile();
			default:
				return null;
		}
	}
}
