package garvotra.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Reads one entry per line: a key, optionally followed by the separator and a value. Lines
 * starting with the comment string are skipped.
 */
public class MapFileParser {
	
	public static final String DEFAULT_COMMENT = "#";
	
	private Map<String, String> map;
	private File file;
	private String separator;
	private String line;
	private String comment;
	
	/**
	 * Creates a MapFileParser that reads stuff from a given file
	 * @param fileName name of the file to read maps from
	 * @param separator single field separator string 
	 */
	public MapFileParser(String fileName, String separator){
		this(fileName, separator, DEFAULT_COMMENT);
	}
	
	/**
	 * Creates a MapFileParser that reads stuff from a given file.
	 * @param fileName name of the file to read maps from
	 * @param separator single field separator string 
	 * @param comment string that starts comment lines. Be warned that unpredictable results occur if a 
	 * single character here exists in the field separator argument. 
	 */
	public MapFileParser(String fileName, String separator, String comment){
		this(new File(fileName), separator, comment);
	}
	
	/**
	 * Creates a MapFileParser that reads stuff from a given file
	 * @param file file to read maps from
	 * @param separator single field separator string 
	 */
	public MapFileParser(File file, String separator){
		this(file, separator, DEFAULT_COMMENT);
	}
	
	/**
	 * Creates a MapFileParser that reads stuff from a given file.
	 * @param file file to read maps from
	 * @param separator single field separator string
	 * @param comment string that starts comment lines
	 */
	public MapFileParser(File file, String separator, String comment){
		this.file = file;
		this.separator = separator;
		this.comment = comment;
	}
	
	/**
	 * Parse the file (read and validate)
	 * @throws ParseException
	 */
	private void parse() throws ParseException, IOException {
		String[] vals;
		int lineno = 0;
		
		// Open input stream
		BufferedReader reader = new BufferedReader(new FileReader(file));
		
		// Parse the file; the reader is closed whether parsing ends or fails
		try {
			while((line = reader.readLine()) != null){
			
				// Comments 
				lineno++;
				if(line.trim().startsWith(comment))
					continue;
			
				// Split line in relevant fields
				vals = line.split(Pattern.quote(separator));
			
				// A key alone
				if(vals.length == 1)
					map.put(vals[0], null);
			
				// Pair -> key and value
				else if (vals.length == 2){
					// A repeated key overwrites the value from the earlier line.
					map.put(vals[0], vals[1]);
				}
			
				else {
					// The error offset is the 1-based line number, not a character position.
					throw new ParseException("At line " + lineno + ": wrong number of fields.", lineno);
				}
			
			}
		} finally {
			reader.close();
		}
	}
	
    public Map<String, String> getMap() throws ParseException, IOException {
    	// Parses only on the first call. Later calls return the same map without reading the file
    	// again.
    	if(map == null){
    		map = new HashMap<String, String>();
    		parse();
    	}
    	return map;
    }

}
