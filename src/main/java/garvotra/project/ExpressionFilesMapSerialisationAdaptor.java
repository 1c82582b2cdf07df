/*
 * Flattens a map from Species to descriptor lists into three parallel lists that Simple XML can
 * write: the keys in map iteration order, how many descriptors belong to each key, and all
 * descriptors joined in that same order. For example, {A:[d1,d2], B:[]} becomes keys [A,B], sizes
 * [2,0] and values [d1,d2]. After a load, validate checks that the lists agree, and toMap rebuilds
 * the map by walking values with one running index.
 */
package garvotra.project;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import garvotra.multispecies.Species;

import org.simpleframework.xml.ElementList;

/**
 * Simple Java bean class for serialising map objects with Simple XML.
 */
public class ExpressionFilesMapSerialisationAdaptor
{
	
	@ElementList
	List<Species> keys;
	
	@ElementList
	List<Integer> sizes;
	
	@ElementList
	List<ExpressionFileDescriptor> values;
	
	/**
	 * Default constructor used by serialisation.
	 */
	private ExpressionFilesMapSerialisationAdaptor(){}
	
	public ExpressionFilesMapSerialisationAdaptor(
			Map<Species,List<ExpressionFileDescriptor>> adaptee)
	{
		keys = new ArrayList<Species>();
		sizes = new ArrayList<Integer>();
		values = new ArrayList<ExpressionFileDescriptor>();
		
		for (Map.Entry<Species,List<ExpressionFileDescriptor>> entry: adaptee.entrySet())
		{
			keys.add(entry.getKey());
			// A null list is stored as size 0 with no values, so toMap later gives that key an
			// empty list.
			if (entry.getValue()!=null)
			{
				sizes.add(entry.getValue().size());
				values.addAll(entry.getValue());
			}
			else
			{
				sizes.add(0);
			}
		}
	}
	
	public void validate() throws Exception
	{
		// If any list is absent, validation passes here and toMap returns null.
		if (keys == null || values == null || sizes == null)
		{
			return;
		}
		if (keys.size() != sizes.size())
			throw new Exception("keys and sizes list lengths do not match");
		
		// The sizes must add up to the number of values; with sizes [2,0], values must hold
		// exactly 2 descriptors.
		int totalSize = 0;
		for (int s: sizes)
		{
			// A negative size is rejected, since it could cancel a positive one and let the total
			// still match.
			if (s < 0)
				throw new Exception("Invalid size ("+s+").");
			totalSize += s;
		}
		if (values.size() != totalSize)
			throw new Exception("The actual number of values does not match the total " +
					"expected from the list of sizes.");
	}
	
	public Map<Species,List<ExpressionFileDescriptor>> toMap()
	{
		if (keys == null || values == null || sizes == null)
		{
			return null;
		}
		
		// Any exception, such as reading past the end of values when validate was skipped, makes
		// toMap return null.
		try
		{
			Map<Species,List<ExpressionFileDescriptor>> ret = 
				new HashMap<Species,List<ExpressionFileDescriptor>>();
			
			// j is not reset for each key; with sizes [2,1], key 0 takes values 0 and 1 and key 1
			// takes value 2.
			int j = 0; // Iterates through values list
			for (int i=0; i<keys.size(); i++)
			{
				List<ExpressionFileDescriptor> list = new ArrayList<ExpressionFileDescriptor>();
				for (int k=0;k<sizes.get(i); k++)
				{
					list.add(values.get(j++));
				}
				ret.put(keys.get(i), list);
			}
			return ret;
		}
		catch (Exception ex)
		{
			// Ignore exception
			return null;
		}
		
	}
}
