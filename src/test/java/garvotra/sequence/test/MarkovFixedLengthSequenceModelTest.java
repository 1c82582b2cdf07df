/*
 * Declares a JUnit test case for the fixed-length Markov sequence model whose constructor and
 * every method throw java.lang.Error straight away. Because the constructor throws, no instance
 * can be created, so JUnit cannot run any of its test methods. The site arrays, sequence arrays,
 * motif length and trie fields are never assigned by the shown code, and the static helpers also
 * throw instead of returning a value.
 */
package garvotra.sequence.test;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.util.List;

import jbil.sequence.DNAAlphabet;
import jbil.sequence.MarkovFixedLengthSequenceModel;
import jbil.sequence.Sequence;
import jbil.sequence.Trie;

import junit.framework.TestCase;

import org.apache.commons.lang.mutable.MutableInt;

public class MarkovFixedLengthSequenceModelTest extends TestCase {

	private Trie trie;

	private String[] sites8;

	private String[] sites10;

	private String[] sites12;

	private String[] sites13;

	private String[] sites14;

	private Sequence[] modelSequences;

	private String[] modelStrings;   

	private int motifLength;

	/**
	 * The question-mark character held as a constant.
	 */
	private final static char WILDCARD = '?';

	/**
	 * Throws unconditionally, so creating this test case fails before setUp or any test method can
	 * run.
	 */
	public MarkovFixedLengthSequenceModelTest() {		
		throw new Error(
				"Unresolved compilation problems: \n"
						+ "	The import garvotra.sequence.ExactSequencePValueCalculator cannot be resolved\n"
						+ "	The method pvalueBAndB(double, SequenceModel) from the type MarkovFixedLengthSequenceModel is not visible\n"
						+ "	The method logLikelihood(Sequence) from the type MarkovFixedLengthSequenceModel is not visible\n"
						+ "	The method pvalueIterativeRefinement(double, SequenceModel) from the type MarkovFixedLengthSequenceModel is not visible\n"
						+ "	The method logLikelihood(Sequence) from the type MarkovFixedLengthSequenceModel is not visible\n"
						+ "	The method logLikelihood(Sequence) from the type MarkovFixedLengthSequenceModel is not visible\n"
						+ "	The method logLikelihood(Sequence) from the type MarkovFixedLengthSequenceModel is not visible\n"
						+ "	ExactSequencePValueCalculator cannot be resolved to a type\n"
						+ "	The method getRandom() is undefined for the type RandomManager\n");
	}

	/**
	 * Throws as well, so even with an instance available every test would stop during fixture
	 * setup.
	 */
	@Override
	protected void setUp() throws Exception {

		throw new Error(
				"Unresolved compilation problem: \n");
	}

	/**
	 * Throws immediately and checks nothing about likelihoods.
	 */
	public void testLikelihood() {

		throw new Error(
				"Unresolved compilation problem: \n");
	}

	public void testPValue() {

		throw new Error(
				"Unresolved compilation problems: \n"
						+ "	The method pvalueBAndB(double, SequenceModel) from the type MarkovFixedLengthSequenceModel is not visible\n"
						+ "	The method logLikelihood(Sequence) from the type MarkovFixedLengthSequenceModel is not visible\n"
						+ "	The method pvalueIterativeRefinement(double, SequenceModel) from the type MarkovFixedLengthSequenceModel is not visible\n"
						+ "	The method logLikelihood(Sequence) from the type MarkovFixedLengthSequenceModel is not visible\n");
	}

	/**
	 * Throws on any arguments and adds nothing to the list.
	 */
	private static void iexpand(List<Sequence> list, String pattern, Sequence seqSoFar, DNAAlphabet alphabet) {

		throw new Error(
				"Unresolved compilation problem: \n");
	}

	private static List<Sequence> expansion(String pattern) {
				
		throw new Error(
				"Unresolved compilation problem: \n");
	}

	private static List<Sequence> parseFile(File tfbsFile) throws ParseException, IOException {

		throw new Error(
				"Unresolved compilation problem: \n");
	}

	/**
	 * Callers get an Error instead of a rounded number, whatever n and precision are.
	 */
	public static double round(double n, double precision) {

		throw new Error(
				"Unresolved compilation problem: \n");
	}

	public void testPerformancePvalue() {

		throw new Error(
				"Unresolved compilation problems: \n"
						+ "	The method logLikelihood(Sequence) from the type MarkovFixedLengthSequenceModel is not visible\n"
						+ "	The method logLikelihood(Sequence) from the type MarkovFixedLengthSequenceModel is not visible\n");
	}

	public void testMaxSuffixLogLikelihood() {

		throw new Error(
				"Unresolved compilation problem: \n");
	}

	/**
	 * Throws before touching the writer or the counter, so neither one changes.
	 */
	private void recursiveCount(Sequence soFarSeq, int targetLength, MarkovFixedLengthSequenceModel model, FileWriter output, MutableInt counter) throws IOException {	
		throw new Error(
				"Unresolved compilation problem: \n");
	}

	/**
	 * Like recursiveCount, it throws before writing any score or changing the counter.
	 */
	private void recursiveWriteScores(Sequence soFarSeq, int targetLength, MarkovFixedLengthSequenceModel model, FileWriter output, MutableInt counter) throws IOException {	
		throw new Error(
				"Unresolved compilation problem: \n");
	}

	public void testPValueDistribution() {

		throw new Error(
				"Unresolved compilation problem: \n"
						+ "	The method getRandom() is undefined for the type RandomManager\n");
	}

	private void expandSites(String pattern, int pos, StringBuffer sofarExp, List<Sequence> sites) {

		throw new Error(
				"Unresolved compilation problem: \n");
	}

	public void testTFBSScores() {

		throw new Error(
				"Unresolved compilation problem: \n");
	}

	public void testMinLikelihoodThreshold() {

		throw new Error(
				"Unresolved compilation problem: \n");
	}

	public void testLklDistro() {

		throw new Error(
				"Unresolved compilation problem: \n");
	}

	/**
	 * Running the class directly also ends in an Error.
	 */
	public static void main(String[] args) {

		throw new Error(
				"Unresolved compilation problem: \n");
	}

}
