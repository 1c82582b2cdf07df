package garvotra.gui;

import java.util.Map;

import garvotra.common.CollectionAddEvent;
import garvotra.common.CollectionChangeEvent;
import garvotra.common.CollectionClearEvent;
import garvotra.common.CollectionListener;
import garvotra.common.CollectionRemoveEvent;
import garvotra.common.CollectionUpdateEvent;
import garvotra.multispecies.Assay;
import garvotra.multispecies.AssayList;
import garvotra.multispecies.Gene;
import garvotra.multispecies.GeneList;

/**
 * Implementation of the {@link ExpressionMatrixModel} interface based on an
 * {@link AssayList}.
 */
public class AssayListExpressionMatrixModel implements ExpressionMatrixModel, CollectionListener {

	/**
	 * The associated AssayList
	 */
	private AssayList assayList;
	
	/**
	 * A gene list containing all genes (union) of every assay in
	 * the {@link #assayList} parameter.
	 */
	private GeneList flatGeneList;

	/**
	 * The minimum, maximum and mean values.
	 */
	private Double minValue, maxValue, meanValue;

	/**
	 * Creates an instance of this objects associated with the given
	 * {@link AssayList} parameter.
	 *
	 * @param assayList The multispecies assay list to be represented
	 */
	public AssayListExpressionMatrixModel(AssayList assayList) {
		// Going through setAssayList registers this model as a listener and builds the gene list
		// and statistics.
		this.setAssayList(assayList);
	}

	/**
	 * Changes the associated {@code assayList}.
	 * @param assayList The new assay list
	 */
	public void setAssayList(AssayList assayList) {
		// Detach from the previous list first, so its later events no longer rebuild this model.
		if (this.assayList != null)
			this.assayList.removeCollectionListener(this);
		this.assayList = assayList;
		if (this.assayList != null)
			this.assayList.addCollectionListener(this);
		// This runs even for a null list, which leaves an empty gene list and null statistics.
		this.updateModel();
	}

	/**
	 * Updates the internal model using the {@code assayList} parameter. This
	 * method must (and is supposed to) be called whenever {@code assayList}
	 * changes (e.g., by adding or removing an assay).
	 */
	private void updateModel() {
		// Statistics start as null, so assays with no non-null values leave min, max and mean
		// null.
		this.flatGeneList = new GeneList();
		this.meanValue = null;
		this.maxValue = null;
		this.minValue = null;
		double sum = 0;
		int n =0;
		if (this.assayList != null) {
			//Fills the gene listms
			for (Assay a : assayList) {
				for (Map.Entry<Gene, Double> m : a.getMeasurements()) {
					// Swallowing the exception lets a gene measured in several assays appear as a
					// single row.
					try {
						//Takes care of the gene
						this.flatGeneList.add(m.getKey());
					} catch (IllegalArgumentException e) {
						//Probably the gene is already in the list (duplicated gene)
					}
					// Null measurements still give the gene a row but are left out of min, max and
					// mean.
					if (m.getValue() != null) {
						sum += m.getValue();
						n++;
						//Takes care of moments
						if (this.minValue == null || m.getValue() < this.minValue) 
							this.minValue = m.getValue();
						
						if (this.maxValue == null || m.getValue() > this.maxValue) 
							this.maxValue = m.getValue();
					}
					
				}
			}
			// The mean is set only when n > 0, avoiding 0/0. For example, values 1, 2 and 6 give a
			// mean of 3.
			if (n>0) this.meanValue = sum/n;
		}
	}

	/**
	 * {@inheritDoc}
	 *
	 * {@see ExpressionMatrixModel#getRowCount()}
	 */
	@Override
	public int getRowCount() {
		// There is one row per distinct gene across all assays.
		return this.flatGeneList.size();
	}

	/**
	 * {@inheritDoc}
	 *
	 * {@see ExpressionMatrixModel#getColumnCount()}
	 */
	@Override
	public int getColumnCount() {
		// There is one column per assay, or 0 when no list is set.
		return this.assayList != null ? this.assayList.size() : 0;
	}

	/**
	 * {@inheritDoc}
	 *
	 * {@see ExpressionMatrixModel#getRowLabel()}
	 */
	@Override
	public String getRowLabel(int index) {
		return this.flatGeneList.get(index).getId();
	}

	/**
	 * {@inheritDoc}
	 *
	 * {@see ExpressionMatrixModel#getColumnLabel()}
	 */
	@Override
	public String getColumnLabel(int index) {
		return this.assayList != null ? this.assayList.get(index).getId() : null;
	}

	/**
	 * {@inheritDoc}
	 *
	 * {@see ExpressionMatrixModel#getMinValue()}
	 */
	public Double getMinValue() {
		return this.minValue;
	}
	
	/**
	 * {@inheritDoc}
	 *
	 * {@see ExpressionMatrixModel#getMaxValue()}
	 */
	public Double getMaxValue() {
		return this.maxValue;
	}

	/**
	 * {@inheritDoc}
	 *
	 * {@see ExpressionMatrixModel#getMeanValue()}
	 */
	public Double getMeanValue() {
		return this.meanValue;
	}

	/**
	 * {@inheritDoc}
	 *
	 * {@see ExpressionMatrixModel#getValue()}
	 */
	@Override
	public Double getValue(int row, int col) {
		// Row indexes the merged gene list and col indexes the assay. The value comes from that
		// assay's own lookup for the gene.
		return this.assayList.get(col).getValue(
			this.flatGeneList.get(row)
		);
	}

	/**
	 * {@inheritDoc}
	 *
	 * {@see CollectionListener}
	 */
	@Override
	public void collectionChanged(CollectionChangeEvent event) {
		// Only this event rebuilds the whole model. The four specific events below leave it
		// unchanged.
		this.updateModel();
	}

	@Override
	public void collectionCleared(CollectionClearEvent event) {
		//TODO Not yet implemented
	}

	@Override
	public void elementAdded(CollectionAddEvent event) {
		//TODO Not yet implemented
	}

	@Override
	public void elementRemoved(CollectionRemoveEvent event) {
		//TODO Not yet implemented
	}

	@Override
	public void elementUpdated(CollectionUpdateEvent event) {
		//TODO Not yet implemented
	}
}
