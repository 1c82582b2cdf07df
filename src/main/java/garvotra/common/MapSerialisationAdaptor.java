package garvotra.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.ElementList;

/**
 * A convenience class for (SimpleXML) serialising Maps with null values
 * (generally) not possible. This may cause problems if, in addition, the values
 * are Lists with no known real type at the moment of adaption. Also note, the
 * adaption scheme used will consume slightly more memory for the lists of keys,
 * sizes and values.
 */
public class MapSerialisationAdaptor<K, V> {
	/**
	 * keys[i] pairs with sizes[i], where 1 marks a stored value and 0 marks null.
	 */
	@ElementList
	private List<Object> keys;
	@ElementList
	private List<Integer> sizes;
	@ElementList
	private List<Object> values;

	// Used by the serialiser.
	@SuppressWarnings("unused")
	private MapSerialisationAdaptor() {
	}

	public MapSerialisationAdaptor(Map<K, V> adaptee) {
		keys = new ArrayList<Object>();
		sizes = new ArrayList<Integer>();
		values = new ArrayList<Object>();
		for (Map.Entry<K, V> entry : adaptee.entrySet()) {
			keys.add(entry.getKey());
			// Size 0 marks a null value, which is not stored and which toMap restores as a null
			// entry.
			sizes.add(entry.getValue() != null ? 1 : 0);
			if (entry.getValue() != null) {
				values.add(entry.getValue());
			}
		}
	}

	public void validate() throws Exception {
		// A partly populated adaptor skips validation.
		if (keys == null || values == null || sizes == null) {
			return;
		}
		if (keys.size() != sizes.size()) {
			throw new Exception("keys and sizes list lengths do not match");
		}
		int totalSize = 0;
		for (int s : sizes) {
			// Each key holds at most one value, so only 0 and 1 are accepted.
			if (s >= 0 && s <= 1) {
				totalSize += s;
			} else {
				throw new Exception("Invalid size (" + s + ").");
			}
		}
		if (values.size() != totalSize) {
			throw new Exception("The actual number of values does not match the total expected from the list of sizes.");
		}
	}

	public Map<K, V> toMap(@SuppressWarnings("rawtypes") Class mapClass) {
		if (keys == null || values == null || sizes == null) {
			return null;
		}
		try {
			@SuppressWarnings("unchecked")
			Map<K, V> ret = (Map<K, V>) mapClass.newInstance();
			// j advances only for keys of size 1.
			for (int i = 0, j = 0; i < keys.size(); i++) {
				if (sizes.get(i) > 0) {
					ret.put((K) keys.get(i), (V) values.get(j++));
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
