package garvotra.phylogeny.test;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import jbil.common.Pair;
import jbil.util.RandomUtilities;

import junit.framework.TestCase;

import garvotra.io.phylogeny.NewickTreeParser;
import garvotra.io.sequence.PairwiseHomologyFileParser;
import garvotra.multispecies.Gene;
import garvotra.multispecies.GeneList;
import garvotra.multispecies.HomologyGraph;
import garvotra.multispecies.MetaGene;
import garvotra.multispecies.MetaGeneList;
import garvotra.multispecies.Species;
import garvotra.multispecies.SpeciesGenePairFactory;
import garvotra.multispecies.SpeciesList;
import garvotra.phylogeny.BinaryCTMCEvolutionaryModel;
import garvotra.phylogeny.PhyloTree;
import garvotra.project.PairwiseHomologyDataSet;
import garvotra.project.PairwiseHomologyFileDescriptor;
import garvotra.rv.DiscreteDomain;

import org.apache.commons.lang.ArrayUtils;

/**
 * This class checks the conservation of
 * modules across multiple species using an
 * Evolutionary Change (EC) score.
 */
public class ModuleConservationTest extends TestCase {
	
	/** Add genes to a species instance based on
	 * gene ids loaded from a file. Genes will 
	 * be created based on the ids and added to 
	 * the species gene ordered list. 
	 * The first line of the file is skipped and
	 * each following gene id is assumed to be a 
	 * separate line. 
	 * @param species the species instance 
	 * to add genes to.
	 * @param geneIdFile a file containing ids 
	 * (each one in a separate line) of the genes 
	 * that will be added.
	 * @throws IOException if something goes wrong 
	 * while reading the file.
	 */
	private void addGenesFromIdFile(Species species, String geneIdFile) throws IOException {
		// The first line is treated as a header and skipped; every later line is taken as one gene
		// id.
		BufferedReader br = new BufferedReader(new FileReader(geneIdFile));
		br.readLine();
		String id = null;
		while((id = br.readLine()) != null) {
			try {
				// A rejected gene does not stop the read, so ids after it are still added.
				species.getGeneList().add(new Gene(id));
			} catch (IllegalArgumentException iae) {
				// just redudant genes
			}
		}
	}

