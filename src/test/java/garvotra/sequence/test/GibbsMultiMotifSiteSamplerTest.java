/*
 * Builds a reference motif model from identical 12-mer sites and samples a motif from it into each
 * of ten random DNA sequences at random positions. It feeds those sequences to the Gibbs
 * multi-motif sampler through named inputs, runs it, and prints the mean likelihood of the
 * reference and inferred models over their stored sequences, plus the joint log likelihood trace.
 * The class does not extend TestCase, so it runs through main and asserts nothing.
 */
package garvotra.sequence.test;

import java.util.ArrayList;
import java.util.List;

import jbil.sequence.AlphabetRegistry;
import jbil.sequence.DNAAlphabet;
import jbil.sequence.MarkovFixedLengthSequenceModel;
import jbil.sequence.Sequence;
import jbil.sequence.SequenceFactory;
import jbil.sequence.SequenceModel;
import jbil.sequence.Trie;
import jbil.util.ArrayPrinter;
import jbil.util.RandomManager;

import garvotra.sequence.GibbsMultiMotifSiteSampler;
import garvotra.util.SequenceUtils;

import umontreal.iro.lecuyer.rng.RandomStream;

public class GibbsMultiMotifSiteSamplerTest {

	// Gal80
	private static String[] sites9 = {
		// meco
		"caaaaactc",
		"gaaaaagca",

		// meca
		"caaaaaaac",
		"caaaaaact",
		"caaaaaccg",
		"caaaaaacg",

		"caaaaaaac",
		"caaaaacca",
		"caaaaactg",
		"caaaaaata",

		"caaaaaaac",
		"caaaaaaat",
		"caaaaaagt",
		"caaaaaagt",
		"caaaaaacc",
		"caaaaactc",
		"caaaaaata",
		"gaaaaaaga",
		"gaaaaaccg",
		"gaaaaagtt",
		"gaaaaagcc",
		"gaaaaactt",
		"gaaaaaaca",
		"gaaaaaggc",

		// mecr
		"gaaaaaagc",
		"gaaaaagca",
		"gaaaaagtg",
		"gaaaaagct",
		"gaaaaagcc",
		"gaaaaactc",
		"gaaaaagtc",
		"gaaaaagta",
		"gaaaaagct",
		"gaaaaactc",
		"gaaaaagtg",
		"gaaaaactg",

		// gle
		"caaaaaata",
		"gaaaaaggc",
		"gaaaaatac",
	};

	// Gal4
	private static String[] sites09 = {
		// meco
		"cttaaactc",
		"atcaaactc",

		// meca
		"cacaaactc",
		"cacaaactc",
		"cacaaactc",

		"cagaaactc",
		"cagaaactc",

		"taataacgc",
		"ccaaaacgc",

		"gcgaaacac",
		"acgaaacac",
		"aatgaacac",

		// mecr
		"taaaaatca",
		"acgaaacat",
		"agtaaacag",
		"gtcaaactg",

		// gle
		"cataatccg",

		"actgaacct",
		"acgaaacct",
		"acgaaacct",

		"agcaaacca",

		"ggcaaagtc",
		"agtaaagtc",

		"cataaagtg",
		"tataaagtg",

		"ggtaaagta",

		// gr
		"ttgaaagaa",
		"tccaaagac",
		"ctaaaagaa",

		// mec
		"cttaaagcc",
		"tggaaagct",
		"gttaaagcg",

		"gttaaagcg",

		"atcaaatga",

		"aataaatgc",
		"ccaaaatca",
		"gtcaaatca",
	};

