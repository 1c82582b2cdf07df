package garvotra.multispecies.test;

import junit.framework.TestCase;

import garvotra.multispecies.Gene;
import garvotra.multispecies.Species;
import garvotra.multispecies.SpeciesGenePairFactory;

public class SpeciesGenePairFactoryTest extends TestCase {

	/**
	 * A pair is shared within a species, and a species of a later project gets pairs of its own.
	 */
	public void testPairsBelongToTheGivenSpecies() {
		SpeciesGenePairFactory factory = SpeciesGenePairFactory.getInstance();
		Species first = new Species("S", null), later = new Species("S", null);
		assertSame(factory.createPair(first, new Gene("g")), factory.createPair(first, new Gene("g")));
		assertSame(later, factory.createPair(later, new Gene("g")).first);
	}
}
