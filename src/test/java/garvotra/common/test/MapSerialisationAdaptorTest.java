/*
 * Checks XML output from the Simple framework and the round trip through the map adaptors. test
 * writes a B, which holds a list of two C elements, and fails on any exception from the Persister.
 * The second case expects each adaptor to validate and then rebuild a map equal to the one it was
 * given, including null values and a null list.
 */
package garvotra.common.test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.load.Persister;

import garvotra.common.ListMapSerialisationAdaptor;
import garvotra.common.MapSerialisationAdaptor;

public class MapSerialisationAdaptorTest extends TestCase {

	@Root
	class C {
		@Element
		String data;

		C(String data) {
			this.data = data;
		}
	}

	class A<T> {
		@ElementList
		List<Object> elements;

		A() {
			elements = new ArrayList<Object>();
		}

		void add(T t) {
			elements.add(t);
		}
	}

	@Root
	class B {
		@Element
		A<C> aC;

		B() {
			this.aC = new A<C>();
		}
	}

	public void test() {
		B b = new B();
		b.aC.add(new C("hello"));
		b.aC.add(new C("world"));
		Serializer serializer = new Persister();
		// A relative path, so the file is written in the working directory and is left there after
		// the test.
		File dest = new File("test.xml");
		try {
			serializer.write(b, dest);
		} catch (Exception e) {
			e.printStackTrace();
			fail();
		}
	}

	/**
	 * A map with null values, or with list values, is rebuilt from the adaptor's lists as it was.
	 */
	@SuppressWarnings("unchecked")
	public void testAdaptorsRebuildTheirMaps() throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("a", null);
		map.put("b", "x");
		MapSerialisationAdaptor<String, String> adaptor = new MapSerialisationAdaptor<String, String>(map);
		adaptor.validate();
		// HashMap.class chooses the map type that toMap builds; map equality then compares every
		// key and value, including the null one for "a".
		assertEquals(map, adaptor.toMap(HashMap.class));

		Map<String, List<String>> lists = new HashMap<String, List<String>>();
		lists.put("a", new ArrayList<String>(Arrays.asList("1", "2")));
		lists.put("b", null);
		lists.put("c", new ArrayList<String>(Arrays.asList("3")));
		ListMapSerialisationAdaptor<String, String> listAdaptor = new ListMapSerialisationAdaptor<String, String>(lists);
		listAdaptor.validate();
		// ArrayList.class chooses the list type for the values; the entry for "b" must come back
		// as null, not as an empty list.
		assertEquals(lists, listAdaptor.toMap(HashMap.class, ArrayList.class));
	}
}
