package garvotra.io.test;

import java.io.File;

import junit.framework.TestCase;

import garvotra.io.MapFileParser;

public class MapFileParserTest extends TestCase {

	/**
	 * A gene id conversion file is read, past its comment, and closed.
	 */
	public void testGetMap() throws Exception {
		File open = new File("/proc/self/fd");
		int before = open.list().length;
		MapFileParser parser = new MapFileParser(new File(getClass().getResource("/B_idmap.tsv").toURI()), "\t");
		assertEquals("gB1", parser.getMap().get("ENSB01"));
		assertFalse(parser.getMap().containsKey("# fileId"));
		assertEquals(before, open.list().length);
	}
}
