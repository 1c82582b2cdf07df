package garvotra.project;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.ElementList;

/**
 * Utility class to streamline the serialisation of a map with keys 
 * of type String and values of type File.
 * After deserialisation, {@link #toMap()}
 * should be called at commit time to reconstruct the actual map.
 * 
 *
 */
public class StringFileMapSerialisationAdaptor {
	@ElementList
	private List<String> keys;
	
	@ElementList
	private List<Integer> sizes;
	
	@ElementList
	private List<File> values;

	public StringFileMapSerialisationAdaptor() {
		
	}
	
	/**
	 * Each key gets size 1 with a file and 0 with null, and values holds only the non-null files.
	 * For example, A mapped to a file and B to null give sizes [1,0] and one value.
	 */
	public StringFileMapSerialisationAdaptor(Map<String, File> adaptee)  {
		keys = new ArrayList<>();
		sizes = new ArrayList<>();
		values = new ArrayList<>();
		for (Map.Entry<String, File> entry : adaptee.entrySet()) {
			keys.add(entry.getKey());
			if (entry.getValue() != null) {
				sizes.add(1);
				values.add(entry.getValue());
			} else
				sizes.add(0);
		}
	}
	
	public void validate() throws Exception {
		// Absent lists pass unchecked here, and toMap then returns null.
		if (keys == null || values == null || sizes == null) 
			return;
		if (keys.size() != sizes.size())
			throw new Exception("keys and sizes list lengths do not match");
		int totalSize = 0;
		for (int s : sizes) {
			if (s < 0) 
				throw new Exception("Invalid size (" + s + ").");
			else 
				totalSize += s;
		}
		if (values.size() != totalSize)
			throw new Exception("The actual number of values does not match the total expected from the list of sizes.");
	}
	
	public Map<String, File> toMap() {
		if (keys == null || values == null || sizes == null) 
			return null;
		
		try {
			Map<String, File>ret = new HashMap<>();
			int j = 0;
			for (int i = 0; i < keys.size(); i++) {
				
				// A size of 0 restores the key with a null file, so the key is kept.
				if (sizes.get(i) > 0) 
					ret.put(keys.get(i), values.get(j++));
				else
					ret.put(keys.get(i), null);
	
			}
			return ret;
		} catch (Exception ex) {
			// inconsistent serialised lists: no map can be rebuilt
		}
		// Reached when the lists disagree, for example when an index runs past the end of values.
		return null;
	}
	
}
