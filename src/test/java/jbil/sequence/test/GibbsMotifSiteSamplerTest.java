package jbil.sequence.test;

import java.util.ArrayList;
import java.util.List;

import jbil.common.BadInputException;
import jbil.sequence.AlphabetRegistry;
import jbil.sequence.DNAAlphabet;
import jbil.sequence.GibbsMotifSiteSampler;
import jbil.sequence.MarkovFixedLengthSequenceModel;
import jbil.sequence.Sequence;
import jbil.sequence.SequenceFactory;
import jbil.sequence.SequenceModel;
import jbil.sequence.Trie;
import jbil.sequence.UniformFixedLengthSequenceModel;
import jbil.util.ArrayPrinter;
import jbil.util.RandomManager;

import junit.framework.TestCase;

import umontreal.iro.lecuyer.rng.RandomStream;

/**
 * Test that implants sampled motif occurrences into uniform random DNA, then checks whether the
 * Gibbs sampler's motif model finds them again.
 */
public class GibbsMotifSiteSamplerTest extends TestCase {
	
	/**
	 * Every training occurrence is the same word, and its length must equal motifLength (12).
	 */
	private static String[] sites = {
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
		"ctatgtttattc",
	};
	

	/**
	 * Runs the sampler once and returns the number of sequences in which the model it found
	 * singles out the planted site, give or take a few positions.
	 */
	public static int testRun(){
		RandomStream random = RandomManager.getInstance().getRandomStream();
		
		int nbSeq = 10;
		int seqSize = 200;
		int motifLength = 12;
		int motifOrder = 2;
		int bgOrder = 0;
		int burnIn = 50;
		int samples = 3;
		int maxRestarts = 5;
		
		DNAAlphabet alphabet = AlphabetRegistry.getInstance().getDNAAlphabet();
		
		Trie motifTrie = new Trie(alphabet);
		SequenceModel implantModel = new MarkovFixedLengthSequenceModel(alphabet, motifLength, motifOrder, motifTrie);
		
		for(String occ : sites){
			motifTrie.addSequence(SequenceFactory.getInstance().createDNASequence(occ));
		}
		
		List<Sequence> sequences = new ArrayList<Sequence>();
		int[] implantPositions = new int[nbSeq];

		SequenceModel smodel = new UniformFixedLengthSequenceModel(alphabet, seqSize);
		for(int i=0;i<nbSeq; i++){
			Sequence seqi = smodel.sample(seqSize);
			// RandomStream.nextInt bounds are inclusive, so the largest start is 200-12=188 and an
			// implant then ends exactly at the last index, 199.
			implantPositions[i] = random.nextInt(0,seqSize-motifLength);
			Sequence motif = implantModel.sample(motifLength);
			// The position is printed as sequence.start, e.g. 3.120.
			System.out.println("Implanting "+motif+" at position "+i+"."+implantPositions[i]);
			for(int j=0;j<motifLength;j++){
				seqi.setSymbolAt(implantPositions[i] + j,motif.symbolAt(j));
			}
			System.out.println("seqi="+seqi.toString(implantPositions[i], implantPositions[i]+motifLength));
			sequences.add(seqi);
		}
		
		System.out.printf("IMPLT)");
		for(int i=0;i<sequences.size();i++) System.out.printf("%5d ",implantPositions[i]);
		System.out.println("\n---------------------------------------------------------------");
		
		GibbsMotifSiteSampler finder = new GibbsMotifSiteSampler();
		
		// Inputs are looked up by string name, so a misspelt key is not caught at compile time.
		finder.setInput("Input alphabet",alphabet);
		finder.setInput("Input sequences",sequences);
		finder.setInput("Motif size",motifLength);
		finder.setInput("Motif model order",motifOrder);
		finder.setInput("Background model order",bgOrder);
		finder.setInput("Burn-in size",burnIn);
		finder.setInput("Sample size",samples);
		finder.setInput("Max number of restarts",maxRestarts);
		
		try{
			finder.run();
		}
		catch(BadInputException e){
			e.printStackTrace();
			fail();
		}
		
		double[] logLkl = (double[])finder.getOutput("Joint log-likelihoods");
		assertEquals(burnIn + samples, logLkl.length);
		assertEquals(Boolean.TRUE, finder.getOutput("Converged"));
		
		System.out.println("# Copy the following two lines onto R to see the behaviour of the joint likelihood of the sampled positions:");
		ArrayPrinter.printAsRArray(System.out,"lkl","%f",logLkl);
		System.out.println("\nplot(lkl,type=\"l\")");
		
		System.out.println();
		SequenceModel foundModel = (SequenceModel)finder.getOutput("Motif model");
		// Only windows whose likelihood exceeds the threshold for this significance level are
		// reported.
		double sig = 0.001;
		double lklThresh = foundModel.likelihoodThreshold(sig);
		boolean[] implantFound = new boolean[nbSeq];
		for(int s=0;s<sequences.size();s++){
			Sequence seq = sequences.get(s);
			// The bound covers every full window start: a 200-long sequence has 200-12+1=189 of
			// them.
			for(int j=0;j<seq.length()-motifLength+1;j++){
				if(foundModel.likelihood(seq, j, j+motifLength) > lklThresh){
					System.out.println("Motif occurs in sequence "+s+" at position "+j+" (pval<"+sig+").");
					// The model may have settled a few positions off the sites.
					implantFound[s] |= Math.abs(j - implantPositions[s]) < motifLength;
				}
			}
		}
		int implantsFound = 0;
		for(boolean found : implantFound) if(found) implantsFound++;
		return implantsFound;
		
	}

