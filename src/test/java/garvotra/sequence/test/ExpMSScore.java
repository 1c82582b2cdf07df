/*
 * Declares a JUnit test case holding a constant path to an upstream FASTA file and an empty
 * method.
 */
package garvotra.sequence.test;

import junit.framework.TestCase;

public class ExpMSScore extends TestCase {

	public static final String upstreamFileName = "/Users/researcher/Documents/PhD/data/garvotra/upstream/scerevisiae-embl44-sgd1_01-upstream-500.fasta";

	public void expMSScoreWithMFA() {
	}
}
