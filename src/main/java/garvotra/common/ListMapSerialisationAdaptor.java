package garvotra.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.ElementList;

/**
 * A convenience class for (SimpleXML) serialising Maps with null values and
 * List values, as either is not generally possible (i.e. recursively nested
 * lists in some cases). This may cause problems if the List types used are not
 * directly instantiable at the moment of adaption. Also note, the adaption
 * scheme used will consume slightly more memory for the lists of keys, sizes
 * and values.
 */
public class ListMapSerialisationAdaptor<K, V> {
	/**
	 * Layout: keys[i] owns the next sizes[i] entries of values. E.g. {a=[1,2], b=null, c=[3]}
	 * gives keys [a,b,c], sizes [2,0,1] and values [1,2,3].
	 */
	@ElementList
	private List<Object> keys;
	@ElementList
	private List<Integer> sizes;
	@ElementList
	private List<V> values;

	// Used by the serialiser.
	@SuppressWarnings("unused")
	private ListMapSerialisationAdaptor() {
	}

	public ListMapSerialisationAdaptor(Map<K, List<V>> adaptee) {
		keys = new ArrayList<Object>();
		sizes = new ArrayList<Integer>();
		values = new ArrayList<V>();
		for (Map.Entry<K, List<V>> entry : adaptee.entrySet()) {
			keys.add(entry.getKey());
			// A null list and an empty list both give size 0, and toMap returns both as null.
			if (entry.getValue() != null) {
				sizes.add(entry.getValue().size());
				values.addAll(entry.getValue());
			} else {
				sizes.add(0);
			}
		}
	}

	public void validate() throws Exception {
		// A partly populated adaptor is not checked and simply passes.
		if (keys == null || values == null || sizes == null) {
			return;
		}
		if (keys.size() != sizes.size()) {
			throw new Exception("keys and sizes list lengths do not match");
		}
		int totalSize = 0;
		for (int s : sizes) {
			// A negative size is rejected before the total is compared with values.size().
			if (s >= 0) {
				totalSize += s;
			} else {
				throw new Exception("Invalid size (" + s + ").");
			}
		}
		if (values.size() != totalSize) {
			throw new Exception("The actual number of values does not match the total expected from the list of sizes.");
		}
	}

	public Map<K, List<V>> toMap(@SuppressWarnings("rawtypes") Class mapClass, @SuppressWarnings("rawtypes") Class listClass) {
		if (keys == null || values == null || sizes == null) {
			return null;
		}
		try {
			@SuppressWarnings("unchecked")
			Map<K, List<V>> ret = (Map<K, List<V>>) mapClass.newInstance();
			for (int i = 0, j = 0; i < keys.size(); i++) {
				if (sizes.get(i) > 0) {
					@SuppressWarnings("unchecked")
					List<V> list = (List<V>) listClass.newInstance();
					// j runs through values across all keys, consuming sizes[i] entries per key.
					for (int k = 0; k < sizes.get(i); k++) {
						list.add(values.get(j++));
					}
					ret.put((K) keys.get(i), list);
				} else {
					ret.put((K) keys.get(i), null);
				}
			}
			return ret;
		} catch (Exception ex) {
			return null;
		}
	}
}
