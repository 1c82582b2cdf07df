/*
 * Plants one random motif in each of several random DNA strings and runs the Gibbs sampler motif
 * finder on them through its keyed inputs. It then checks the motif positions and the motif trie
 * that it reports as outputs.
 */
package garvotra.string.test;

import java.util.ArrayList;
import java.util.List;

import jbil.util.RandomManager;

import junit.framework.TestCase;

import garvotra.string.SDNAAlphabet;
import garvotra.string.SMotifTrie;
import garvotra.string.SSequenceUtils;
import garvotra.string.SSimpleGibbsSamplerMotifFinder;

public class SSimpleGibbsSamplerMotifFinderTest extends TestCase {

	/**
	 * One random 15-mer planted in each of 10 random 60-letter strings. The finder has no phase
	 * correction, so it may settle a few letters off; nearly every window it finds overlaps the
	 * planted one.
	 */
	public void testRunFindsThePlantedMotif() {
		int nbSeq = 10, seqSize = 60, motifSize = 15;
		SDNAAlphabet alphabet = new SDNAAlphabet("DNA", 4);
		String motif = SSequenceUtils.randomSequence(alphabet, motifSize);
		List<String> sequences = new ArrayList<String>();
		int[] implants = new int[nbSeq];
		for (int i = 0; i < nbSeq; i++) {
			// Each background is seqSize - motifSize = 45 letters long. With the 15-mer inserted
			// at implants[i], every string is 60 long and the motif starts at implants[i].
			String s = SSequenceUtils.randomSequence(alphabet, seqSize - motifSize);
			implants[i] = RandomManager.getInstance().getRandomStream().nextInt(0, seqSize - motifSize);
			sequences.add(s.substring(0, implants[i]) + motif + s.substring(implants[i]));
		}

		SSimpleGibbsSamplerMotifFinder finder = new SSimpleGibbsSamplerMotifFinder();
		finder.setInput(SSimpleGibbsSamplerMotifFinder.INPUT_ALPHABET, alphabet);
		finder.setInput(SSimpleGibbsSamplerMotifFinder.INPUT_SEQUENCES, sequences);
		finder.setInput(SSimpleGibbsSamplerMotifFinder.MOTIF_SIZE, motifSize);
		finder.setInput(SSimpleGibbsSamplerMotifFinder.MOTIF_SCORE_ORDER, 1);
		finder.setInput(SSimpleGibbsSamplerMotifFinder.BACKGROUND_SCORE_ORDER, 1);
		finder.setInput(SSimpleGibbsSamplerMotifFinder.MAX_ITERATIONS, 30);
		finder.run();

		int[] positions = (int[]) finder.getOutput(SSimpleGibbsSamplerMotifFinder.MOTIF_POSITIONS);
		assertEquals(nbSeq, positions.length);
		int overlapping = 0;
		for (int i = 0; i < nbSeq; i++) {
			// A window must fit inside its string, so its start lies between 0 and 45.
			assertTrue(positions[i] >= 0 && positions[i] <= seqSize - motifSize);
			// Two windows overlap when their starts differ by less than the motif length: starts
			// 10 and 24 share one letter, while 10 and 25 share none.
			if (Math.abs(positions[i] - implants[i]) < motifSize)
				overlapping++;
		}
		// Up to three strings may miss the motif, a margin for a sampler that can settle on a
		// shifted window.
		assertTrue(overlapping + " windows overlap the motif", overlapping >= nbSeq - 3);
		// Besides positions, the finder exposes a motif trie built from its result.
		assertTrue(finder.getOutput(SSimpleGibbsSamplerMotifFinder.MOTIF_TRIE) instanceof SMotifTrie);
	}
}
