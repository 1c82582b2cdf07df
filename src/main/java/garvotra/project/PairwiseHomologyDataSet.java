package garvotra.project;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jbil.common.Pair;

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
import garvotra.multispecies.Gene;
import garvotra.multispecies.HomologyGraph;
import garvotra.multispecies.HomologyGraphEdge;
import garvotra.multispecies.MetaGene;
import garvotra.multispecies.MetaGeneList;
import garvotra.multispecies.Species;
import garvotra.multispecies.SpeciesList;

import org.jgrapht.alg.ConnectivityInspector;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.load.Commit;
import org.simpleframework.xml.load.Complete;
import org.simpleframework.xml.load.Persist;
import org.simpleframework.xml.load.PersistenceException;
import org.simpleframework.xml.load.Validate;

/**
 * Maps Species pairs to a pairwise Gene homology file descriptor object.
 * The list of species is a SpeciesList object.
 */
public class PairwiseHomologyDataSet
	implements CollectionListener, ListenableState
{

	// The species pairs are kept in line with the species in speciesList.
	@Element private SpeciesList speciesList;
	/**
	 * Serialised so that loadCommit can match loaded descriptors to their pairs. The order follows
	 * speciesList, and getSpeciesPair indexes into it.
	 */
	@ElementList(type=Pair.class)
	private List<Pair<Species,Species>> speciesPairs;
	private Map<Pair<Species,Species>,PairwiseHomologyFileDescriptor> map;
	// A class variable used for serialisation
	@Element(name="map")
	private PairwiseHomologyFilesMapSerialisationAdaptor mapSerialisationAdaptor;
	
	// Not serialised; recomputed from the homology files.
	private MetaGeneList metaGeneList;
	// metaGeneListVersion records the update version during the last computation,
	// updateVersion is incremented each time an update is detected.
	// if metaGeneListVersion<updateVersion, it must be recomputed.
	// If it is superior, then something went wrong... but that should never happen .
	private int metaGeneListVersion = 0;
	private int updateVersion = 0;
	
	/**
	 * Saved so colour numbers keep rising across save and load. The first call to nextColour
	 * returns 1.
	 */
	@Element
	private int ncolours = 0;
	
	private List<StateChangeListener> listeners = new ArrayList<StateChangeListener>();

	
	private PairwiseHomologyDataSet()
	{
		// Simple XML fills the fields after this. With no list, the pairs and map start empty.
		this(null);
	}
	
	public PairwiseHomologyDataSet(SpeciesList speciesList)
	{
		this.metaGeneList = new MetaGeneList();
		setSpecies(speciesList);
		
	}
	
	public int nextColour()
	{
		return ++ncolours;
	}

	private void setSpecies(SpeciesList speciesList)
	{		
		if (this.speciesList!=null) 		this.speciesList.removeCollectionListener(this);
		
		this.speciesList = speciesList;
		
		if (this.speciesList!=null) 		this.speciesList.addCollectionListener(this);

		updateMap();
	}

	
	public Pair<Species,Species> getSpeciesPair(int index)
	{
		return this.speciesPairs.get(index);
	}
	
	public int size()
	{
		return map.size();
	}
	
	/**
	 * Updates the map according to the species that are currently in speciesList.
	 */
	private void updateMap()
	{
		List<Pair<Species,Species>> newPairs = 
			new ArrayList<Pair<Species,Species>>();
		Map<Pair<Species,Species>,PairwiseHomologyFileDescriptor> newMap = 
			new HashMap<Pair<Species,Species>,PairwiseHomologyFileDescriptor>();
		
		if (speciesList!=null)
		{
			// One entry per unordered pair, with the first species earlier in the list. n species
			// give n(n-1)/2 pairs, e.g. [A,B,C] gives (A,B),(A,C),(B,C). Fewer than two species
			// give none.
			for (int i=0;i<speciesList.size()-1;i++)
				for (int j=i+1;j<speciesList.size();j++)
				{
					Pair<Species,Species> newPair = new Pair<Species,Species>(
							speciesList.get(i),speciesList.get(j));
					
					newPairs.add(newPair);
					
					// Every pair is a key even without a file. A null value means no descriptor,
					// and validateKey accepts any existing key.
					newMap.put(newPair, null);
					
					if (speciesPairs != null && map != null)
					{
						// A descriptor carries over only when an equal pair existed before. Pairs
						// involving a removed species lose their descriptor.
						for (Pair<Species,Species> pair: speciesPairs)
						{
							if (pair.equals(newPair))
							{
								newMap.put(newPair, map.get(pair));
								break;
							}
						}
					}
				}
		}
		
		speciesPairs = newPairs;
		map = newMap;
		
		// Every rebuild counts as an update and recomputes the metagenes at once.
		updateVersion++;
		getMetaGenes();
		notifyStateListeners(new StateChangeEvent(this));
	}
	

	/**
	 * Throws an IllegalArgumentException if the species pair is not valid.
	 * @param speciesPair
	 * @throws IllegalArgumentException
	 */
	private void validateKey(Pair<Species,Species> speciesPair)
	{
		if (!map.containsKey(speciesPair))
			throw new IllegalArgumentException("Invalid species pair "+(speciesPair==null? "NULL": 
				"("+(speciesPair.first!=null?speciesPair.first.getId(): "null")+
				","+(speciesPair.second!=null?speciesPair.second.getId(): "null")+")."));
	}
	
	/**
	 * Sets the pairwise homology file descriptor for a species pair.
	 * @param speciesPair
	 * @param descriptor
	 * @return The previously associated homology file descriptor, or null if that entry was empty.
	 */
	public PairwiseHomologyFileDescriptor set(Pair<Species,Species> speciesPair,
			PairwiseHomologyFileDescriptor descriptor)
	{
		validateKey(speciesPair);
		PairwiseHomologyFileDescriptor previous = map.put(speciesPair, descriptor);
		// Only a real change bumps the version and notifies. Putting the same or an equal
		// descriptor, or null over null, does neither.
		if ((previous == null && descriptor != null) || 
			(previous != null && !previous.equals(descriptor)))
		{
			updateVersion++;
			this.getMetaGenes();
			notifyStateListeners(new StateChangeEvent(this));
		}
		
		return previous;
	}
	
	/**
	 * Delete the entry for a species pair and return the previous homology file descriptor.
	 * @return The previously associated homology file descriptor, or null if that entry was empty.
	 */
	public PairwiseHomologyFileDescriptor delete(Pair<Species,Species> speciesPair)
	{
		validateKey(speciesPair);
		// The key stays with a null value so the pair remains valid for later set calls.
		PairwiseHomologyFileDescriptor previous = map.put(speciesPair, null);
		if (previous != null)
		{
			updateVersion++;
			this.getMetaGenes();
			notifyStateListeners(new StateChangeEvent(this));
		}
		return previous;
	}
	
	/**
	 * Gets the pairwise homology file descriptor associated to a species pair.
	 * @param speciesPair
	 * @return The homology file descriptor, or null if none is set.
	 * @throws IllegalArgumentException if the species pair is not valid.
	 */
	public PairwiseHomologyFileDescriptor get(Pair<Species,Species> speciesPair)
	{
		validateKey(speciesPair);
		return this.map.get(speciesPair);
	}
	
	public MetaGeneList getMetaGenes()
	{
		// metaGeneListVersion trails updateVersion while the metagenes are stale, and equals it
		// after recomputation.
		if (this.metaGeneListVersion > this.updateVersion)
		{
			throw new  IllegalStateException("Metagenes list version cannot be superior to the dataset version.");
		}
		if (this.metaGeneListVersion < this.updateVersion)
		{
			HomologyGraph homologyGraph = new HomologyGraph();
			for (PairwiseHomologyFileDescriptor descriptor: this.map.values())
			{
				if (descriptor != null)
					homologyGraph.addSubGraph(descriptor.getHomologyGraph());
			}
			
			// We collect here the metagenes.
			ConnectivityInspector<Pair<Species,Gene>,HomologyGraphEdge> cinsp = new
				ConnectivityInspector<Pair<Species,Gene>,HomologyGraphEdge>(homologyGraph);
			
			// The list is silenced while refilling so listeners get one collectionChanged instead
			// of an event per metagene.
			this.metaGeneList.clear();
			this.metaGeneList.setSilent(true);
			// Each connected component of the merged graph becomes one metagene, so homology
			// chains across species are joined. E.g. A:g1–B:g2 and B:g2–C:g3 give one metagene of
			// three genes.
			for (Set<Pair<Species,Gene>> connectedComponent: cinsp.connectedSets())
			{
				MetaGene mg = new MetaGene();
				for (Pair<Species, Gene> pair: connectedComponent)
				{
					mg.add(pair);
				}
				this.metaGeneList.add(mg);
			}
			this.metaGeneList.setSilent(false);
			this.metaGeneList.fireCollectionChanged();
			this.metaGeneListVersion = this.updateVersion;
		}
		return this.metaGeneList;
	}
	
	/**
	 * Copies all files referenced by the homology file descriptors to the supplied directory.
	 * @param destinationDir
	 * @throws IOException If the copy didn't succeed.
	 */
	public void copyFilesTo(File destinationDir) throws IOException
	{
		for (PairwiseHomologyFileDescriptor descriptor: map.values())
		{
			// Pairs without a descriptor have no files to copy.
			if (descriptor==null) continue;
			File f;
			if ((f=descriptor.getHomologyFile())!=null)
				descriptor.setHomologyFile(
						FileCopy.copy(f, destinationDir));
			if ((f=descriptor.getGeneIdConversionFile(descriptor.getSpecies().first))!=null)
				descriptor.setGeneIdConversionFile(descriptor.getSpecies().first, 
						FileCopy.copy(f, destinationDir));
			if ((f=descriptor.getGeneIdConversionFile(descriptor.getSpecies().second))!=null)
				descriptor.setGeneIdConversionFile(descriptor.getSpecies().second, 
						FileCopy.copy(f, destinationDir));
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

	/**
	 * Only add, remove, update and clear events rebuild the pairs. A general change event leaves
	 * them as they are.
	 */
	public void collectionChanged(CollectionChangeEvent event)
	{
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
		if (listener != null)
			listeners.add(listener);
	}

	public void removeStateListener(StateChangeListener listener)
	{
		listeners.remove(listener);
	}

	public void notifyStateListeners(StateChangeEvent event)
	{
		for (StateChangeListener listener: listeners)
			listener.stateChanged(event);
	}

	public void fireStateChanged()
	{
		notifyStateListeners(new StateChangeEvent(this));
	}

	
	/**
	 * Serialisation and deserialisation code
	 */
	
	@Persist
	public void savePrepare()
	{
		mapSerialisationAdaptor = new PairwiseHomologyFilesMapSerialisationAdaptor(this.map);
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
		// updateMap keeps a loaded descriptor only for pairs in the loaded speciesPairs that still
		// match speciesList. If toMap returned null, every pair is empty.
		this.map = this.mapSerialisationAdaptor.toMap();
		// The loaded species list is new, so this data set starts listening to it here.
		this.speciesList.addCollectionListener(this);
		updateMap();
	}
	
}
