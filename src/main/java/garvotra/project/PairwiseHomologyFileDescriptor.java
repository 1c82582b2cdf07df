package garvotra.project;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import jbil.common.Pair;

import garvotra.multispecies.HomologyGraph;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.load.Commit;
import org.simpleframework.xml.load.Complete;
import org.simpleframework.xml.load.Persist;
import org.simpleframework.xml.load.PersistenceException;
import org.simpleframework.xml.load.Validate;

/**
 * Contains all metadata information of a viable pairwise homology map file
 * 
 *
 */
@Root
public class PairwiseHomologyFileDescriptor {
	
	/** 
	 * The species pair 
	 */
	Pair<String, String> species;

	/**
	 *  The pairwise homology map file 
	 */
	private File homologyFile;

	/**
	 * Map each species ID of the species pair to a file used to convert
	 * its gene IDs. If the file is null, it is assumed that the gene IDs
	 * are already compatible.
	 */
	private Map<String, File> mapIdConversionFiles;
	/**
	 * The map field itself is not written. This adaptor carries its content under the element name
	 * mapIdConversionFiles: savePrepare fills it and loadCommit turns it back into the map.
	 */
	@Element(name="mapIdConversionFiles")
	private StringFileMapSerialisationAdaptor mapSerialisationAdaptor;
	
	/** 
	 * The actual homology graph  
	 */
	private HomologyGraph homologyGraph;
	
	/**
	 * Constructor to be used for serialisation
	 */
	public PairwiseHomologyFileDescriptor() {}

	
	/**
	 * Class constructor
	 * @param species
	 * @param homologyFile
	 */
	public PairwiseHomologyFileDescriptor(Pair<String, String> species, File homologyFile) {
		this(species, homologyFile, null);
	}
	
	/**
	 * Class constructor
	 * @param species
	 * @param homologyFile
	 * @param geneIdConversionFiles
	 */
	public PairwiseHomologyFileDescriptor(Pair<String, String> species, File homologyFile, Pair<File, File> geneIdConversionFiles) {
		setSpecies(species);
		setHomologyFile(homologyFile);
		// The map must exist before the two setter calls below put into it. setSpecies must run
		// before them too, because the setter checks each key against the species pair.
		this.mapIdConversionFiles = new HashMap<>();
		if (geneIdConversionFiles != null) {
			setGeneIdConversionFile(species.first, geneIdConversionFiles.first);
			setGeneIdConversionFile(species.second, geneIdConversionFiles.second);
		} else {
			// Both species get an entry even without conversion files, with a null file meaning
			// the gene IDs are already compatible.
			setGeneIdConversionFile(species.first, null);
			setGeneIdConversionFile(species.second, null);
		}
	}

	
	
	@Element
	public Pair<String, String> getSpecies() {
		return species;
	}

	@Element
	private void setSpecies(Pair<String, String> species) {
		if (species == null || species.first == null || species.second == null)
			throw new IllegalArgumentException("A pairwise homology file must refer to two non-null species.");
		this.species = species;
		
	}

	@Element
	public File getHomologyFile() {
		return homologyFile;
	}
	
	@Element
	public void setHomologyFile(File homologyFile) {
		if (homologyFile == null)
			throw new IllegalArgumentException("A pairwise homology file descriptor must refer to a non-null file.");
		this.homologyFile = homologyFile;
	}

	
	/**
	 * Retrieve the file associated to the passed species ID, if any
	 * @param speciesId
	 * @return
	 */
	public File getGeneIdConversionFile(String speciesId) {
			return mapIdConversionFiles.get(speciesId);
	}

	
	/**
	 * Set the file to be used to map the gene ID(s) of the species. If null,
	 * it is assumed that the gene ID(s) as specified in the 
	 * homology map file are already compatible.
	 * @param speciesId
	 * @param geneIdConversionFile
	 */
	public void setGeneIdConversionFile(String speciesId, File geneIdConversionFile) {
		// Only the two IDs of the species pair are accepted as keys, so the map never holds more
		// than two entries.
		if (!this.species.contains(speciesId))
			throw new IllegalArgumentException(
					"Invalid species identifier '" + 
					speciesId + "'.\nAllowed values are '" +
					this.species.first + "' and '" + 
					this.species.second + ".");
		mapIdConversionFiles.put(speciesId, geneIdConversionFile);
	}
	
	/**
	 * Retrieve the homology graph.
	 * 
	 * @return the homologyGraph
	 */
	public HomologyGraph getHomologyGraph() {
		return homologyGraph;
	}

	/**
	 * @param homologyGraph the homologyGraph to set
	 */
	public void setHomologyGraph(HomologyGraph homologyGraph) {
		this.homologyGraph = homologyGraph;
	}
	
	

	/**
	 * Prepare serialised form
	 */
	@Persist
	public void savePrepare() {
		// Rebuilt on every save so the written lists match the current map. A null file is written
		// as size 0 with no value.
		mapSerialisationAdaptor = new StringFileMapSerialisationAdaptor(mapIdConversionFiles);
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
			// Lists that do not match abort the load with a PersistenceException carrying the
			// adaptor's message.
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
		// Replaces the map with the rebuilt one, since the no-argument constructor never creates a
		// map. toMap gives null if any list was absent.
		mapIdConversionFiles = mapSerialisationAdaptor.toMap();
	}


}
