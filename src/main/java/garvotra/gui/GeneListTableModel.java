/*
 * Adapts a GeneList to a Swing table: column 0 shows the 1-based row number, and each further
 * column shows the gene property whose code sits in visibleProperties. The model listens to its
 * current list and answers every collection event with a full data refresh; setGeneList moves that
 * registration and fires a structure change. Without a list the table has no rows or columns.
 */
package garvotra.gui;

import javax.swing.table.AbstractTableModel;

import jbil.sequence.Sequence;

import garvotra.common.CollectionAddEvent;
import garvotra.common.CollectionChangeEvent;
import garvotra.common.CollectionClearEvent;
import garvotra.common.CollectionListener;
import garvotra.common.CollectionRemoveEvent;
import garvotra.common.CollectionUpdateEvent;
import garvotra.multispecies.GeneList;

/** A TableModel representing a GeneList. It allows a choice
 *  of which gene properties to display.
 *  The constructor of this class takes an array of integers
 *  as last argument, which specifies which property of a
 *  gene should correspond to each column.
 */
public class GeneListTableModel extends AbstractTableModel
                                implements CollectionListener{
    private static final long serialVersionUID = -9126854701822837531L;
    private static final int N_PROPERTIES = 2;
    public static final int GENE_NAME_PROPERTY = 1;
    public static final int UPSTREAM_SEQUENCE_PROPERTY = 2;
    
	/**
	 * Indexed by property code, so entry 0 serves the row-number column and the last entry serves
	 * any column arrayCol cannot map.
	 */
	private String[] columnNames = new String[] {"#","Gene Id","Upstream sequence",
			                                     "Undefined"};

    private Class[] columnClasses = new Class[] {Object.class,
                                                 String.class,
                                                 Sequence.class,
                                                 String.class};
	private GeneList geneList;
	/**
	 * Default columns are gene id then upstream sequence; a non-null array given to the
	 * constructor replaces this one.
	 */
	private int[] visibleProperties = new int[] {GENE_NAME_PROPERTY,
			                                    UPSTREAM_SEQUENCE_PROPERTY};

	public GeneListTableModel(){
		this(null,null);
	}
	public GeneListTableModel( GeneList geneList ){
		this(geneList,null);
	}
	public GeneListTableModel( int[] visibleProperties ){
	    this(null,visibleProperties);
	}
	public GeneListTableModel( GeneList geneList, int[] visibleProperties ){
		setGeneList(geneList);
		if (visibleProperties != null){
			this.visibleProperties = visibleProperties;
		}
	}
	public GeneList getGeneList(){
		return geneList;
	}
	public void setGeneList( GeneList geneList ){
	    // Detaching from the previous list first stops its events from refreshing this table after
	    // the swap.
	    if (this.geneList != null) this.geneList.removeCollectionListener(this);
	    this.geneList = geneList;
	    if (this.geneList != null) this.geneList.addCollectionListener(this);
	    fireTableStructureChanged();
	}
	public int getColumnCount(){
		return geneList == null ? 0 : visibleProperties.length+1;
	}
	public int getRowCount(){
		return geneList == null ? 0 : geneList.size();
	}
	/**
	 * Column 0 needs no list data; other columns call geneList.get(row), relying on the table
	 * asking only for rows below getRowCount. An unknown property code yields a text placeholder.
	 */
	public Object getValueAt( int row, int col ){
		Object ret = null;
		if (col==0){
			ret = new Integer(row+1);
		}
		else
			switch (visibleProperties[col-1]){
			    case GENE_NAME_PROPERTY :
			    	ret = geneList.get(row).getId();
				    break;
                case UPSTREAM_SEQUENCE_PROPERTY : 
                    ret = geneList.get(row).getUpstreamSequence();
                    break;
			    default :
	            	ret = "Undefined property";
		            break;
		    }
		return ret;
	}
	/**
	 * Maps a view column to an index into columnNames and columnClasses: 0 stays 0, columns
	 * 1..N_PROPERTIES use their property code, and any later column gets N_PROPERTIES+1, the
	 * "Undefined" entry.
	 */
	private int arrayCol( int col ){
		if (col == 0) return col;
		if (col>0 && col<=N_PROPERTIES){
			return visibleProperties[col-1];
		}
		return N_PROPERTIES+1;
	}
	public String getColumnName( int col ){
		return columnNames[arrayCol(col)];
	}
	public Class<?> getColumnClass( int col ){
		return columnClasses[arrayCol(col)];
	}
	/**
	 * Every event refreshes all rows, so no row indices from the events are needed.
	 */
	public void collectionCleared( CollectionClearEvent event ){
		fireTableDataChanged();
	}
	public void elementAdded( CollectionAddEvent event ){
	    fireTableDataChanged();
	}
	public void elementRemoved( CollectionRemoveEvent event ){
	    fireTableDataChanged();
	}
	public void elementUpdated( CollectionUpdateEvent event ){
	    fireTableDataChanged();
	}
	public void collectionChanged( CollectionChangeEvent event ){
	    fireTableDataChanged();
	}
}
