package garvotra.project;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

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
 * Maps Species objects to a list of ExpressionFileDescriptor objects.
 * The list of species is a SpeciesList object.
 */
public class ExpressionDataSet
implements CollectionListener, ListenableState
{

	// The keys of the map are kept in line with the species in speciesList.
	@Element
	private SpeciesList speciesList;

	private Map<Species,List<ExpressionFileDescriptor>> map;
	// A class variable used for serialisation
	@Element(name="map")
	private ExpressionFilesMapSerialisationAdaptor mapSerialisationAdaptor;

	private List<StateChangeListener> listeners = new ArrayList<StateChangeListener>();
	

	private ExpressionDataSet()
	{
	}
	
	public ExpressionDataSet(SpeciesList speciesList)
	{
		setSpecies(speciesList);
	}

	
	private void setSpecies(SpeciesList speciesList)
	{
		if (speciesList == null)
			throw new IllegalArgumentException("An expression data set must refer to a " +
					"non-null list of species.");
		
		// Detach from the previous list so its later changes no longer rebuild this map.
		if (this.speciesList!=null) 		this.speciesList.removeCollectionListener(this);
		
		this.speciesList = speciesList;

		if (this.speciesList!=null) 		this.speciesList.addCollectionListener(this);

		// After this every species in the list has a non-null list, which contains, add, remove
		// and get rely on.
		updateMap();
	}
	
	/**
	 * Updates the map according to the species that are currently in speciesList.
	 */
	private void updateMap()
	{
		Map<Species,List<ExpressionFileDescriptor>> newMap = 
			new Hashtable<Species,List<ExpressionFileDescriptor>>();
		if (speciesList!=null)
			for (Species spec: speciesList)
			{
				// Species still in speciesList keep their descriptor list. Species no longer
				// listed are dropped along with their descriptors, and new species get an empty
				// list. E.g. map {A:[f1], B:[]} with speciesList [A, C] becomes {A:[f1], C:[]}.
				if (map != null && map.containsKey(spec))
					newMap.put(spec, map.get(spec));
				else
					newMap.put(spec, new ArrayList<ExpressionFileDescriptor>());
			}
		this.map = newMap;
		
		// Listeners are notified on every rebuild, even when no key changed.
		notifyStateListeners(new StateChangeEvent(this));
	}
	
	/**
	 * Throws an IllegalArgumentException if the species is not valid.
	 * @param species
	 */
	private void validateKey(Species species)
	{
		if (speciesList==null || !speciesList.contains(species))
			throw new IllegalArgumentException("Invalid species "+(species==null? "null": species.getId()));
	}
	
	public int size()
	{
		return map.size();
	}
	
	/**
	 * 
	 * @param species
	 * @param descriptor
	 * @return true if and only if a descriptor with the same expression file as the provided descriptor
	 * 	is already associated to species.
	 */
	public boolean contains(Species species, ExpressionFileDescriptor descriptor)
	{
		validateKey(species);
		List<ExpressionFileDescriptor> efilist = map.get(species);
		for (ExpressionFileDescriptor efi: efilist)
		{
			// Duplicates are judged by expression file alone. A descriptor with another format,
			// conversion file or assay list still counts as already present.
			if (efi.getExpressionFile().equals(descriptor.getExpressionFile()))
				return true;
		}
		return false;
	}
	
	/**
	 * Adds the expression file descriptor to the list associated with the species
	 * @param species
	 * @param descriptor
	 * @return the expression file descriptor object
	 */
	public ExpressionFileDescriptor add(Species species, ExpressionFileDescriptor descriptor)
	{
		validateKey(species);
		if (contains(species,descriptor))
			throw new IllegalArgumentException("The expression data source file\n"+
				descriptor.getExpressionFile()+"\nis already associated to the species.");
		map.get(species).add(descriptor);
		notifyStateListeners(new StateChangeEvent(this));
		return descriptor;
	}
	
	public boolean remove(Species species,ExpressionFileDescriptor descriptor)
	{
		validateKey(species);
		// ExpressionFileDescriptor does not override equals, so only the same instance is removed,
		// unlike the file-based check in contains. Listeners hear only of an actual removal.
		boolean ret = map.get(species).remove(descriptor);
		if (ret) notifyStateListeners(new StateChangeEvent(this));
		return ret;
	}
	
	/**
	 * Gets the list of expression data file description objects associated to a species.
	 * Changes to the list can be made by calling add() or remove(). 
	 * @param species
	 * @return The list of expression data file descriptors.
	 */
	public List<ExpressionFileDescriptor> get(Species species)
	{
		validateKey(species);
		// The returned list is the live one. Changing it directly skips the duplicate check and
		// listener notification.
		return this.map.get(species);
	}
	
	/**
	 * Copies all files referenced by the expression data file descriptors to the supplied directory.
	 * @param destinationDir
	 * @throws IOException If the copy didn't succeed.
	 */
	public void copyFilesTo(File destinationDir) throws IOException
	{
		for (List<ExpressionFileDescriptor> descriptorsList: map.values())
		{
			for (ExpressionFileDescriptor descriptor: descriptorsList)
			{
				File f;
				if ((f=descriptor.getExpressionFile())!=null)
				{
					// Each descriptor is repointed at its copy as the loop goes. If a copy throws,
					// earlier descriptors already refer to copies and no event is sent.
					descriptor.setExpressionFile(FileCopy.copy(f, destinationDir));
				}
				if ((f=descriptor.getGeneIdConversionFile())!=null)
				{
					descriptor.setGeneIdConversionFile(FileCopy.copy(f, destinationDir));
				}
			}
		}
		notifyStateListeners(new StateChangeEvent(this));
	}
	
	/**
	 * CollectionListener events
	 */
	
	public void collectionCleared(CollectionClearEvent event)
	{
		updateMap();
	}

	public void elementAdded(CollectionAddEvent event)
	{
		updateMap();
	}

	public void elementRemoved(CollectionRemoveEvent event)
	{
		updateMap();
	}

	public void elementUpdated(CollectionUpdateEvent event)
	{
		updateMap();
	}

	public void collectionChanged(CollectionChangeEvent event)
	{
		updateMap();
	}

	
	/**
	 * ListenableState stuff
	 */
	public boolean isSilent()
	{
		return false;
	}

	public void setSilent(boolean quiet)
	{
		
	}

	public void addStateListener(StateChangeListener listener)
	{
		// The same listener can be added twice and is then notified twice.
		if (listener != null)
			listeners.add(listener);
	}

	public void notifyStateListeners(StateChangeEvent event)
	{
		for (StateChangeListener listener: listeners)
			listener.stateChanged(event);
	}

	public void removeStateListener(StateChangeListener listener)
	{
		listeners.remove(listener);
	}

	public void fireStateChanged()
	{
		notifyStateListeners(new StateChangeEvent(this));
	}
	
	
	/**
	 * Save and load 
	 */
	
	@Persist
	public void savePrepare()
	{
		// The adaptor is a snapshot taken at save time and is not kept in step with later changes.
		mapSerialisationAdaptor = new ExpressionFilesMapSerialisationAdaptor(this.map);
	}
	
	@Complete
	public void saveComplete()
	{
		
	}
	
	@Validate
	public void loadValidation()
		throws PersistenceException
	{
		try
		{
			mapSerialisationAdaptor.validate();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new PersistenceException(e.getMessage());
		}
	}
	
	@Commit
	public void loadCommit()
	{
		// toMap gives null for absent or inconsistent lists. updateMap then gives each species an
		// empty list, and drops entries for species not in speciesList.
		this.map = this.mapSerialisationAdaptor.toMap();
		// The loaded species list is new, so this data set starts listening to it here.
		this.speciesList.addCollectionListener(this);
		updateMap();
	}
	
	
	
}
