package garvotra.common.test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.load.Persister;

public class MapSerialisationAdaptorTest extends TestCase {

	@Root
	class C {
		@Element
		String data;

		C(String data) {
			this.data = data;
		}
	}

	/**
	 * Elements are typed as Object, so the list holds the C instances as they are.
	 */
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

	/**
	 * Writes test.xml in the working directory and overwrites any existing file. The test passes
	 * if write does not throw; the file is not read back.
	 */
	public void test() {
		B b = new B();
		b.aC.add(new C("hello"));
		b.aC.add(new C("world"));
		Serializer serializer = new Persister();
		File dest = new File("test.xml");
		try {
			serializer.write(b, dest);
		} catch (Exception e) {
			e.printStackTrace();
			fail();
		}
	}
}
