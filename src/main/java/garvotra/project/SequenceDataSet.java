package garvotra.project;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import garvotra.common.CollectionAddEvent;
import garvotra.common.CollectionChangeEvent;
import garvotra.common.CollectionClearEvent;
import garvotra.common.CollectionListener;
import garvotra.common.CollectionRemoveEvent;
import garvotra.common.CollectionUpdateEvent;
import garvotra.common.ListenableState;
import garvotra.common.StateChangeEvent;
import garvotra.common.StateChangeListener;
import garvotra.io.FileCopy;
import garvotra.multispecies.Species;
import garvotra.multispecies.SpeciesList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.load.Commit;
import org.simpleframework.xml.load.Complete;
import org.simpleframework.xml.load.Persist;
import org.simpleframework.xml.load.PersistenceException;
import org.simpleframework.xml.load.Validate;

/**
 * A set of sequence data
 *
 */
public class SequenceDataSet implements CollectionListener, ListenableState {
	
	/**
	 * Listeners notified of state change for this object
	 */
	private List<StateChangeListener> listeners;
	
	/**
	 * The possible species this dataset can refer to
	 */
	@Element
	private SpeciesList speciesList;
	
	/**
	 * Map from a species to the sequence files available for 
	 * it.
	 */
	private Map<Species, List<SequenceFileDescriptor>> map;
	
	/**
	 * The map field is not written directly. This adaptor carries it under the element name map.
	 */
	@Element(name="map")
	SequenceFilesMapSerialisationAdaptor mapSerialisationAdaptor;
	

	/**
	 * When true, put replaces the first descriptor of a species instead of appending a new one.
	 */
	@Element
	private boolean onePerSpecies = false;
	
	
	/**
	 * Constructor for serialisation
	 */
	private SequenceDataSet() {
		// Used when loading. The species list and the descriptors come from the persisted fields,
		// and loadCommit rebuilds the map.
		listeners = new ArrayList<StateChangeListener>();
	}

	/**
	 * Class constructor
	 * @param speciesList
	 */
	public SequenceDataSet(SpeciesList speciesList) {
		// One descriptor per species is the default.
		this(speciesList, true);
	}
	
	/**
	 * Class constructor
	 * @param speciesList
	 * @param onePerSpecies
	 */
	public SequenceDataSet(SpeciesList speciesList, boolean onePerSpecies) {
		listeners = new ArrayList<StateChangeListener>();
		setSpecies(speciesList);
		this.onePerSpecies = onePerSpecies;
	}

	/**
	 * Set the list of species this data set refers to. An exception
	 * is thrown if a null list is passed 
	 * @param speciesList
	 */
	private void setSpecies(SpeciesList speciesList) {
		if (speciesList == null) 
			throw new IllegalArgumentException(
					"A sequence data set  must refer to a non-null list of species.");
		// Detach from the previous list so its changes no longer rebuild this map.
		if (this.speciesList != null)
			this.speciesList.removeCollectionListener(this);
		this.speciesList = speciesList;
		if (this.speciesList != null)
			this.speciesList.addCollectionListener(this);
		// Builds an entry for every species at once, so each listed species has a list from the
		// start.
		updateMap();
		
	}

	/**
	 * Update the sequence data map after changes to the set of
	 * available species.
	 */
	private void updateMap() {
		// Rebuild rule: existing lists are kept for species still present, new species get an
		// empty list, and species no longer listed are dropped together with their descriptors.
		// Every listed species thus maps to a non-null list, which get, put and contains rely on.
		Map<Species, List<SequenceFileDescriptor>> newMap = new Hashtable<Species, List<SequenceFileDescriptor>>();
		if (speciesList != null)
			for (Species spec : speciesList) {
				if (map != null && map.containsKey(spec)) {
					newMap.put(spec, this.map.get(spec));
				} else {
					newMap.put(spec, new ArrayList<SequenceFileDescriptor>());
				}
					
			}
			
		this.map = newMap;
		// Listeners are notified even when the rebuild changed nothing.
		this.notifyStateListeners(new StateChangeEvent(this));
	}
	
	private void validateKey(Species species) {
		// Only species in the current list are valid keys. A null species is reported as "null".
		if (this.speciesList == null || !this.speciesList.contains(species))
			throw new IllegalArgumentException(
					"Invalid species " + (species == null ? "null" : species.getId()));
		
	}

	/**
	 * Retrieve the number of sequence data sets
	 * @return
	 */
	public int size() {
		// Counts species entries, not descriptors.
		return map.size();
	}
	
	/**
	 * Check is a sequence file descriptor is already used
	 */
	public boolean contains(Species species, SequenceFileDescriptor descriptor) {
		this.validateKey(species);
		List<SequenceFileDescriptor> sfdlist = this.map.get(species);
		for (SequenceFileDescriptor sfd : sfdlist) {
			// Only the sequence file is compared, so the same file
			// is not used twice even if it has different annotation
			if (Objects.equals(sfd.getSequenceFile(), descriptor.getSequenceFile()))
					return true;
		}
		return false;
	}
	
