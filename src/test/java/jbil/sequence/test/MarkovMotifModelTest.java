package jbil.sequence.test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jbil.sequence.AlphabetRegistry;
import jbil.sequence.MarkovFixedLengthSequenceModel;
import jbil.sequence.Sequence;
import jbil.sequence.SequenceFactory;
import jbil.sequence.Symbol;
import jbil.sequence.Trie;
import jbil.sequence.UniformFixedLengthSequenceModel;

import junit.framework.TestCase;

import garvotra.sequence.SequenceScanner;

/**
 * A position-specific Markov model of a 6-long motif trained on aligned sites.
 */
public class MarkovMotifModelTest extends TestCase {

	private static final String[] SITES = { "caaccg", "caaccg", "taaccg", "caacgc", "caaccg", "caaccc", "taacgg", "caaccg" };

	private MarkovFixedLengthSequenceModel model(int order) {
		Trie sites = new Trie(AlphabetRegistry.getInstance().getDNAAlphabet());
		for (String site : SITES)
			sites.addSequence(dna(site));
		return new MarkovFixedLengthSequenceModel(sites.getAlphabet(), 6, order, sites);
	}

	private Sequence dna(String s) {
		return SequenceFactory.getInstance().createDNASequence(s);
	}

	/**
	 * Adds the likelihoods of every word of the given length that extends the prefix.
	 */
	private double sumOfLikelihoods(MarkovFixedLengthSequenceModel model, Sequence prefix) {
		if (prefix.length() == model.length())
			return model.likelihood(prefix);
		double ret = 0;
		for (Symbol s : prefix.getAlphabet()) {
			Sequence longer = prefix.clone();
			longer.append(s);
			ret += sumOfLikelihoods(model, longer);
		}
		return ret;
	}

	public void testLikelihoodsSumToOneOverAllWords() {
		for (int order = 0; order <= 2; order++)
			assertEquals(1.0, sumOfLikelihoods(model(order), dna("")), 1e-9);
	}

	/**
	 * The best site is at least as likely as itself, so its p-value is no less than its null
	 * probability, in every p-value mode; a window of a longer sequence is scored where it begins.
	 * At order 0, "caacgc" and two words of equal likelihood (found by exact arithmetic) lie
	 * above 7 of the 4096 words.
	 */
	public void testPvalueOfTheBestSite() {
		UniformFixedLengthSequenceModel uniform = new UniformFixedLengthSequenceModel(
				AlphabetRegistry.getInstance().getDNAAlphabet(), 6);
		for (int order = 0; order <= 2; order++) {
			MarkovFixedLengthSequenceModel model = model(order);
			for (int mode = MarkovFixedLengthSequenceModel.PVALUE_BRUTE_FORCE; mode <= MarkovFixedLengthSequenceModel.PVALUE_ITERATIVE_REFINEMENT; mode++) {
				model.setPvalueMode(mode);
				double p = model.pvalue(dna("caaccg"));
				assertTrue("order " + order + ", mode " + mode + ": " + p, p >= Math.pow(4, -6) && p < 0.01);
				assertEquals(p, model.pvalue(dna("ggggggcaaccg"), 6, uniform), 1e-12);
			}
		}
		MarkovFixedLengthSequenceModel model = model(0);
		for (int mode = MarkovFixedLengthSequenceModel.PVALUE_BRUTE_FORCE; mode <= MarkovFixedLengthSequenceModel.PVALUE_ITERATIVE_REFINEMENT; mode++) {
			model.setPvalueMode(mode);
			assertEquals(7 / 4096., model.pvalue(dna("caacgc")), 1e-12);
		}
	}

	/**
	 * The uniform null model gives a 40-long word 4^-40, beyond what a long can count.
	 */
	public void testUniformModelOfALongWord() {
		Sequence word = dna("acgtacgtacgtacgtacgtacgtacgtacgtacgtacgt");
		assertEquals(Math.pow(4, -40), new UniformFixedLengthSequenceModel(word.getAlphabet(), 40).likelihood(word), Math.pow(4, -40) * 1e-12);
	}

	private void allLikelihoods(MarkovFixedLengthSequenceModel model, Sequence prefix, List<Double> likelihoods) {
		if (prefix.length() == model.length()) {
			likelihoods.add(model.likelihood(prefix));
			return;
		}
		for (Symbol s : prefix.getAlphabet()) {
			Sequence longer = prefix.clone();
			longer.append(s);
			allLikelihoods(model, longer, likelihoods);
		}
	}

	/**
	 * The threshold is the highest likelihood that at least the given share of the equally likely
	 * words reach. On these sites, at 0.05, that share is reached among words whose rounded scores
	 * are equal.
	 */
	public void testThresholdOverAllWords() {
		Trie sites = new Trie(AlphabetRegistry.getInstance().getDNAAlphabet());
		for (String site : new String[] { "tcacg", "acacg", "acccg", "acacg", "acacg", "acaag", "acacg", "acacg" })
			sites.addSequence(dna(site));
		MarkovFixedLengthSequenceModel model = new MarkovFixedLengthSequenceModel(sites.getAlphabet(), 5, 1, sites);
		List<Double> likelihoods = new ArrayList<Double>();
		allLikelihoods(model, dna(""), likelihoods);
		Collections.sort(likelihoods, Collections.reverseOrder());
		for (double significance : new double[] { 0.001, 0.05 }) {
			double expected = likelihoods.get((int) Math.ceil(significance * likelihoods.size()) - 1);
			assertEquals(expected, model.likelihoodThreshold(significance), expected * 1e-9);
		}
	}

	public void testThresholdAndScannerHits() {
		MarkovFixedLengthSequenceModel model = model(1);
		double threshold = model.likelihoodThreshold(0.001);
		assertTrue(model.likelihood(dna("caaccg")) >= threshold);
		assertTrue(model.likelihood(dna("gtgtgt")) < threshold);

		Sequence source = dna("gtgtgtgtgtcaaccggtgtgtgtgt");
		assertTrue(SequenceScanner.occurs(source, model, 0.001));
		assertEquals(10, SequenceScanner.getOccurrences(source, model, 0.001)[0]);
		assertFalse(SequenceScanner.occurs(dna("gtgtgtgtgtgtgt"), model, 0.001));
	}
}
