/*
 * Samples 1000 length-4 DNA sequences from a product-multinomial model and prints each one with
 * its likelihood; it asserts nothing, so it passes unless an exception is thrown.
 */
package garvotra.sequence.test;

import jbil.sequence.AlphabetRegistry;
import jbil.sequence.Sequence;

import junit.framework.TestCase;

import garvotra.sequence.ProductMultinomialSequenceModel;

public class ProductMultinomialSequenceModelTest extends TestCase {

	public void testSample() {

		int len = 4;
		
		ProductMultinomialSequenceModel model = new ProductMultinomialSequenceModel(AlphabetRegistry.getInstance().getDNAAlphabet(), len);
		
		for (int i = 0; i < 1000; i++) {			
			Sequence s = model.sample();
			System.out.println("Sequence "+i+" = "+s+"  Prob = "+model.likelihood(s));
		}
	}
}