	/**
	 * Associate a sequence file descriptor to the specified species
	 * @param species
	 * @param descriptor
	 * @return
	 */
	public SequenceFileDescriptor put(Species species, SequenceFileDescriptor descriptor) {
		this.validateKey(species);
		// With onePerSpecies and an existing descriptor, the first one is replaced with no
		// duplicate check. Otherwise a descriptor whose sequence file is already present is
		// rejected.
		if (this.onePerSpecies && this.map.get(species).size() > 0) {
			this.map.get(species).set(0, descriptor);
		} else {
			if (this.contains(species, descriptor))
				throw new IllegalArgumentException(
						"The sequence data file\n" + descriptor.getSequenceFile() + "\n" +
						"is already associated to the species.");
			
			this.map.get(species).add(descriptor);
		}
		notifyStateListeners(new StateChangeEvent(this));
		return descriptor;
	}
	
	/**
	 * Remove a sequence file descriptor from the species
	 * @return true if the file descriptor was found and removed; 
	 * 	       false if the file descriptor was not found 
	 */
	public boolean remove(Species species, SequenceFileDescriptor descriptor) {
		this.validateKey(species);
		// Listeners are notified only when a descriptor was actually removed.
		boolean ret = this.map.get(species).remove(descriptor);
		if (ret)
			notifyStateListeners(new StateChangeEvent(this));
		return ret;
	}
	
	
	public List<SequenceFileDescriptor> get(Species species) {
		this.validateKey(species);
		// Returns the live list, so changes made through it skip the duplicate check and the
		// notifications.
		return this.map.get(species);
	}

	/**
	 * Copy all the sequence and gene ID conversion files referred to by
	 * this data set to the passed destination directory and update their paths.
	 * 
	 * @param destinationDir
	 *          the directory where to place the files
	 * @throws IOException
	 */
	public void copyFilesTo(File destinationDir) throws IOException {
		// Each descriptor's paths are switched in place to the copies, and null files are skipped.
		// Listeners are notified once after all copies.
		for (List<SequenceFileDescriptor> descriptorsList : this.map.values()) {
			for (SequenceFileDescriptor descriptor : descriptorsList) {
				File f;
				if ((f = descriptor.getSequenceFile())  != null)
					descriptor.setSequenceFile(FileCopy.copy(f ,destinationDir));
				if ((f = descriptor.getGeneIdConversionFile())  != null)
					descriptor.setGeneIdConversionFile(FileCopy.copy(f ,destinationDir));
			}
			
		}
		this.notifyStateListeners(new StateChangeEvent(this));
		
	}	
	
	
	/* (non-Javadoc)
	 * @see garvotra.common.CollectionListener#collectionCleared(garvotra.common.CollectionClearEvent)
	 */
	@Override
	public void collectionCleared(CollectionClearEvent event) {
		this.updateMap();
	}

	/* (non-Javadoc)
	 * @see garvotra.common.CollectionListener#elementAdded(garvotra.common.CollectionAddEvent)
	 */
	@Override
	public void elementAdded(CollectionAddEvent event) {
		this.updateMap();
	}

	/* (non-Javadoc)
	 * @see garvotra.common.CollectionListener#elementRemoved(garvotra.common.CollectionRemoveEvent)
	 */
	@Override
	public void elementRemoved(CollectionRemoveEvent event) {
		this.updateMap();
	}

	/* (non-Javadoc)
	 * @see garvotra.common.CollectionListener#elementUpdated(garvotra.common.CollectionUpdateEvent)
	 */
	@Override
	public void elementUpdated(CollectionUpdateEvent event) {
		this.updateMap();
	}

	/* (non-Javadoc)
	 * @see garvotra.common.CollectionListener#collectionChanged(garvotra.common.CollectionChangeEvent)
	 */
	@Override
	public void collectionChanged(CollectionChangeEvent event) {
		this.updateMap();
	}

	/**
	 * This data set is never silent, and setSilent has no effect.
	 */
	@Override
	public boolean isSilent() {
		return false;
	}

	@Override
	public void setSilent(boolean quiet) {
	}
	
	@Override
	public void addStateListener(StateChangeListener listener) {
		// Repeats are not filtered here, so a listener added twice is notified twice.
		if (listener != null)
			this.listeners.add(listener);
	}

	@Override
	public void removeStateListener(StateChangeListener listener) {
		this.listeners.remove(listener);
	}

	@Override
	public void notifyStateListeners(StateChangeEvent event) {
		for (StateChangeListener listener : this.listeners)
			listener.stateChanged(event);
	}
	
	@Override
	public void fireStateChanged() {
		this.notifyStateListeners(new StateChangeEvent(this));
	}

	
	/**
	 * Prepare serialised form
	 */
	@Persist
	public void savePrepare() {
		// Rebuilt on every save so the written lists match the current map.
		mapSerialisationAdaptor = new SequenceFilesMapSerialisationAdaptor(map);
	}
	
	/**
	 * Finalisation of state saving
	 */
	@Complete
	public void saveComplete() {
	}

	/**
	 * Validation of the deserialised data
	 * @throws PersistenceException
	 */
	@Validate
	public void loadValidation() throws PersistenceException {
		try {
			// Lists that do not match abort the load with a PersistenceException.
			mapSerialisationAdaptor.validate();
		} catch (Exception e) {
			e.printStackTrace();
			throw new PersistenceException(e.getMessage());
		}
	}

	/**
	 * Finalisation of deserialisation
	 */
	@Commit
	public void loadCommit() {
		map = mapSerialisationAdaptor.toMap();
		// The loaded species list is new, so this data set starts listening to it here.
		speciesList.addCollectionListener(this);
		// Aligns the restored keys with the species list. Species missing from the restored map
		// get empty lists, and if toMap returned null every species starts empty.
		updateMap();
	}
	
}
