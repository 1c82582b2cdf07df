/*
 * Presents a species list to a Swing list, either one row per species or, in pairs mode, one row
 * per unordered pair of distinct species. It registers itself as a listener on the list it shows
 * and turns collection events into list-data events, so the view refreshes when species change.
 */
package garvotra.gui;

import javax.swing.AbstractListModel;

import jbil.common.Pair;

import garvotra.common.CollectionAddEvent;
import garvotra.common.CollectionChangeEvent;
import garvotra.common.CollectionClearEvent;
import garvotra.common.CollectionListener;
import garvotra.common.CollectionRemoveEvent;
import garvotra.common.CollectionUpdateEvent;
import garvotra.multispecies.Species;
import garvotra.multispecies.SpeciesList;

public class SpeciesListListModel extends AbstractListModel implements CollectionListener {

	private static final long serialVersionUID = 6328206977956343106L;
	
	private SpeciesList speciesList;
	
	private boolean inPairs = false;

	public SpeciesListListModel(SpeciesList speciesList) {
		
		super();
		
		setSpeciesList(speciesList);
		
	}

	public SpeciesListListModel(SpeciesList speciesList, boolean inPairs) {
		
		super();
		
		setSpeciesList(speciesList);
		this.inPairs = inPairs;
		
	}
	
	/**
	 * Detaches from the previous list first, so events from a replaced list no longer reach this
	 * model.
	 */
	public void setSpeciesList(SpeciesList speciesList) {
		
		if (this.speciesList != null)
			this.speciesList.removeCollectionListener(this);
		
		this.speciesList = speciesList;
		
		if (this.speciesList != null)
			this.speciesList.addCollectionListener(this);
		
	}
	
	public Object getElementAt(int index) {

		if (speciesList == null)
			return null;
		
		if (inPairs) {
			
			// Walk the rows of the upper triangle of the pair matrix until
			// the row containing the requested index is found.
			int first = 0;
			int nel = 0;
			int inc = speciesList.size() - 1;
			
			while (nel <= index) {
				
				nel += inc--;
				first++;
				
			}
			
			// With 4 species, index 3 runs the loop twice (nel 3 then 5, first 2), so second is 4
			// - (5 - 3) = 2 and the pair is elements 1 and 2; index 0 gives elements 0 and 1.
			int second = speciesList.size() - (nel - index);
			
			return new Pair<Species, Species>(speciesList.get(first - 1), speciesList.get(second));
			
		}
		
		return speciesList.get(index);
		
	}

	public int getSize() {

		if (speciesList == null)
			return 0;
		
		if (inPairs) {
			
			int n = speciesList.size();
			
			if (n < 2)
				return 0;
			
			// Pairs without repetition: 4 species give 6 rows.
			return n*(n-1)/2;
			
		}
		
		return speciesList.size();
		
	}

	@Override
	public void collectionCleared(CollectionClearEvent event) {
		fireContentsChanged(this, 0, speciesList.size() - 1);		
	}

	@Override
	public void elementAdded(CollectionAddEvent event) {
		fireContentsChanged(this, 0, speciesList.size() - 1);		
	}

	/**
	 * The old rows are reported removed and the remaining ones added, so a list drops its
	 * selection rather than keep the index of a removed species.
	 */
	@Override
	public void elementRemoved(CollectionRemoveEvent event) {
		// Adds the size of the event's additional data to the current size to get the old count; 4
		// species left with 1 in the data gives 5, so in pairs mode rows 0–9 are removed and rows
		// 0–5 added.
		int n = speciesList.size() + event.getAdditionalData().size();
		int oldSize = inPairs ? n*(n-1)/2 : n;
		if (oldSize > 0)
			fireIntervalRemoved(this, 0, oldSize - 1);
		if (getSize() > 0)
			fireIntervalAdded(this, 0, getSize() - 1);
	}

	@Override
	public void elementUpdated(CollectionUpdateEvent event) {
		fireContentsChanged(this, 0, speciesList.size() - 1);		
	}

	@Override
	public void collectionChanged(CollectionChangeEvent event) {
		fireContentsChanged(this, 0, speciesList.size() - 1);		
	}

	
}
