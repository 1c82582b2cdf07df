package garvotra.io.sequence;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.util.Vector;

import garvotra.multispecies.HomologyGraph;

/**
 * Parses a table text file in InParanoid format (no orthology calculation 
 * is performed during this parsing).
 */
public class InParanoidTableParser {


	/**
	 * Add a parsed cluster to the graph (currently does nothing).
	 * @param graph graph to add the cluster to
	 * @param clusterGenes genes of the cluster, per species
	 * @param clusterOrthologues main orthologue flags of the cluster genes, per species
	 */
	private static void addClusterToGraph(HomologyGraph graph, Vector<String>[] clusterGenes,
										  Vector<Boolean>[] clusterOrthologues) {
		
	}

	/**
	 * Parse a given file in InParanoid format and create a Graph object that represents it.
	 * 
	 * @param fileName name of the file to parse
	 * @param graph graph to add the contents to 
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static HomologyGraph parseTableTextFile(String fileName, HomologyGraph graph) throws FileNotFoundException, IOException {
 
		// Default tokenizer syntax puts numeric fields in nval and word fields in sval. With
		// eolIsSignificant, each line end arrives as TT_EOL, which ends the field loop.
		FileReader reader = new FileReader(fileName);
		StreamTokenizer tokenizer = new StreamTokenizer(reader);
		tokenizer.eolIsSignificant(true);
		// nspecies counts the distinct species file names seen so far (0 to 2). speciesno picks
		// the list that gets the current line's gene.
		int clusterno = 0, speciesno = 0, fieldno, nspecies = 0;
		String genename = null;
		// Only two species per file are supported, matching the two-slot cluster arrays.
		String[] seqfilenames = new String[]{ "", "" };
		Vector<String>[] clusterGenes = new Vector[2];
		Vector<Boolean>[] clusterOrthologues = new Vector[2];

		for(int i =0; i<2; i++){
			clusterGenes[i] = new Vector<String>();
			clusterOrthologues[i] = new Vector<Boolean>();
		}
			
		
		// Iterate all lines
		while(tokenizer.nextToken() != StreamTokenizer.TT_EOF){ 
			// Field positions on a line: 0 cluster, 1 bootstrap, 2 species file, 3 score, 4 gene,
			// 5 optional main-orthologue mark.
			fieldno = 0;
			boolean mainorthologue = false;
			
			// Iterate all fields of current line
			do {
				switch(fieldno){
				
				case 0: // Cluster number. If this is a new cluster, do some processing
					// A change of cluster number closes the previous cluster. The lines of one
					// cluster must therefore be contiguous, and a number that reappears later
					// starts a fresh cluster.
					if(clusterno != (int) tokenizer.nval) {
						
						// clusterno is still 0 before the first cluster, so nothing is passed on
						// for the first line.
						if (clusterno > 0) // Next to the first. Fine!
							addClusterToGraph(graph, clusterGenes, clusterOrthologues);

						clusterno = (int) tokenizer.nval;			
						clusterGenes[0].removeAllElements();
						clusterGenes[1].removeAllElements();
						clusterOrthologues[0].removeAllElements();
						clusterOrthologues[1].removeAllElements();
					}
					break;
				case 1: // Discard bootstrap info
					break;
				case 2: // Species (or more exactly, fasta filename for the species)
					
					switch(nspecies) {
						case 0: // First species in this file
							// The first species file name seen fixes index 0 for the whole file.
							seqfilenames[nspecies++] = tokenizer.sval;
							speciesno = 0;
							break;
							
						case 1: // Second species in this file
							// A line naming the first species leaves speciesno at 0, the value set
							// on the earlier lines.
							if(!tokenizer.sval.equals(seqfilenames[0])) {
								seqfilenames[nspecies++] = tokenizer.sval;
								speciesno = 1;
							}
							break;
							
						// A third distinct species file name rejects the whole file.
						case 2: // Current species should match some of the other 2
							if(tokenizer.sval.equals(seqfilenames[0]))
								speciesno = 0;
							
							else if(tokenizer.sval.equals(seqfilenames[1]))
								speciesno = 1;
							
							else {
								reader.close();
								throw new IOException("(ERROR) Invalid InParanoid file:\n" +
										"        species filename '" + tokenizer.sval + 
										"' differs from other previous two.");
							}
					
					}
					break;
					
				case 3: // Score. Discard it
					break;
				case 4: // Gene name
					genename = tokenizer.sval;
					break;

				case 5: // Main orthologue
					// Any token in the sixth position sets the flag; its content is not examined.
					mainorthologue = true;			
				}
				
				
				// Continue with next field on line
				fieldno++;
				// The token read here is tested by the loop condition. The outer nextToken then
				// reads the first token of the following line.
				tokenizer.nextToken();
			
			// Repeat until end-of-line or end-of-file
			} while (tokenizer.ttype != StreamTokenizer.TT_EOL && tokenizer.ttype != StreamTokenizer.TT_EOF);
			
			// Add gene to cluster
			clusterGenes[speciesno].add(genename);
			clusterOrthologues[speciesno].add(mainorthologue);
		
		}

		// Add last cluster
		if (clusterno > 0) // Next to the first. Fine!
			addClusterToGraph(graph, clusterGenes, clusterOrthologues);
		
		reader.close();
		// The graph passed in is returned, so callers may chain on it.
		return graph;
	}
	
	/** 
	 * Create a new Graph from a given InParanoid table file
	 * 
	 * @param fileName path of file to parse
	 */
	public static HomologyGraph parseTableTextFile(String fileName) throws FileNotFoundException, IOException {
		HomologyGraph ret = new HomologyGraph();
		return parseTableTextFile(fileName, ret);
	}

}
