package garvotra.io;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one parsed map per file for the whole program, so each file is read and parsed at most
 * once.
 */
public class MapFactory {
	
	// Singleton instance
	private static MapFactory instance = null;
	
	private Map<String, Map<String, String>> map;
	
	/**
	 * Get the singleton factory instance
	 * @return the singleton factory instance
	 */
	private static MapFactory getInstance(){
		if(instance == null)
			instance = new MapFactory();
		return instance;
	}
	
	/**
	 * Private singleton constructor
	 */
	private MapFactory() {
	
		// Cache of parsed maps, keyed by canonical file path
		map = new HashMap<String, Map<String, String>>();
	}

	/**
	 * Get a parsed map from a given file
	 * @param filename
	 * @param separator single field separator string
	 * @return the parsed map
	 * @throws ParseException
	 * @throws IOException
	 */
	public static Map<String, String> mapFromFile(String filename, String separator) throws ParseException, IOException{
		return mapFromFile(new File(filename), separator);
	}
	
	/**
	 * Get a parsed map from a given file
	 * @param file
	 * @param separator single field separator string
	 * @return the parsed map
	 * @throws ParseException
	 * @throws IOException
	 */
	public static Map<String, String> mapFromFile(File file, String separator) throws ParseException, IOException {
		Map<String, String> ret = null;
		MapFactory factory = getInstance();
		// The key is the canonical path, so different spellings of one file share an entry. The
		// separator is not part of the key: a later call with another separator gets the map
		// parsed with the first one.
		if(factory.map.containsKey(file.getCanonicalPath()))
			ret = factory.map.get(file.getCanonicalPath());
		else{
			MapFileParser parser = new MapFileParser(file, separator);
			ret = parser.getMap();
			// The cached map itself is returned, so changes made by a caller are seen by every
			// later caller of the same file.
			factory.map.put(file.getCanonicalPath(), ret);
		}
			
		return ret;
	}

}
