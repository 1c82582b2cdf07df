/*
 * JUnit test that plants real 9-mer sites, picked at random from a 37-entry list, into ten random
 * DNA sequences and runs the Gibbs multi-motif sampler on them. A zero-order reference model is
 * built over the same sites so its mean likelihood can be printed beside the inferred model's. The
 * test fails if the sampler throws BadInputException, does not report convergence, or returns
 * outputs whose counts differ from the configured motif count and iteration count. The implant
 * overlap check and the input keys match those used by the standalone sampler experiment.
 */
package garvotra.sequence.test;

import java.util.ArrayList;
import java.util.List;

import jbil.common.BadInputException;
import jbil.sequence.AlphabetRegistry;
import jbil.sequence.DNAAlphabet;
import jbil.sequence.MarkovFixedLengthSequenceModel;
import jbil.sequence.Sequence;
import jbil.sequence.SequenceFactory;
import jbil.sequence.SequenceModel;
import jbil.sequence.Trie;
import jbil.util.RandomManager;

import junit.framework.TestCase;

import garvotra.sequence.GibbsMultiMotifSiteSampler;
import garvotra.util.SequenceUtils;

import umontreal.iro.lecuyer.rng.RandomStream;

public class SimpleGibbsSamplerMotifFinderTest extends TestCase {

	/**
	 * Lets the test run without a JUnit runner; assertion failures then surface as uncaught
	 * errors.
	 */
	public static void main(String[] args) {		
		SimpleGibbsSamplerMotifFinderTest test = new SimpleGibbsSamplerMotifFinderTest();
		test.testRunMultiple();
	}

	private String[] sites8 = {

			// meco
			"taaccgcg",
			"taaccgcg",

			// meca
			"taaccgcg",
			"taaccgcg",
			"taaccgcg",
			"taaccgcg",

			"taaccgcg",
			"taaccgcg",
			"taaccgcg",
			"taaccgcg",

			"taaccgcg",
			"taaccgcg",
			"taaccgcg",
			"taaccgcg",
			"taaccgcg",
			"taaccgcg",
			"taaccgcg",
			"taaccgcg",
			"taaccgcg",
			"taaccgcg",
			"taaccgcg",
			"taaccgcg" };

	private String[] sites9 = {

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

	private String[] sites09  = {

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

	private String[] sites12 = {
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

	public void testRunMultiple() {

		RandomStream random = RandomManager.getInstance().getRandomStream();

		// parameters

		// sequences
		int nbSeq = 10;
		// Starts are drawn from nextInt(0, 498), with both bounds inclusive, so a 9-mer placed at
		// 498 ends at index 506, the last position.
		int seqSize = 507;

		// motifs
		int nMotifs = 1;

		int[] motifSize = new int[] {9};		
		// A fresh int[1] is {0}, so the reference model and the sampler both use order 0.
		int[] motifScoreOrder = new int[1];

		// hyperparameters
		int bgScoreOrder = 0;

		int burnIn = 50;
		int samples = 3;
		int maxRestarts = 5;

		// generate random sequences
		DNAAlphabet alphabet = AlphabetRegistry.getInstance().getDNAAlphabet();

		// dictionaries
		Trie[] motifTrie = new Trie[nMotifs];

		// Model instances for every motif
		SequenceModel[] motifModel = new MarkovFixedLengthSequenceModel[nMotifs];

		motifTrie[0] = new Trie(alphabet);

		// Unlike the standalone experiment, no observed-data weight is set here; the trie is
		// filled after being passed to the model.
		motifModel[0] = new MarkovFixedLengthSequenceModel(alphabet, motifSize[0], motifScoreOrder[0], motifTrie[0]);

		// The 37 entries include repeats, such as three copies of cacaaactc.
		for (String occ : sites09) {			
			motifTrie[0].addSequence(SequenceFactory.getInstance().createDNASequence(occ));
		}

		// create sequences in which to find the motif
		List<Sequence> sequences = new ArrayList<Sequence>();

		int[][] implantPositions = new int[nMotifs][nbSeq];

		boolean overlap = false;

		for (int i = 0; i < nbSeq; i++) {

			Sequence seqi = SequenceUtils.randomSequence(alphabet, seqSize);

			for (int m = 0; m < nMotifs; m++) {

				do {
					overlap = false;

					// Same rejection scheme as the standalone test: a start is redrawn while its
					// interval overlaps an earlier motif in this sequence.
					implantPositions[m][i] = random.nextInt(0, seqSize-motifSize[m]);

					for (int j = 0; j < m; j++) {
						if (implantPositions[m][i] > implantPositions[j][i] - motifSize[m] &&
								implantPositions[m][i] < implantPositions[j][i] + motifSize[j]) {
							overlap = true;
						}						
					}

				} while (overlap);

				// implant motifs
				Sequence motif = SequenceFactory.getInstance().createDNASequence(sites09[random.nextInt(0, sites09.length-1)]);

				System.out.println("Implanting "+motif+" at position "+i+"."+implantPositions[m][i]);

				// Copies motifSize[m] symbols, so each stored site must be at least that long; all
				// of them are 9.
				for (int j = 0; j < motifSize[m]; j++) {
					seqi.setSymbolAt(implantPositions[m][i]+j, motif.symbolAt(j));
				}

				System.out.println("seqi="+seqi.toString(implantPositions[m][i], implantPositions[m][i]+motifSize[m]));

			}

			sequences.add(seqi);	
		}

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
		finder.setInput("Input sequences", sequences);
		finder.setInput("Motif lengths", motifSize);
		finder.setInput("Motif orders", motifScoreOrder);
		finder.setInput("Background order", bgScoreOrder);
		finder.setInput("Burn-in", burnIn);
		finder.setInput("Sample size", samples);
		finder.setInput("Max number of restarts", maxRestarts);

		// run
		try {
			finder.run();
		} catch (BadInputException e) {
			e.printStackTrace();						
			assertTrue(false);
		}

		// get motif models
		SequenceModel[] foundModel = (SequenceModel[]) finder.getOutput("Motifs");
		// Checks output shape: one model per motif, a Converged flag equal to Boolean.TRUE, and
		// one log-likelihood row per motif holding burnIn plus samples entries, 50+3=53 here.
		assertEquals(nMotifs, foundModel.length);
		assertEquals(Boolean.TRUE, finder.getOutput("Converged"));
		double[][] jointLogLkl = (double[][]) finder.getOutput("Joint log likelihood");
		assertEquals(nMotifs, jointLogLkl.length);
		assertEquals(burnIn + samples, jointLogLkl[0].length);

		// compare
		for (int m = 0; m < nMotifs; m++) {
			double sumLkl = 0;

			int n = 0;
			// The reference trie holds the sites added above, so this averages the reference
			// likelihood over the known sites.
			for (Sequence s : ((Trie)((MarkovFixedLengthSequenceModel) motifModel[m]).transitionsTree).getSequenceList()) {
				sumLkl += motifModel[m].likelihood(s);
				n++;
			}

			System.out.println("Original model mean lkl="+(sumLkl/n));

			sumLkl = 0; n = 0;
			// Uses the inferred model's own trie, so the average is over whatever sequences the
			// sampler stored there, not over the planted sites.
			for (Sequence s : ((Trie)((MarkovFixedLengthSequenceModel) foundModel[m]).transitionsTree).getSequenceList()) {
				sumLkl += foundModel[m].likelihood(s);
				n++;
			}

			System.out.println("Inferred model mean lkl="+(sumLkl/n));

		}

	}

}