	/** Obtain a gene homology graph from the specified 
	 * homology file. The file is expected to refer
	 * to exactly the 2 species in the specified pair.
	 * If the file contains any other species identifier,
	 * an {@link IllegalStateException} will be raised.
	 * Genes found in the file that are not yet in the
	 * gene list of their species are added to it.
	 * @param species the species pair that is the subject
	 * of this pairwise homology graph.
	 * @param colour the colour given to the edges of the graph.
	 * @param homologyFileName the file with pairwise homology results.
	 * @return a gene-homology graph corresponding to the
	 * edges in the specified file. Genes of either species
	 * that have no edges are added as isolated vertices.
	 * @throws IOException if something occurs while reading
	 * from the file.
	 * @throws ParseException if something goes wrong while
	 * trying to parse the homology graph file.
	 */
	private HomologyGraph getHomologyGraph(Pair<Species, Species> species, int colour, String homologyFileName) 
	throws IOException, ParseException {
		
		PairwiseHomologyFileParser phfp = new PairwiseHomologyFileParser(homologyFileName);
		HomologyGraph stubHG = new HomologyGraph();
		// This counts, per side of the pair, the genes this file added to the species gene lists;
		// the totals are printed at the end.
		int[] ng = new int[2];
		while(!phfp.finished()) {
			phfp.readNextCluster();
			
			Species[] clusterSpecies = new Species[2];
			
			List<Pair<Species, Gene>>[] clusterGenes = new ArrayList[2];
			clusterGenes[0] = new ArrayList<Pair<Species, Gene>>();
			clusterGenes[1] = new ArrayList<Pair<Species, Gene>>();
			
			List<Boolean>[] clusterOrthologues = new ArrayList[2];
			clusterOrthologues[0] = new ArrayList<Boolean>();
			clusterOrthologues[1] = new ArrayList<Boolean>();
			
			// Side i of a cluster may name either species of the pair. An id matching neither
			// gives null, which fails the check below and aborts the whole load.
			for(int i = 0; i < 2; i++) {
				clusterSpecies[i] = 
					phfp.cluster.species[i].equals(species.first.getId())? species.first: 
						phfp.cluster.species[i].equals(species.second.getId())? species.second: 
							null;
				
				if(!species.contains(clusterSpecies[i])) {
					throw new IllegalStateException(
							"The homology file contains an innappropriate species identifier (" + phfp.cluster.species[i] + ").\n" +
							"Expected species identifiers are '" + species.first.getId() + "'" + 
							" and '" + species.second.getId() + "'.\n" +
							"The operation will be aborted."
					);
				}
				
				for(int j = 0; j < phfp.cluster.genes[i].size(); j++) {
					String geneId = phfp.cluster.genes[i].get(j);
					Gene gene = null;
					// If the gene is already known, that existing instance is reused so graph
					// vertices and gene-list entries refer to the same object.
					if(clusterSpecies[i].getGeneList().contains(geneId)) {
						gene = clusterSpecies[i].getGeneList().get(geneId);
					} else {
						gene = new Gene(geneId);
						try {
							clusterSpecies[i].getGeneList().add(gene);
							// This is only reached when the add succeeded, so ng never counts a
							// rejected id.
							ng[i]++;
						} catch(IllegalArgumentException iae) {
							// same id
						}
					}
					clusterGenes[i].add(SpeciesGenePairFactory.getInstance().createPair(clusterSpecies[i], gene));
					// The orthologue flag is stored at the same index j as its gene, and the two
					// lists must stay aligned.
					clusterOrthologues[i].add(phfp.cluster.orthologues[i].get(j));
				}
			}
			
			// rules:
			// 	1) genes of species 0 must always be in the graph, 
			//	even if they have no paralogues in their own species
			//	nor are orthologous to genes in species 1.
			// 	2) similar rules hold for species 1 (however
			//	they can only have paralogues in their own
			//	species or orthologues in species 0).
			for(int i = 0; i < 2; i++) {
				// Each gene becomes a vertex even without edges. Every pair of genes on the same
				// side gets one paralogue edge, because k < j visits each unordered pair once. For
				// example, three genes give the edges 0-1, 0-2 and 1-2.
				for(int j = 0; j < clusterGenes[i].size(); j++) {
					stubHG.addVertex(clusterGenes[i].get(j));
					
					for(int k = 0; k < j; k++) 
						try {
							stubHG.addParalogueEdge(
									clusterGenes[i].get(k), 
									clusterGenes[i].get(j), 
									colour
							);
						} catch(IllegalArgumentException iae) {
							// A rejected edge is only printed; the rest of the cluster is still
							// processed.
							iae.printStackTrace();
						}

					// Orthologue edges are added only while handling side 1, when every side-0
					// gene is already a vertex. Every flagged side-0 gene is joined to every
					// flagged side-1 gene, so 2 flagged genes against 3 flagged genes give 6
					// edges.
					if(i == 1 && clusterOrthologues[i].get(j)) {
						for(int k = 0; k < clusterGenes[0].size(); k++)
							if(clusterOrthologues[0].get(k))
								try {
									stubHG.addOrthologueEdge(
											clusterGenes[0].get(k), 
											clusterGenes[1].get(j), 
											colour
									);
								} catch(IllegalArgumentException iae) {
									iae.printStackTrace();
								}

					} 
				}
				
			}
						
		}
		for(int i = 0; i < 2; i++)
			System.out.println(" ng[" + i + "] = " + ng[i]);
		int k = 0;
		// Genes already in the species list but absent from this file are added as isolated
		// vertices. These include genes added while reading other homology files.
		for(Gene g: species.first.getGeneList()) {
			Pair<Species, Gene> sg = SpeciesGenePairFactory.getInstance().createPair(species.first, g);
			if(!stubHG.containsVertex(sg)) {
				stubHG.addVertex(sg);
				k++;
			}
		}
		System.out.println("Adding to stubHG " + k + " isolated edges of " + species.first.getId());
		
		k = 0;
		for(Gene g: species.second.getGeneList()) {
			Pair<Species, Gene> sg = SpeciesGenePairFactory.getInstance().createPair(species.second, g);
			if(!stubHG.containsVertex(sg)) {
				stubHG.addVertex(sg);
				k++;
			}
		}
		System.out.println("Adding to stubHG " + k + " isolated edges of " + species.second.getId());
		
		return stubHG;
	}
	