	// Her1
	private static String[] sites12 = {
		"gctagtttattc",
		"gactgtttattc",
		"ctatgtttattc",
		"gaatgtttattc",
		"taatgtttattt",

		"gtttatttaact",
		"gtttatttaagc",
		"gtttgtttaagc",
		"gtttgtttaacc",
		"gtttgtttagga",

		"gtttgttattgt",
		"tattgttatttt",

		"gtttgttgtttt",
		"gattgttgtttt",
		"aaatattatttc",
		"aaacattatttc",
		"aaatatttgctt",

		"aaatatttgttc",
		"aaatattagctt",
		"aaatatttgttt",
		"aaatattggttt",
		"aaacatttactt",

		"aaatgtttgctt",
		"gaatgtttgttt",
		"taatgtttgttt",

		"gtttgtttgttt",
		"gcttgtttgttt",
		"caatgtttgttt",

		"tattgtttgcat",
		"cattgttggttt",
		"tattgttggttt",
		"tattttattatt",
	};

	/**
	 * Holds 28 copies of one 12-mer. Its length matches the 12 in motifLengths, so every stored
	 * site has exactly the motif length the model is built with.
	 */
	private static String[] sites12AllTheSame = {
		
		"ctatgtttattc",
		"ctatgtttattc",
		"ctatgtttattc",
		"ctatgtttattc",
		"ctatgtttattc",

		"ctatgtttattc",
		"ctatgtttattc",
		"ctatgtttattc",
		"ctatgtttattc",
		"ctatgtttattc",

		"ctatgtttattc",
		"ctatgtttattc",

		"ctatgtttattc",
		"ctatgtttattc",
		"ctatgtttattc",
		"ctatgtttattc",
		"ctatgtttattc",

		"ctatgtttattc",
		"ctatgtttattc",
		"ctatgtttattc",
		"ctatgtttattc",
		"ctatgtttattc",

		"ctatgtttattc",
		"ctatgtttattc",
		"ctatgtttattc",

		"ctatgtttattc",
		"ctatgtttattc",
		"ctatgtttattc",
	};
	