	/**
	 * The planted sites are near copies of one word, so the model found must single out nearly
	 * all of them. A Gibbs sampler may settle on a chance motif instead (about one run in
	 * thirteen on 200-long sequences), so it gets up to five runs.
	 */
	public void testRunFindsThePlantedMotif() {
		int implantsFound = 0;
		for (int run = 0; run < 5 && implantsFound < 8; run++)
			implantsFound = testRun();
		assertTrue(implantsFound + " implants found", implantsFound >= 8);
	}

	/**
	 * Sixty copies of one word: the weights of the phase correction are far beyond the range of a
	 * double, and the model found must still single out the copies where they were planted.
	 */
	public void testManyCopiesOfOneWord() {
		RandomStream random = RandomManager.getInstance().getRandomStream();
		DNAAlphabet alphabet = AlphabetRegistry.getInstance().getDNAAlphabet();
		Sequence word = SequenceFactory.getInstance().createDNASequence(sites[0]);
		List<Sequence> sequences = new ArrayList<Sequence>();
		int nbSeq = 60, seqSize = 36;
		int[] implantPositions = new int[nbSeq];
		for (int i = 0; i < implantPositions.length; i++) {
			Sequence seqi = new UniformFixedLengthSequenceModel(alphabet, seqSize).sample(seqSize);
			implantPositions[i] = random.nextInt(6, seqSize - 12 - 6);
			for (int j = 0; j < 12; j++)
				seqi.setSymbolAt(implantPositions[i] + j, word.symbolAt(j));
			sequences.add(seqi);
		}
		GibbsMotifSiteSampler finder = new GibbsMotifSiteSampler();
		finder.setInput("Input alphabet", alphabet);
		finder.setInput("Input sequences", sequences);
		finder.setInput("Motif size", 12);
		finder.setInput("Motif model order", 2);
		finder.setInput("Background model order", 0);
		finder.setInput("Burn-in size", 10);
		finder.setInput("Sample size", 1);
		finder.setInput("Max number of restarts", 5);
		try {
			finder.run();
		} catch (BadInputException e) {
			fail(e.getMessage());
		}
		SequenceModel foundModel = (SequenceModel) finder.getOutput("Motif model");
		int atImplant = 0;
		for (int s = 0; s < sequences.size(); s++) {
			int best = 0;
			for (int j = 1; j + 12 <= seqSize; j++)
				if (foundModel.likelihood(sequences.get(s), j, j + 12) > foundModel.likelihood(sequences.get(s), best, best + 12))
					best = j;
			if (best == implantPositions[s])
				atImplant++;
		}
		assertTrue(atImplant + " of " + nbSeq + " at the planted copy", atImplant >= nbSeq * 9 / 10);
	}

	public static void main(String[] args) {
		testRun();
	}
	
}