	/** Load genes from a module contained in a file. Each
	 * gene is part of the species gene list and it is 
	 * given in a separate line. Genes not contained in the
	 * gene list are ignored.
	 * @param species the species for which this module applies.
	 * @param moduleFileName the file with the module contents.
	 * @return a list of genes in the file that belong to the species.
	 * @throws IOException if something goes wrong with the file
	 * contents.
	 */
	private GeneList loadModule(Species species, String moduleFileName) throws IOException {
		BufferedReader br = new BufferedReader(new FileReader(moduleFileName));
		br.readLine();
		String id = null;
		GeneList ret = new GeneList();
		while((id = br.readLine()) != null) {
			// Ids unknown to the species are dropped without notice, so the module can be smaller
			// than the file.
			if(species.getGeneList().contains(id)) {
				try {
					ret.add(species.getGeneList().get(id));
				} catch(Exception e) { 
					// will not happen!
				}
			}
		}
		br.close();
		return ret;
	}
	
	/** Create a boolean matrix where each row represents
	 * a species and each column corresponds to a metagene
	 * touched by any of the modules. <code>true</code> indicates
	 * that the species module has a gene in that metagene.
	 * @param hs the human species instance.
	 * @param hgl the human module.
	 * @param hgm the human gene map.
	 * @param ms the mouse species instance.
	 * @param mgl the mouse module.
	 * @param mgm the mouse gene map.
	 * @param ys the yeast species instance.
	 * @param ygl the yeast module.
	 * @param ygm the yeast gene map.
	 * @param metaGenes the metagene list.
	 * @return a matrix containing the values of the metagene data.
	 */
	private Boolean[][] toBooleanMatrix(Species hs, GeneList hgl, int[] hgm, Species ms, GeneList mgl, int[] mgm, Species ys, GeneList ygl, int[] ygm, MetaGeneList metaGenes) {
		
		// The map takes a gene's position in the species gene list to its metagene index, so hix
		// holds one metagene index per module gene.
		int hix[] = new int[hgl.size()];
		for(int i = 0; i < hgl.size(); i++) {
			hix[i] = hgm[hs.getGeneList().indexOf(hgl.get(i))];
		}
		int mix[] = new int[mgl.size()];
		for(int i = 0; i < mgl.size(); i++) {
			mix[i] = mgm[ms.getGeneList().indexOf(mgl.get(i))];
		}
		
		int yix[] = new int[ygl.size()];
		for(int i = 0; i < ygl.size(); i++) {
			yix[i] = ygm[ys.getGeneList().indexOf(ygl.get(i))];
		}
				
		// The merge below needs all three index arrays in ascending order.
		Arrays.sort(hix);
		Arrays.sort(mix);
		Arrays.sort(yix);
		
		int i = 0;
		int k = 0;
		// last starts below every index, -1 of genes in no metagene included.
		int hk = 0, mk = 0, yk = 0, last = Integer.MIN_VALUE;
		List<Integer> ixList = new ArrayList<Integer>();
		// merge the sorted metagene indices of the three modules, without repetitions
		while(hk < hix.length || mk < mix.length || yk < yix.length) {
			int hmx = hk < hix.length? hix[hk] : Integer.MAX_VALUE;
			int mmx = mk < mix.length? mix[mk] : Integer.MAX_VALUE;
			int ymx = yk < yix.length? yix[yk] : Integer.MAX_VALUE;
			
			if(hk < hix.length && hmx <= mmx && hmx <= ymx) {
				if(hmx > last){
					ixList.add(hmx);
					last = hmx;
				}
				hk++;
			} else if(mk < mix.length && mmx <= hmx && mmx <= ymx) {
					if(mmx > last) {
						ixList.add(mmx);
						last = mmx;
					}
					mk++;
				} else if(yk < yix.length && ymx <= hmx && ymx <= mmx) {
						if(ymx > last) {
							ixList.add(ymx);
							last = ymx;
						}
						yk++;
					}
		}
				
		// ixs is strictly ascending, with one entry per distinct metagene touched by any module.
		int[] ixs = ArrayUtils.toPrimitive(ixList.toArray(new Integer[0]));
						
		boolean hcont[] = new boolean[ixs.length];
		Arrays.fill(hcont, false);
		for(i = 0; i < hix.length; i++) {
			int p = -1;
			// This finds the column of ixs that holds this gene's metagene.
			for(p = 0; ixs[p] != hix[i]; p++);
			hcont[p] = true;
		}
		
		boolean mcont[] = new boolean[ixs.length];
		Arrays.fill(mcont, false);
		for(i = 0; i < mix.length; i++) {
			int p = -1;
			for(p = 0; ixs[p] != mix[i]; p++);
			mcont[p] = true;
		}
		
		boolean ycont[] = new boolean[ixs.length];
		Arrays.fill(ycont, false);
		for(i = 0; i < yix.length; i++) {
			int p = -1;
			for(p = 0; ixs[p] != yix[i]; p++);
			ycont[p] = true;
		}
		
		// Row 0 is human, row 1 is mouse and row 2 is yeast, the order ecScore relies on. In the
		// example above, human {2,5} gives row 0 = {true, false, true}.
		Boolean[][] ret = new Boolean[3][ixs.length];
		for(int j = 0; j < ixs.length; j++) {
			ret[0][j] = hcont[j];
			ret[1][j] = mcont[j];
			ret[2][j] = ycont[j];
		}
		return ret;
	}
	
