/*
 * Checks NewickTreeParser.parseString against fixed strings. Every string in the first list must
 * yield a PhyloTree, and every string in the second must throw the package's own ParseException.
 * Each parsed tree is printed.
 */
package garvotra.io.phylogeny.test;

import junit.framework.TestCase;

import garvotra.io.phylogeny.NewickTreeParser;
import garvotra.io.phylogeny.ParseException;
import garvotra.phylogeny.PhyloTree;

public class NewickTreeParserTest extends TestCase {

	public static void main(String[] args) {
		

	}
	
	public void testParseString() {
		PhyloTree tree;		
		
		// Accepted inputs include a label made of symbols and non-ASCII characters, and a tab and
		// a newline placed between tokens.
		String[] sok = {
				"(One:0.2);",
				"(One:0.2,Two:0.3):0.3;",
				"((One:0.2,Two:0.3):0.3,(Three:0.5,Four:0.3):0.2);",
				"(((One:0.2,Two:0.3):0.3,(Three:0.5,Four:0.3):0.2):0.3,Five:0.7):0.0;",
				"(_@_v&ry_$tr@\u221a\u00dfng%\u221a\u2020:0.2,Two:0.3):0.3;",
				"(One:0.2,	Two:0.3)\n:0.3;"
		};
		
		for(String s : sok){
			try {
				tree = NewickTreeParser.parseString(s);
				System.out.println("--------- Tree " + s + " ---------" + tree);
			} catch (ParseException e) {
				fail(e.getMessage());
			}
		}
		
		// These are invalid newick strings and should break the parser (throwing a ParseException)
		String[] sbad = {
				"(_@_v&ry $tr@\u221a\u00dfng%\u221a\u2020:0.2,Two:0.3):0.3;",
				"(very\nsimple:0.2,Two:0.3):0.3;"
		};
		
		// The rejected strings differ from accepted ones by a space or a newline inside a label,
		// so whitespace is expected only between tokens.
		for(String s : sbad){
			try {
				tree = NewickTreeParser.parseString(s);
				System.out.println("--------- Tree " + s + " ---------" + tree);
				// fail throws an assertion error rather than a ParseException, so the catch below
				// does not swallow it.
				fail("String " + s + " is invalid and should not parse");
			} catch (ParseException e) {
				System.out.println(e.getMessage());
				System.out.println("OK: String " + s + " is indeed invalid and should not parse");
			}
		}

	}

}
