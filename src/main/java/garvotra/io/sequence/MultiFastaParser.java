package garvotra.io.sequence;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;

/**
 * Iterable representation of a Multi-fasta file.
 */
public class MultiFastaParser {


	// Possible states of the parser automaton
	private static final int 
			ST_ERR = -1,
			ST_WAIT = 0,
			ST_DESCR_OK = 1,
			ST_SEQ_OK = 2,
			ST_END = 3;
	
	/** 
	 * Regular expression separating the fields of a sequence description
	 */
	private final static String DESCRIPTOR_DELIMITER_STRING = "\\|";

	/**
	 * All valid sequence characters (nucleotides + IUPAC symbols for uncertain nucleotide stuff + main amino acid codes)
	 */
	private final String VALID_SEQUENCE_SYMBOLS = 
			// Nucleotides
			"ACGTU" +

			// Nucleotides (IUPAC valid uncertainty symbols)
			"RYKMSWBDHVN" +
			"BDEFHILNPQTVZX*-" +

			// Lower case
			"acgturykmswbdhvn" +
			"bdefhilnpqtvzx";
	
	
	/** 
	 * Scanner associated with the input file.
	 */
	BufferedReader reader;
 	
	// 1-lookahead line
	private String LALine = null;
 	
	// StringBuffer used to read the sequence
	private StringBuffer seqBuff;
	
	// Automaton current state
	private int state;
	
	// Number of the line this parser is at. Set counting from 0 upwards.
	private int lineno;
	
	// Just read sequence
	public String sequence = null;
	
	// Just read sequence descriptor 
	public String description = null;
	
	// Just read sequence descriptor (split into fields) 
	public String[] descriptors;
	
	/**
	 * Initializes the parser for a given filename
	 * @param filename
	 * @throws IOException 
	 */
	public MultiFastaParser(String filename) throws IOException {
		this(new File(filename));
	}
	
	/**
	 * Initializes the parser for a given file
	 * @param file
	 * @throws IOException 
	 */
	public MultiFastaParser(File file) throws IOException {
		
		// Open the file for scanning
		this.reader = new BufferedReader(new FileReader(file));
		
		lineno = 0;
		
		seqBuff = new StringBuffer(80);
		
		init();
		
	}
	
	/**
	 * Init the parser fields
	 * @throws IOException 
	 */
	private void init() throws IOException {
	
		consumeLA();
		
		// Empty file
		if(peekLA() == null) {
			// An empty file simply ends with no records, unlike the tab table parser, which treats
			// it as an error.
			state = ST_END;
			return;
		}
		else 
			state = ST_WAIT;
	}

	/**
	 * Read the 1-lookahead locker without consuming it
	 * @return the 1-lookahead locker
	 */
	private final String peekLA(){
		return LALine;
	}
	
	/**
	 * Consume this 1-lookahead locker 
	 * @throws IOException
	 */
	private final void consumeLA() throws IOException{
		LALine = reader.readLine();
		// The file is closed once it has been read to its end.
		if(LALine != null)
			lineno++;
		else
			reader.close();
	}	


	
	/**
	 * Check if parsing is complete
	 * @return true if parsing is complete or if an error occured; false otherwise
	 */
	public boolean finished(){
		return state == ST_END || state == ST_ERR;
	}
	
	/**
	 * Reads one record per call into description, descriptors and sequence. Throws once finished()
	 * is true.
	 */
	public void readNextSequence() throws ParseException, IOException {
		
		// Error condition
		if(state == ST_ERR){
			// After an error, every later call throws again with the line where parsing stopped.
			throw new ParseException("Error at line " + lineno, lineno);
		}
		
		// Do not read any more lines
		if(state == ST_END){
			throw new ParseException("At line " + lineno + ": EOF reached. No more sequences to read.", lineno);
		}
		
		
		// Wait state
		if(state == ST_WAIT){
			
			// Not a sequence descriptor ==> error
			if(!peekLA().startsWith(">")) {
				// ST_WAIT is set only when the lookahead line is non-null, so this check always
				// has a line to test.
				state = ST_ERR;
				reader.close();
				throw new ParseException ("At line " + lineno + 
						": expected a sequence descriptor, found " + (peekLA() == null ? "EOF" : clip(peekLA())) + ".", lineno);
			}
			
			// Otherwise: get the description and move to next state
			parseDescription(peekLA().substring(1));
		
			// Consume descriptor and move to next state
			consumeLA();
			// The description is the descriptor line minus its leading '>'.
			state = ST_DESCR_OK;
			
		}
		
		// State descr_OK
		if(state == ST_DESCR_OK) {
						
			// Consume all comments
			while(peekLA() != null && peekLA().startsWith(";")) 
				consumeLA();
			
			// Neither a sequence nor a comment ==> error
			if(! isSequenceFragment(peekLA())) {
				// At least one fragment line must follow the descriptor and its ';' comments. An
				// empty line counts as a fragment, so a blank line there gives an empty sequence.
				state = ST_ERR;
				reader.close();
				throw new ParseException ("At line " + lineno + 
						": expected a sequence fragment, found " + ((peekLA() == null) ? "EOF" : clip(peekLA())) + ".", lineno);
			}
			
			// Clear the sequence buffer
			seqBuff.delete(0, seqBuff.length());
			
			// Otherwise: accumulate all sequence fragments
			while(isSequenceFragment(peekLA())){
				// Fragments are joined without separators, e.g. "ACGT" then "TTA" gives "ACGTTTA".
				// The loop stops at the first line with any other character, such as the next '>'
				// line or a trailing space.
				seqBuff.append(peekLA());
				consumeLA();
			}
			
			// Move to next state
			sequence = seqBuff.toString();
			
			state = ST_SEQ_OK;
			
		}
		
		// State seq_OK
		if(state == ST_SEQ_OK) {
			// This state is resolved within the same call, so callers only ever see ST_WAIT,
			// ST_END or ST_ERR.
			if(peekLA() == null)
				state = ST_END;
			else
				state = ST_WAIT;
		}

	}
	
	/**
	 * Clip a string to a givven max size limit, attaching '...' at the end.
	 * @param str
	 * @return the clipped string
	 */
	private String clip(String str){
		// Used for error messages: a 14-character line shows its first 10 characters followed by
		// "...".
		final int maxlen = 10;
		
		if(str == null)
			return "null";
		if(str.length() <= maxlen)
			return str;
		
		return str.substring(0, maxlen) + "...";
	}
	
	/**
	 * Split the description into fields and store them into the descriptors array.
	 * @param line description line to parse
	 */
	private void parseDescription(String line){
		description = line;
		// Limit -1 keeps trailing empty fields: "a|b|" gives {"a", "b", ""}.
		descriptors = description.split(DESCRIPTOR_DELIMITER_STRING, -1);
	}
	
	/**
	 * Verify if a string is filled only with valid sequence characters
	 * @param str
	 * @return true if valid; false otherwise
	 */
	private boolean isSequenceFragment(String str){
		if(str == null)
			return false;
		
		// Case matters only as far as the symbol list allows. Spaces and digits are not listed, so
		// a line containing them is not a fragment.
		for(int i = 0; i<str.length(); i++)
			if(VALID_SEQUENCE_SYMBOLS.indexOf(str.charAt(i)) < 0)
				return false;
		
		// Empty strings are valid
		return true;
	}
	
}