	private GeneList randomModule(Species spec, int len) {
		GeneList ret = new GeneList();
		// The random module has the same size as the real module it is compared against.
		int gix[] = RandomUtilities.pickAtRandom(len, spec.getGeneList().size());
		for(int i: gix) ret.add(spec.getGeneList().get(i));
		return ret;
	}

	/** Compute the EC score for modules in a set of species.
	 * The rows of the <code>modules</code> boolean matrix
	 * correspond to human, mouse and yeast, in that order;
	 * each column is attached to the tree leaves and its
	 * likelihood is computed under a binary CTMC model.
	 * @param tree the phylogeny of the species.
	 * @param alpha the alpha rate of the evolutionary model.
	 * @param beta the beta rate of the evolutionary model.
	 * @param modules the boolean matrix of the modules.
	 * @return the EC score of the modules, i.e., the product
	 * of the likelihoods of all the columns.
	 */	
	private double ecScore(PhyloTree tree, double alpha, double beta, Boolean[][] modules) {
		// One map is reused for every column. Its keys must match the leaf labels of the tree.
		HashMap<String, Boolean> pdMap = new HashMap<String, Boolean>();
		DiscreteDomain<Boolean> bd = DiscreteDomain.getFactory().createBooleanDomain();
		BinaryCTMCEvolutionaryModel bctmc = new BinaryCTMCEvolutionaryModel(alpha, beta);
		
		double lkhood = 1.0;
		
		// With no columns, the score stays 1.0.
		for(int j = 0; j < modules[0].length; j++) {
			pdMap.put("human", modules[0][j]);
			pdMap.put("mouse", modules[1][j]);
			pdMap.put("yeast", modules[2][j]);
			
			tree.attachPhylogenyData(pdMap);
			
			// The score is the product of the per-column likelihoods, so each metagene column
			// multiplies into it.
			lkhood *= bctmc.dataLikelihood(tree, bd);
		}
		
		return lkhood;
	}
	
