package garvotra.io.sequence;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Iterable representation of a Pairwise Homology file.
 */
public class PairwiseHomologyFileParser {

	/**
	 * Information about a single homology cluster (pairwise)
	 */
	public class HomologyCluster {
		// Organism identifiers
		public String[] species;

		// Gene identifiers (names)
		public List<String>[] genes;

		// Whether the gene is an orthologue of any other gene in other species in this same cluster
		public List<Boolean>[] orthologues;

		// Current cluster size
		public int length;

		/**
		 * Create a new Homology cluster object
		 */
		private HomologyCluster(){

			// null marks a species not yet set
			species = new String[2];
			// Slots fill in the order species first appear within this cluster. Index 0 here need
			// not match index 0 in the parser's speciesIds, e.g. when a cluster opens with the
			// second species.
			species[0] = null;
			species[1] = null;

			// Init the gene and orthologue lists
			genes = new ArrayList[2];
			genes[0] = new ArrayList<String>();
			genes[1] = new ArrayList<String>();

			orthologues = new ArrayList[2];
			orthologues[0] = new ArrayList<Boolean>();
			orthologues[1] = new ArrayList<Boolean>();
		}

		/**
		 * Add a gene to this homology cluster (at most 2 different species allowed)
		 * @param spec species identifier
		 * @param gene gene identifier
		 * @param orthologue whether this gene has at least one orthologue in the other
		 * species
		 */
		private void add (String spec, String gene, boolean orthologue){

			// Null species identifiers are not allowed
			if(spec == null)
				throw new IllegalArgumentException ("NULL Species identifier");

			// Find correct species index
			int sn;
			// The second slot is taken only by an id different from the first, so the two slots
			// never hold the same species.
			if(species[0] == null){
				species[0] = spec;
				sn = 0;
			} else if (species[1] == null && ! species[0].equals(spec)){
				species[1] = spec;
				sn = 1;
			} else if (species[0].equals(spec)){
				sn = 0;
			} else if (species[1].equals(spec)){
				sn = 1;
			} else {
				throw new IllegalArgumentException ("Invalid species identifier '" +
						spec + "'. Expecting '" + species[0] + "' or '" + species[1] + "'.");
			}

			// Add the gene & flag to correct species
			genes[sn].add(gene);
			// genes and orthologues grow together, so index i in both refers to the same gene.
			orthologues[sn].add(orthologue);
			length++;

		}

	}


	// Possible states of the parser automaton
	private static final int 
			ST_ERR = -1,
			ST_WAIT = 0,
			ST_INCLUSTER = 1,
			ST_END = 2;

	/** 
	 * Buffered reader associated with the input file.
	 */
	BufferedReader reader;

	// 1-lookahead line
	private String LALine = null;

	// Automaton current state
	private int state;

	// Line number (starting from 0). Line being read (i.e., with locker reading or processed)
	private int lineno; 

	// Fields of line (1-lookahead)
	private String[] lafields;

	// Cluster number in line (1-lookahead)
	private int laclusterno;

	// Species identifier in line (1-lookahead)
	private String laspeciesid;

	// Gene ID in line (1-lookahead)
	private String lageneid;

	// Line orthologue flag (1-lookahead)
	private boolean laorthologue;

	// Identifiers of the two species in this file. null if not set yet.
	private String[] speciesIds;

	// Identifier of the current cluster being parsed
	private int currentClusterNo;

	// Cluster just read from this file
	public HomologyCluster cluster = null;

	// New cluster being loaded (building)
	private HomologyCluster newCluster = null;

	/**
	 * Initializes the parser for a given filename
	 * @param filename
	 * @throws IOException 
	 */
	public PairwiseHomologyFileParser(String filename) throws IOException {
		this(new File(filename));
	}

	/**
	 * Initializes the parser for a given file
	 * @param file
	 * @throws IOException 
	 */
	public PairwiseHomologyFileParser(File file) throws IOException {

		// Open the file for scanning
		this.reader = new BufferedReader(new FileReader(file));

		lineno = 0;
		
		init();

	}

	/**
	 * Init the parser fields
	 * @throws IOException 
	 */
	private void init() throws IOException {

		consumeLA();

		// Empty file
		if(peekLA() == null) {
			state = ST_END;
			return;
		}
		else {
			// speciesIds exists only for a non-empty file, which is also the only case where
			// splitLA can run.
			speciesIds = new String[2];
			speciesIds[0] = null;
			speciesIds[1] = null;
			// Starting at 0 means the first cluster must be numbered 1.
			currentClusterNo = 0;
			state = ST_WAIT;
		}
	}

	/**
	 * Read the 1-lookahead locker without consuming it
	 * @return the 1-lookahead locker
	 */
	private final String peekLA(){
		return LALine;
	}

