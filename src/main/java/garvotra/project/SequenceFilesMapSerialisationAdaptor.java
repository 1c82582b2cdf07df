package garvotra.project;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import garvotra.multispecies.Species;

import org.simpleframework.xml.ElementList;

/**
 * Utility class to streamline the serialisation of 
 * a map with keys of type {@link Species} and values that are lists of {@link SequenceFileDescriptor}.
 * Also after deserialisation, {@link #toMap()}
 * should be called at commit time to reconstruct the actual map.
 * 
 *
 */
public class SequenceFilesMapSerialisationAdaptor {
	@ElementList
	List<Species> keys;
	
	@ElementList
	List<Integer> sizes;
	
	@ElementList
	List<SequenceFileDescriptor> values;

	@SuppressWarnings("unused")
	private SequenceFilesMapSerialisationAdaptor() {
		
	}
	
	/**
	 * Flattens the map. sizes[i] is the number of descriptors for keys[i], and values concatenates
	 * the lists in key order. For example, lists of 2, 0 and 3 descriptors give sizes [2,0,3] and
	 * 5 values. A null list is written as size 0 and comes back as an empty list.
	 */
	public SequenceFilesMapSerialisationAdaptor(Map<Species,List<SequenceFileDescriptor>> adaptee)  {
		keys = new ArrayList<>();
		sizes = new ArrayList<>();
		values = new ArrayList<>();
		for (Map.Entry<Species, List<SequenceFileDescriptor>> entry : adaptee.entrySet()) {
			keys.add(entry.getKey());
			if (entry.getValue() != null) {
				sizes.add(entry.getValue().size());
				values.addAll(entry.getValue());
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
	
	public Map<Species,List<SequenceFileDescriptor>> toMap() {
		if (keys == null || values == null || sizes == null) 
			return null;
		
		try {
			Map<Species,List<SequenceFileDescriptor>> ret = new HashMap<>();
			int j = 0;
			for (int i = 0; i < keys.size(); i++) {
				
				List<SequenceFileDescriptor> list = new ArrayList<>();
				// j runs across all keys, so each key takes exactly sizes[i] values following
				// those of the previous key.
				for(int k = 0; k < sizes.get(i); k++) list.add(values.get(j++));
				ret.put(keys.get(i), list);
			}
			return ret;
		} catch (Exception ex) {
			// inconsistent serialised lists: no map can be rebuilt
		}
		// Reached when the lists disagree, for example when sizes ask for more values than exist.
		return null;
	}
	
}