	/**
	 * Motif implantation test
	 */
	public static void testMotifSiteSampling() {

		// Shared stream that draws the implant positions; the sequence contents come from
		// SequenceUtils instead.
		RandomStream random = RandomManager.getInstance().getRandomStream();

		// parameters

		// sequences
		int nbSeq = 10;
		// With a length of 507 and a 12-long motif, starts are drawn from nextInt(0, 495), whose
		// bounds are both inclusive, so the last implanted symbol can sit at index 506, the final
		// position.
		int seqSize = 507;

		// motifs
		int nMotifs = 1;
			 
		// Each per-motif array needs nMotifs entries, because every motif loop indexes them by m.
		int[] motifLengths = new int[] {12};		
		int[] motifOrders = new int[] {2};
		
		// hyperparameters
		int bgOrder = 0;
				 
		int burnIn = 50;
		int samples = 4;
		int maxRestarts = 5;
						
		// generate random sequences
		DNAAlphabet alphabet = AlphabetRegistry.getInstance().getDNAAlphabet();

		// dictionaries
		Trie[] motifTrie = new Trie[nMotifs];

		// Model instances for every motif
		SequenceModel[] motifModel = new MarkovFixedLengthSequenceModel[nMotifs];

		motifTrie[0] = new Trie(alphabet);
		// The trie is handed to the model before it is filled below, and this same trie is read
		// back later as the model's transitionsTree.
		motifModel[0] = new MarkovFixedLengthSequenceModel(alphabet, motifLengths[0], motifOrders[0], motifTrie[0]);
		((MarkovFixedLengthSequenceModel)motifModel[0]).setObservedDataWeight(Double.POSITIVE_INFINITY);

		for (String occ : sites12AllTheSame) {
			motifTrie[0].addSequence(SequenceFactory.getInstance().createDNASequence(occ));
		}
										
		// create sequences in which to find the motif
		List<Sequence> sequences = new ArrayList<Sequence>();

		// Indexed first by motif and then by sequence, so each column gives the start of every
		// motif in one sequence.
		int[][] implantPositions = new int[nMotifs][nbSeq];

		boolean overlap = false;

		for (int i = 0; i < nbSeq; i++) {

			Sequence seqi = SequenceUtils.randomSequence(alphabet, seqSize);
						
			for (int m = 0; m < nMotifs; m++) {

				// Rejection loop that redraws a start until it overlaps no earlier motif in the
				// same sequence; with a single motif the inner loop never runs, so one draw is
				// kept.
				do {
					overlap = false;

					implantPositions[m][i] = random.nextInt(0, seqSize-motifLengths[m]);
					
					for (int j = 0; j < m; j++) {
						// Intervals [p, p+len_m) and [q, q+len_j) overlap when p > q-len_m and p <
						// q+len_j; with q=100 and both lengths 12, any p from 89 to 111 is
						// rejected.
						if (implantPositions[m][i] > implantPositions[j][i] - motifLengths[m] &&
							implantPositions[m][i] < implantPositions[j][i] + motifLengths[j]) {
							overlap = true;
						}						
					}
					
				} while (overlap);

				// implant motifs
				Sequence motif = motifModel[m].sample(motifLengths[m]);

				System.out.println("Implanting "+motif+" at position "+i+"."+implantPositions[m][i]);

				for (int j = 0; j < motifLengths[m]; j++) {
					// Overwrites the random symbols in place; the draw range above keeps start+j
					// inside the sequence.
					seqi.setSymbolAt(implantPositions[m][i]+j, motif.symbolAt(j));
				}

				// Prints only the implanted window, from start to start plus length.
				System.out.println("seqi="+seqi.toString(implantPositions[m][i], implantPositions[m][i]+motifLengths[m]));
				
			}
			
			sequences.add(seqi);	
		}
	
		// Prints one row per motif listing its start in each sequence, which can be checked
		// against the sampler's output.
		for (int m = 0; m < nMotifs; m++) {
			System.out.printf("IMPLT)");
			for (int i = 0; i < sequences.size(); i++) {
				System.out.printf("%5d ", implantPositions[m][i]);
			}
			System.out.println();
		}
		System.out.println("\n---------------------------------------------------------------");

		// model instance
		GibbsMultiMotifSiteSampler finder = new GibbsMultiMotifSiteSampler();
			
		// input
		finder.setInput("Input alphabet", alphabet);		
		// Inputs are keyed by these exact strings, so a misspelled key does not reach the matching
		// parameter.
		finder.setInput("Input sequences", sequences);
		finder.setInput("Motif lengths", motifLengths);
		finder.setInput("Motif orders", motifOrders);
		finder.setInput("Background order", bgOrder);
		finder.setInput("Burn-in", burnIn);
		finder.setInput("Sample size", samples);
		finder.setInput("Max number of restarts", maxRestarts);
			
		// run
		finder.run();
		
		// get motif models
		SequenceModel[] foundModel = (SequenceModel[]) finder.getOutput("Motifs");
		
		// compare
		for (int m = 0; m < nMotifs; m++) {
			double sumLkl = 0;
			
			int n = 0;
			// Averages the likelihood over the trie's stored sequences; an empty trie leaves n at
			// 0, and 0.0/0 prints NaN.
			for (Sequence s : ((Trie)((MarkovFixedLengthSequenceModel) motifModel[m]).transitionsTree).getSequenceList()) {
				sumLkl += motifModel[m].likelihood(s);
				n++;
			}
			
			System.out.println("Original model mean lkl="+(sumLkl/n));

			sumLkl = 0; n = 0;
			for (Sequence s : ((Trie)((MarkovFixedLengthSequenceModel) foundModel[m]).transitionsTree).getSequenceList()) {
				System.out.println("\""+s+"\",");
				sumLkl += foundModel[m].likelihood(s);
				n++;
			}

			System.out.println("Inferred model mean lkl="+(sumLkl/n));

		}

		// Rows follow motifs; only row 0 is printed, as an R vector named lkl.
		double[][] logLkl = (double[][]) finder.getOutput("Joint log likelihood");
	
		ArrayPrinter.printAsRArray(System.out, "lkl", "%f", logLkl[0]);
		System.out.println();	
	}
	
	/**
	 * Runs the sampling experiment outside any JUnit runner.
	 */
	public static void main(String[] args) {
		GibbsMultiMotifSiteSamplerTest.testMotifSiteSampling();
	}
}
