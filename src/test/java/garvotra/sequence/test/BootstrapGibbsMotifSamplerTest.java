package garvotra.sequence.test;

import java.util.ArrayList;
import java.util.Arrays;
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

import garvotra.sequence.BootstrapGibbsMotifSampler;
import garvotra.util.SequenceUtils;

import umontreal.iro.lecuyer.rng.RandomStream;

public class BootstrapGibbsMotifSamplerTest extends TestCase {
	
	/**
	 * Every occurrence is 8 long, matching motifSize, because they train the fixed-length motif
	 * model.
	 */
	private String[] modelOccurrences={"taaccgcg" ,"caaccacc", "caacgcga" , "taaccgcc" , "caaccgcc" , "caaccgac" , "taacacaa" , "caaccgac" , 
			"taacgaca" , "taaccgcc" , "caaccgac" , "taaccacc" , "caaccgaa" , "caacggaa" , 
			"caacgccg" , "caacaaac" , "caaccgac" , "taactacc" , "taacagac" , "caaccgaa" , 
			"caaccgag" , "caaccgac" , "caaccgat" , "taaccgtc" , "caacggcc" , "caacggtc" , "caacggtc" , "caactgtc"}; //length 8

	public void testRun() {
		runOnPlantedMotif(10, 514, 10);
	}

	/**
	 * On 60-long sequences the last phase correction moves the windows in more than half of the
	 * runs; the motif model must then be counted on the moved windows.
	 */
	public void testMotifModelFollowsThePhaseCorrection() {
		for (int run = 0; run < 10; run++)
			runOnPlantedMotif(10, 60, 1);
	}

	/**
	 * A hundred and nineteen copies of one word in one sample: the weights of the phase
	 * correction are far beyond the range of a double, and the sites must still end where the
	 * copies were planted. A run may settle with part of the sites out of phase, beyond what a
	 * correction of the whole sample mends, so it gets up to four runs.
	 */
	public void testManyCopiesOfOneWord() {
		int atImplant = 0;
		for (int run = 0; run < 4 && atImplant < 107; run++)
			atImplant = runOnPlantedMotif(120, 24, 1);
		assertTrue(atImplant + " of 119 at the planted copy", atImplant >= 107);
	}

	/**
	 * @return the number of planted copies at which the last sample's sites stand.
	 */
	private int runOnPlantedMotif(int nbSeq, int seqSize, int bootstrapCovering) {
		RandomStream random=RandomManager.getInstance().getRandomStream();
		int motifSize=8;
		int motifScoreOrder=1;
		int bgScoreOrder=0;
		int maxIterations=100;
		int phaseCorrectionPeriod=5;
		int phaseCorrectionShift=4;
		int bootstrapSampleSize=nbSeq;
		// The double division keeps the fraction: 10 * (10 / 10.0) gives 10 samples in testRun,
		// and with 25 sequences it would give 25 rather than the 20 of integer division.
		int nbBootstrapSamples=(int)(bootstrapCovering*((double)nbSeq/bootstrapSampleSize));
		List<Sequence> sequences=new ArrayList<Sequence>();
		int[] implantPositions=new int[nbSeq];
		// The second sequence gets no implant.
		boolean[] hasMotif=new boolean[nbSeq];
		Arrays.fill(hasMotif, true);
		hasMotif[1]=false;
		
		DNAAlphabet alphabet=AlphabetRegistry.getInstance().getDNAAlphabet();
		
		//preparing "genomic" model
		Trie motifTrie=new Trie(alphabet);
		SequenceModel motifModel=new MarkovFixedLengthSequenceModel(alphabet, motifSize, motifScoreOrder, motifTrie);
		// The trie is filled after the model is built but before sample is called below.
		for (String occ:modelOccurrences)
			motifTrie.addSequence(SequenceFactory.getInstance().createDNASequence(occ));
		
		//preparing motif occurrence
		Sequence motif=motifModel.sample(motifSize);
		
		//creating sequences with/without occurrence
		for (int i=0;i<nbSeq;i++) {
			Sequence seqi=SequenceUtils.randomSequence(alphabet, seqSize);
			// RandomStream.nextInt includes both ends. Each implant leaves room for a full phase
			// correction shift on either side. A position is drawn even for sequences that get no
			// motif.
			implantPositions[i]=random.nextInt(phaseCorrectionShift, seqSize-motifSize-phaseCorrectionShift);
			if (hasMotif[i]) {
				System.out.println("Implanting "+motif+" at position "+i+"."+implantPositions[i]);
				for (int j=0;j<motifSize;j++)
					seqi.setSymbolAt(implantPositions[i]+j, motif.symbolAt(j));
			}
			sequences.add(seqi);
		}
		System.out.printf("IMPLT)");
		for (int i=0;i<sequences.size();i++)
			System.out.printf((hasMotif[i]?"+":"-")+"%5d ", implantPositions[i]);
		System.out.println("\n---------------------------------------------------------------");
		
		BootstrapGibbsMotifSampler finder=new BootstrapGibbsMotifSampler();
		finder.setInput("Input alphabet", alphabet);
		finder.setInput("Input sequences", sequences);
		finder.setInput("Motif size", motifSize);
		finder.setInput("Motif score order", motifScoreOrder);
		finder.setInput("Background score order", bgScoreOrder);
		finder.setInput("Max number of iterations", maxIterations);
		finder.setInput("Phase correction period", phaseCorrectionPeriod);
		finder.setInput("Phase correction window shift", phaseCorrectionShift);
		finder.setInput("Number of bootstrap samples", nbBootstrapSamples);
		finder.setInput("Bootstrap sample size", bootstrapSampleSize);
		try {
			finder.run();
		} catch (BadInputException e) {
			e.printStackTrace();
			fail();
		}
		// One row of positions per bootstrap sample: -1 for a sequence left out of the sample, else
		// a start at which the motif fits.
		int[][] positions = (int[][]) finder.getOutput("Motif positions");
		assertEquals(nbBootstrapSamples, positions.length);
		for (int[] sample : positions) {
			assertEquals(nbSeq, sample.length);
			for (int p : sample)
				assertTrue(p >= -1 && p <= seqSize - motifSize);
		}
		assertEquals(motifSize, ((MarkovFixedLengthSequenceModel) finder.getOutput("Motif model")).length());
		// The motif model is that of the last sample, counted on the windows at its reported
		// positions.
		int[] last = positions[nbBootstrapSamples - 1];
		Trie sites = new Trie(alphabet);
		for (int i = 0; i < nbSeq; i++)
			if (last[i] >= 0)
				sites.addSequence(sequences.get(i), last[i], last[i] + motifSize);
		SequenceModel counted = new MarkovFixedLengthSequenceModel(alphabet, motifSize, motifScoreOrder, sites);
		SequenceModel output = (SequenceModel) finder.getOutput("Motif model");
		for (int i = 0; i < nbSeq; i++) {
			if (last[i] >= 0) {
				double expected = counted.likelihood(sequences.get(i), last[i], last[i] + motifSize);
				assertEquals(expected, output.likelihood(sequences.get(i), last[i], last[i] + motifSize), expected * 1e-9);
			}
		}
		assertEquals(motifSize, ((MarkovFixedLengthSequenceModel) finder.getOutput("Background model")).length());
		int atImplant = 0;
		for (int i = 0; i < nbSeq; i++)
			if (hasMotif[i] && last[i] == implantPositions[i])
				atImplant++;
		return atImplant;
	}
}