	/** Load three modules from three species and check
	 * for conservation. For now, we assume the species 
	 * are human, mouse and yeast in that order, meaning
	 * that their indices are 0, 1, 2, respectively. 
	 * Modules are read from 'gogenes/human_<term-name>.tsv',
	 * 'gogenes/mouse_<term-name>.tsv' and
	 * 'gogenes/yeast_<term-name>.tsv'.
	 */
	public void testGOConservation() {
		try {
			final String[] goterm = { "heat_shock", "trna_process", "fatty_acid_biosynth" };
			
			SpeciesList speciesList = new SpeciesList();
			Species human = new Species("human", "human");
			
			Species mouse = new Species("mouse", "mouse");
			
			Species yeast = new Species("yeast", "yeast");
			speciesList.add(human);
			speciesList.add(mouse);
			speciesList.add(yeast);

			PairwiseHomologyDataSet pairwiseHomologyDataSet = new PairwiseHomologyDataSet(speciesList);
			
			File humanMouseHomologyFile = new File("/Users/researcher/Documents/PhD/data/gogenes/human_mouse_homology.csv");
			PairwiseHomologyFileDescriptor humanMousePHFD = 
				new PairwiseHomologyFileDescriptor(new Pair<String, String>("human", "mouse"), humanMouseHomologyFile);
			// The colour equals the pair index, so edges from the three files can be told apart in
			// the graphs.
			humanMousePHFD.setHomologyGraph(
					getHomologyGraph(pairwiseHomologyDataSet.getSpeciesPair(0), 0, humanMouseHomologyFile.getAbsolutePath())
			);
			pairwiseHomologyDataSet.set(
					pairwiseHomologyDataSet.getSpeciesPair(0),
					humanMousePHFD
			);
			
			File humanYeastHomologyFile = new File("/Users/researcher/Documents/PhD/data/gogenes/human_yeast_homology.csv");
			PairwiseHomologyFileDescriptor humanYeastPHFD = 
				new PairwiseHomologyFileDescriptor(new Pair<String, String>("human", "yeast"), humanYeastHomologyFile);
			humanYeastPHFD.setHomologyGraph(
					getHomologyGraph(pairwiseHomologyDataSet.getSpeciesPair(1), 1, humanYeastHomologyFile.getAbsolutePath())
			);
			pairwiseHomologyDataSet.set(
					pairwiseHomologyDataSet.getSpeciesPair(1),
					humanYeastPHFD
			);

			File mouseYeastHomologyFile = new File("/Users/researcher/Documents/PhD/data/gogenes/mouse_yeast_homology.csv");
			PairwiseHomologyFileDescriptor mouseYeastPHFD = 
				new PairwiseHomologyFileDescriptor(new Pair<String, String>("mouse", "yeast"), mouseYeastHomologyFile);
			mouseYeastPHFD.setHomologyGraph(
					getHomologyGraph(pairwiseHomologyDataSet.getSpeciesPair(2), 2, mouseYeastHomologyFile.getAbsolutePath())
			);
			pairwiseHomologyDataSet.set(
					pairwiseHomologyDataSet.getSpeciesPair(2),
					mouseYeastPHFD
			);

			// Metagenes are taken only after all three pairwise graphs are set.
			MetaGeneList metaGenes = pairwiseHomologyDataSet.getMetaGenes();
			
			// The maps are sized only after every homology file is loaded, because loading can add
			// genes to the lists. -1 marks a gene that belongs to no metagene.
			int[] humanMap = new int[human.getGeneList().size()];
			int[] mouseMap = new int[mouse.getGeneList().size()];
			int[] yeastMap = new int[yeast.getGeneList().size()];
			Arrays.fill(humanMap, -1);
			Arrays.fill(mouseMap, -1);
			Arrays.fill(yeastMap, -1);
			int i = 0;
			int h = 0, y = 0, m = 0;
			// i is the position of the metagene in the list, and it is the value stored in the
			// maps.
			for(MetaGene mg: metaGenes) {
				for(Pair<Species, Gene> mgc: mg) {
					if(mgc.first.equals(human)) {
						if(human.getGeneList().contains(mgc.second)) {
							humanMap[human.getGeneList().indexOf(mgc.second)] = i;
							h++;
						}
					} else if(mgc.first.equals(mouse)) {
						if(mouse.getGeneList().contains(mgc.second)) {
							mouseMap[mouse.getGeneList().indexOf(mgc.second)] = i;
							m++;
						}
					} else if(mgc.first.equals(yeast)) {
						if(yeast.getGeneList().contains(mgc.second)) {
							yeastMap[yeast.getGeneList().indexOf(mgc.second)] = i;
							y++;
						}
					} 
				}
				i++;
			}

			System.out.println("Total: " + metaGenes.size() + " metagenes.");
			System.out.println("hgc=" + human.getGeneList().size() + "   h=" + h);
			System.out.println("mgc=" + mouse.getGeneList().size() + "   m=" + m);
			System.out.println("ygc=" + yeast.getGeneList().size() + "   y=" + y);
			// The leaf labels must equal the species keys used in ecScore. Each leaf lies at
			// distance 4 from the root (1+3 for human and mouse, 4 for yeast).
			PhyloTree tree = NewickTreeParser.parseString("((human:1,mouse:1):3,yeast:4);");
			double alpha = 0.01, beta = 0.01;
			int nRand = 1000;
			for(int g = 0; g < goterm.length; g++) {
				GeneList humanModule = loadModule(human, "/Users/researcher/Documents/PhD/data/gogenes/human_" + goterm[g] + ".tsv");
				System.out.println("Human " + goterm[g] + " module has " + humanModule.size() + " genes");
				GeneList mouseModule = loadModule(mouse, "/Users/researcher/Documents/PhD/data/gogenes/mouse_" + goterm[g] + ".tsv");
				System.out.println("Mouse " + goterm[g] + " module has " + mouseModule.size() + " genes");
				GeneList yeastModule = loadModule(yeast, "/Users/researcher/Documents/PhD/data/gogenes/yeast_" + goterm[g] + ".tsv");
				System.out.println("Yeast " + goterm[g] + " module has " + yeastModule.size() + " genes");
				Boolean[][] bmx = toBooleanMatrix(human, humanModule, humanMap, mouse, mouseModule, mouseMap, yeast, yeastModule, yeastMap, metaGenes);
				double targetScore = ecScore(tree, alpha, beta, bmx);
				System.out.println("Target score for " + goterm[g] + " = " + targetScore);
				// Random modules that score at least the target are counted. The p-value is
				// countBetter/nRand, so 37 of 1000 gives 0.037, and the smallest non-zero value is
				// 0.001.
				int countBetter = 0;
				for(int r = 0; r < nRand; r++) {
					GeneList randHumanModule = randomModule(human, humanModule.size());
					GeneList randMouseModule = randomModule(mouse, mouseModule.size());
					GeneList randYeastModule = randomModule(yeast, yeastModule.size());
					bmx = toBooleanMatrix(human, randHumanModule, humanMap, mouse, randMouseModule, mouseMap, yeast, randYeastModule, yeastMap, metaGenes);

					double score = ecScore(tree, alpha, beta, bmx);
					if(score >= targetScore) 
						countBetter++;
				}
				System.out.println(goterm[g]+" p-value("+targetScore+")="+((double) countBetter/nRand));
			}

		} catch(IOException ioe) {
			ioe.printStackTrace();
			fail(ioe.toString());
		} catch(ParseException pe) {
			pe.printStackTrace();
			fail(pe.toString());
		} catch (garvotra.io.phylogeny.ParseException e) {
			e.printStackTrace();
			fail(e.toString());
		}
	}
	
	public static void main(String[] args) {
		ModuleConservationTest test = new ModuleConservationTest();
		test.testGOConservation();
	}
	
}
