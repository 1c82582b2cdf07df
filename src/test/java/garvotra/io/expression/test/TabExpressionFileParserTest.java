/*
 * Runs TabExpressionFileParser over the A_expr.tab classpath resource. One test calls readNextLine
 * until finished() and prints each row's values beside the header names, failing on any IO or
 * parse exception. The other counts this process's open descriptors before and after a full read.
 */
package garvotra.io.expression.test;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.text.ParseException;

import junit.framework.TestCase;

import garvotra.io.expression.TabExpressionFileParser;

public class TabExpressionFileParserTest extends TestCase {

	/**
	 * Test current TabExpressionFileParser implementation
	 */
	public void testTabExpressionFileParser() {
		
		try {
			int ln = 0;
		
			TabExpressionFileParser parser = new TabExpressionFileParser(resource());
			
			while(! parser.finished()){
				parser.readNextLine();
				System.out.println("\nLINE " + ++ln);
				// Indexing header with the values length works because readNextLine rejects any
				// row whose column count differs from the header's.
				for (int i = 0; i < parser.values.length; i++) {
					System.out.println("   " + parser.header[i]+ " = " + parser.values[i]);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			fail();
		} catch (ParseException e) {
			e.printStackTrace();
			fail();
		}
	}

	private File resource() throws IOException {
		try {
			return new File(getClass().getResource("/A_expr.tab").toURI());
		} catch (URISyntaxException e) {
			// The URISyntaxException is wrapped so callers only handle IOException.
			throw new IOException(e);
		}
	}

	/**
	 * The file is closed once its last row is read.
	 */
	public void testFileIsClosedAtItsEnd() throws Exception {
		// On Linux this directory lists the process's open descriptors, so the counts match only
		// if the reader closed after the last row.
		File open = new File("/proc/self/fd");
		int before = open.list().length;
		TabExpressionFileParser parser = new TabExpressionFileParser(resource());
		while (!parser.finished())
			parser.readNextLine();
		assertEquals(before, open.list().length);
	}
}
