/*
 * Builds two small phylogenetic trees and prints them, one wired node by node and one parsed from
 * a Newick string before and after leaf data is attached; neither test asserts anything, so each
 * passes unless an exception is thrown.
 */
package garvotra.phylogeny.test;

import java.util.HashMap;

import junit.framework.TestCase;

import garvotra.io.phylogeny.NewickTreeParser;
import garvotra.io.phylogeny.ParseException;
import garvotra.phylogeny.PhyloTree;
import garvotra.phylogeny.PhyloTreeNode;

public class PhyloTreeTest extends TestCase {
	
	public static void main(String[] args) {
		
	}
	
	public void testToString() {
		// The finished shape has One as root over Two and Three, Two over Four and Seven, Four
		// over Five and Six, and Three over Eight and Nine.
		PhyloTree ptree = new PhyloTree();
		PhyloTreeNode one = new PhyloTreeNode();
		PhyloTreeNode two = new PhyloTreeNode();
		PhyloTreeNode three = new PhyloTreeNode();
		PhyloTreeNode four = new PhyloTreeNode();
		PhyloTreeNode five = new PhyloTreeNode();
		PhyloTreeNode six = new PhyloTreeNode();
		PhyloTreeNode seven = new PhyloTreeNode();
		PhyloTreeNode eight = new PhyloTreeNode();
		PhyloTreeNode nine = new PhyloTreeNode();
		
		one.setLabel("One");
		one.addChild(two);
		one.addChild(three);
		
		two.setLabel("Two");
		two.addChild(four);
		two.addChild(seven);
		
		three.setLabel("Three");
		three.addChild(eight);
		three.addChild(nine);
		
		four.setLabel("Four");
		four.addChild(five);
		four.addChild(six);
		
		five.setLabel("Five");
		six.setLabel("Six");
		seven.setLabel("Seven");
		eight.setLabel("Eight");
		nine.setLabel("Nine");
		
		ptree.setRoot(one);
		
		System.out.println(ptree);
	}
	
	public void testAttachData() {
		String stree = "((One:6,(Two:3,Three:3):3):4,(Four:5, Five:5):5);";
		PhyloTree tree = null;
		
		// Four has no entry in the map, so the printout after attaching data includes a leaf whose
		// label matches no key.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("One", "One");
		map.put("Two", "Two");
		map.put("Three", "Three");
		map.put("Five", "Five");
		
		try {
			tree = NewickTreeParser.parseString(stree);
		} catch (ParseException e) {
			// fail throws, so tree is never null when attachData runs.
			fail(e.getMessage());
		}
		
		System.out.println("----- BEFORE DATA ----");
		System.out.print(tree);
		System.out.println("");
		System.out.println("----- AFTER DATA ----");
		tree.attachData(map);
		System.out.print(tree);
	}

}
