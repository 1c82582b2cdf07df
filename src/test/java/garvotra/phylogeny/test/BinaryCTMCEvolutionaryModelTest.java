package garvotra.phylogeny.test;

import java.util.HashMap;

import junit.framework.TestCase;

import garvotra.io.phylogeny.NewickTreeParser;
import garvotra.io.phylogeny.ParseException;
import garvotra.phylogeny.BinaryCTMCEvolutionaryModel;
import garvotra.phylogeny.PhyloTree;
import garvotra.rv.DiscreteDomain;

/**
 * Test the binary CTCM evolutionary model class
 * 
 *
 */
public class BinaryCTMCEvolutionaryModelTest extends TestCase {
	
	//
	// Initialization
	//

	/**
	 * @throws java.lang.Exception
	 */
	protected void setUp() throws Exception {
		super.setUp();
	}

	/**
	 * @throws java.lang.Exception
	 */
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	//
	// Tests
	//
	
	/**
	 * Test method for {@link garvotra.phylogeny.BinaryCTMCEvolutionaryModel#transitionProbability(java.lang.Boolean, java.lang.Boolean, double)}.
	 */
	public void testTransitionProbabilityBooleanBooleanDouble() {
		
	}

	/**
	 * On ((A:1,B:1):1,C:1) with alpha = beta = 0.5, a branch of length 1 keeps its state with
	 * probability s = (1 + e^-1)/2 and changes it with d = (1 - e^-1)/2. With A and B true and C
	 * false, summing over the inner node y and the root x: x true gives (s s^2 + d d^2) d, x false
	 * gives (d s^2 + s d^2) s = s^2 d, since s + d = 1.
	 */
	public void testDataLikelihoodOfASmallTree() throws ParseException {
		PhyloTree tree = NewickTreeParser.parseString("((A:1,B:1):1,C:1);");
		HashMap<String, Boolean> data = new HashMap<String, Boolean>();
		data.put("A", true);
		data.put("B", true);
		data.put("C", false);
		tree.attachPhylogenyData(data);
		double s = (1 + Math.exp(-1)) / 2, d = (1 - Math.exp(-1)) / 2;
		assertEquals((s * s * s + d * d * d) * d + s * s * d,
				new BinaryCTMCEvolutionaryModel(0.5, 0.5).dataLikelihood(tree, DiscreteDomain.getFactory().createBooleanDomain()), 1e-12);
	}

	/**
	 * Test method for {@link garvotra.phylogeny.EvolutionaryModel#dataLikelihood(PhyloTree, garvotra.rv.DiscreteDomain)}.
	 */
	public void testDataLikelihood() {
		// Every leaf sits at depth 10, and the root has no edge length.
		String stree="((One:6,(Two:3,Three:3):3):4,(Four:5, Five:5):5);";
		PhyloTree tree=null;
		try {
			tree=NewickTreeParser.parseString(stree);
		} catch (ParseException e) {
			fail(e.getMessage());
		}
		HashMap<String, Boolean> pdMap = new HashMap<String, Boolean>();
		pdMap.put("One", new Boolean(true));
		pdMap.put("Two", new Boolean(true));
		pdMap.put("Three", new Boolean(true));
		pdMap.put("Four", new Boolean(true));
		pdMap.put("Five", new Boolean(true));
		tree.attachPhylogenyData(pdMap);
		System.out.println("----- Phylogenetic Tree ----");
		System.out.print(tree);
		
		DiscreteDomain<Boolean> domain = DiscreteDomain.getFactory().createBooleanDomain();
		// Equal, small rates make the transition matrix symmetric and keep states mostly unchanged
		// along each branch.
		BinaryCTMCEvolutionaryModel model = new BinaryCTMCEvolutionaryModel(0.0001, 0.0001);
		
		System.out.println("\nAll the same");
		// Results are only printed; nothing here asserts their values.
		double lkhood = model.dataLikelihood(tree, domain);
		System.out.println("P(data|alpha="+model.getAlpha()+",beta="+model.getBeta()+") = "+lkhood);
		
		System.out.println("difference between one=T and five=F");
		// The map change has no effect until attachPhylogenyData copies it onto the nodes again.
		pdMap.put("Five", new Boolean(false));
		tree.attachPhylogenyData(pdMap);
		
		lkhood = model.dataLikelihood(tree, domain);
		System.out.println("P(data|alpha="+model.getAlpha()+",beta="+model.getBeta()+") = "+lkhood);
		
		System.out.println("difference between two=T and three=F");
		// Five is reset first so only Three differs from the all-true run.
		pdMap.put("Five", new Boolean(true));
		pdMap.put("Three", new Boolean(false));
		tree.attachPhylogenyData(pdMap);
		
		lkhood = model.dataLikelihood(tree, domain);
		System.out.println("P(data|alpha="+model.getAlpha()+",beta="+model.getBeta()+") = "+lkhood);
	}

}
