package garvotra.io.expression;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;

/**
 * Reads a tab-separated table one row per call. The first line is the header, and every later line
 * must have as many columns as the header.
 */
public class TabExpressionFileParser {

	// Possible states of the parser automaton
	private static final int 
			ST_ERR = -1,
			ST_READY = 0,
			ST_END = 1;
	
	/** 
	 * Scanner associated with the input file.
	 */
	BufferedReader reader;
 	
	// 1-lookahead line
	private String LALine = null;
 	
	// Automaton current state
	private int state;
	
	// Number of the line this parser is at. Set counting from 0 upwards.
	private int lineno;
	
	// Table header
	public String[] header;
	
	// Line values
	public String[] values;
	
	// Expected number of columns (based on the number found in header)
	private int columnCount;
	
	/**
	 * Initializes the parser for a given filename
	 * @param filename
	 * @throws IOException 
	 */
	public TabExpressionFileParser(String filename) throws IOException {
		this(new File(filename));
	}
	
	/**
	 * Initializes the parser for a given file
	 * @param file
	 * @throws IOException 
	 */
	public TabExpressionFileParser(File file) throws IOException {
		
		// Open the file for scanning
		this.reader = new BufferedReader(new FileReader(file));
		
		lineno = 0;
		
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
			// An empty file counts as an error, not as the end. finished() is then true at once,
			// and readNextLine() reports "Empty file" because lineno is still 0.
			state = ST_ERR;
			return;
		}
			
		// split drops trailing empty cells, so "a\tb\t" gives 2 columns. Data lines are split the
		// same way, so the counts compare consistently.
		header = peekLA().split("\t");
		
		columnCount = header.length;
		
		// Next must be the first line
		consumeLA();

		// Go straight to end state if the file has the header line only
		if(peekLA() != null)
			state = ST_READY;
		else
			state = ST_END;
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
		// lineno counts the lines read so far, so it is the 1-based number of the line held in
		// LALine.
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
	 * Loads the next data row into values. Call it only while finished() is false, because in the
	 * end or error state it throws. A blank data row splits into one empty field and passes only
	 * when the header has a single column.
	 */
	public void readNextLine() throws ParseException, IOException {
		
		// Error condition
		if(state == ST_ERR){
			// lineno stays 0 only when not even a header line was read.
			if(lineno == 0)
				throw new ParseException("Empty file", 0);

			throw new ParseException("Error at line " + lineno, lineno);
		}
		
		// Do not read any more lines
		if(state == ST_END){
			throw new ParseException("At line " + lineno + ": EOF reached. No more lines to read.", lineno);
		}
		
		// State ready
		if(state == ST_READY) {
			
			// Bad number of fields in this line
			if(peekLA().split("\t").length != columnCount) {
				reader.close();
				throw new ParseException("At line " + lineno + ": wrong number of columns.", lineno); 
			}
		
			// Split line columns into values
			values = peekLA().split("\t");
							
			// Consume this line and peek next
			consumeLA();
			
			// End state if EOF reached
			if(peekLA() == null)
				state = ST_END;
			
			// Stay in ST_READY otherwise
			else
				state = ST_READY;

		}

	}
		
}