	/**
	 * Consume this 1-lookahead locker 
	 * @throws IOException
	 */
	private final void consumeLA() throws IOException{
		LALine = reader.readLine();
		// The file is closed once it has been read to its end.
		if(LALine != null)
			lineno++;
		else
			reader.close();
	}	

	/**
	 * Check if parsing is complete
	 * @return true if parsing is complete or if an error occured; false otherwise
	 */
	public boolean finished(){
		return state == ST_END || state == ST_ERR;
	}

	/**
	 * Reads a line from the peek locker into the laclusterno, laspeciesid, lageneid
	 * and laorthologue fields.
	 * @throws ParseException
	 */
	private void splitLA() throws ParseException, IOException{

		// Trailing empty fields are dropped, so a line ending in a tab with an empty fourth field
		// counts as 3 fields and is not marked orthologue.
		lafields = peekLA().split("\t");

		if (lafields.length < 3 || lafields.length > 4){
			state = ST_ERR;
			reader.close();
			cluster = null;
			throw new ParseException("At line " + lineno + ": Invalid number of lafields (" + lafields.length + ")", lineno);
		}

		// Read the cluster identifier field
		try {
			// parseInt accepts no surrounding spaces, so " 1" is rejected.
			laclusterno = Integer.parseInt(lafields[0]);
		} catch (NumberFormatException nfe){
			state = ST_ERR;
			reader.close();
			cluster = null;
			throw new ParseException("At line " + lineno + ": Expecting cluster no. Found '" + lafields[0] + "'.", lineno);
		}

		// The species check covers the whole file: any third id on any line is an error.
		laspeciesid = lafields[1];
		// Proccess the species identifier field (species ID allowed = id0, id1, null (setup id0)). 
		if (speciesIds[0] == null) {

			// Init id0
			speciesIds[0] = laspeciesid;

		} else if(speciesIds[1] == null && ! speciesIds[0].equals(laspeciesid)){

			// Init id1
			speciesIds[1] = laspeciesid;

		} else if (! speciesIds[0].equals(laspeciesid) && ! speciesIds[1].equals(laspeciesid)){

			// Invalid species id given!
			state = ST_ERR;
			reader.close();
			cluster = null;
			// cluster is cleared on format errors so a caller does not read a stale cluster.
			throw new ParseException("At line " + lineno + ": Unexpected species identifier '" + laspeciesid + "'. Expecting '" + speciesIds[0] + "' or '" + speciesIds[1] + "'.", lineno);

		}

		// Record gene id
		lageneid = lafields[2];

		// A 4th field marks an orthologue
		if (lafields.length == 4)
			laorthologue = true;
		else
			laorthologue = false;

	}

	/**
	 * Builds one cluster per call into cluster. A line from the next cluster is left unconsumed as
	 * lookahead. In ST_WAIT that line is split twice, which repeats the same field checks and
	 * species setup.
	 */
	public void readNextCluster() throws ParseException, IOException {

		// Error condition
		if(state == ST_ERR){
			throw new ParseException("Error at line " + lineno, lineno);
		}

		// Do not read any more lines
		if(state == ST_END){
			throw new ParseException("At line " + lineno + ": EOF reached. No more clusters to read.", lineno);
		}

		// Wait state
		if(state == ST_WAIT){

			// Read cluster number and species id and store in laclusterno and laspeciesid
			splitLA();

			// Check cluster no. First cluster must be numbered 1 and each cluster must be
			// numbered exactly a unit greater than the previous
			if(laclusterno != currentClusterNo+1){
				// The error here leaves cluster holding the previously returned cluster.
				state = ST_ERR;
				reader.close();
				throw new ParseException("At line " + lineno + ": Invalid (or out-of-order) cluster no. Expecting " + (currentClusterNo+1) + ". Found " + laclusterno + ".", lineno);
			}

			// Update current cluster number
			currentClusterNo = laclusterno;
			state = ST_INCLUSTER;
			// A fresh object per cluster, so a cluster handed out earlier is never modified
			// afterwards.
			newCluster = new HomologyCluster();

		}

		// In cluster state
		while(state == ST_INCLUSTER){

			// Read cluster number and species id and store in laclusterno and laspeciesid
			splitLA();

			// Cluster member
			if(laclusterno == currentClusterNo){
				newCluster.add(laspeciesid, lageneid, laorthologue);

				// Consume current line
				consumeLA();

				// EOF reached. Indicate processing complete
				if(peekLA() == null){
					// The end of the file completes the last cluster in the same call.
					cluster = newCluster;
					state = ST_END;
				}
			}

			// Otherwise, it's the next cluster being read (line kept for the next call)
			else {
				// The next call's ST_WAIT step requires this line's number to be exactly one more
				// than the current one, e.g. 3 followed by 5 is rejected.
				cluster = newCluster;
				state = ST_WAIT;
			}

		}

	}
}
