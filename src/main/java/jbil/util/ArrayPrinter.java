package jbil.util;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * This class provides utility functions for printing arrays
 */
public class ArrayPrinter {

	/**
	 * Prints an array of doubles separated by comma on a line surrounded by the brackets "[" and "]". 
	 * @param v the array of doubles to be printed.
	 */
	public static void printArray(double[] v){
		// No newline is printed; an empty array prints just "[]".
		printArray(System.out,"[","]",", ","%f",v);
	}

	/**
	 * Prints an array of doubles using the provided parameters.
	 * @param stream PrintStream to be used.
	 * @param bracketOpen String to be printed before the array.
	 * @param bracketClose String to be printed after the array.
	 * @param separator String to be printed between array elements.
	 * @param dfmt Java-style format string to be used for each element (e.g., "%f").
	 * @param v the array of doubles to be printed.
	 */
	public static void printArray(PrintStream stream,String bracketOpen, String bracketClose, String separator, String dfmt, double[] v){
		// dfmt must match the element type: "%d" with a double throws
		// IllegalFormatConversionException.
		stream.print(bracketOpen);
		for(int i=0;i<v.length;i++){
			if(i>0) stream.print(separator);
			stream.printf(dfmt,v[i]);
		}
		stream.print(bracketClose);
	}

	/**
	 * Prints an array of doubles using the provided parameters.
	 * @param writer PrintWriter to be used.
	 * @param bracketOpen String to be printed before the array.
	 * @param bracketClose String to be printed after the array.
	 * @param separator String to be printed between array elements.
	 * @param dfmt Java-style format string to be used for each element (e.g., "%f").
	 * @param v the array of doubles to be printed.
	 */
	public static void printArray(PrintWriter writer,String bracketOpen, String bracketClose, String separator, String dfmt, double[] v){
		// Output is left to the caller's writer; nothing is flushed here.
		writer.print(bracketOpen);
		for(int i=0;i<v.length;i++){
			if(i>0) writer.print(separator);
			writer.printf(dfmt,v[i]);
		}
		writer.print(bracketClose);
	}

	
	/**
	 * Prints an array of integers separated by comma on one line surrounded by the brackets "[" and "]". 
	 * @param v the array of integers to be printed.
	 */
	public static void printArray(int[] v){
		printArray(System.out,"[","]",", ","%d",v);
	}

	/**
	 * Prints an array of integers using the provided parameters.
	 * @param stream PrintStream to be used.
	 * @param bracketOpen String to be printed before the array.
	 * @param bracketClose String to be printed after the array.
	 * @param separator String to be printed between array elements.
	 * @param dfmt Java-style format string to be used for each element (e.g., "%d").
	 * @param v the array of integers to be printed.
	 */
	public static void printArray(PrintStream stream, String bracketOpen, String bracketClose, String separator, String dfmt, int[] v){
		// The separator goes only between elements, so {1,2} with ", " prints "[1, 2]".
		stream.print(bracketOpen);
		for(int i=0;i<v.length;i++){
			if(i>0) stream.print(separator);
			stream.printf(dfmt,v[i]);
		}
		stream.print(bracketClose);
	}

	/**
	 * Prints an array of integers using the provided parameters.
	 * @param writer PrintWriter to be used.
	 * @param bracketOpen String to be printed before the array.
	 * @param bracketClose String to be printed after the array.
	 * @param separator String to be printed between array elements.
	 * @param dfmt Java-style format string to be used for each element (e.g., "%d").
	 * @param v the array of integers to be printed.
	 */
	public static void printArray(PrintWriter writer,String bracketOpen, String bracketClose, String separator, String dfmt, int[] v){
		writer.print(bracketOpen);
		for(int i=0;i<v.length;i++){
			if(i>0) writer.print(separator);
			writer.printf(dfmt,v[i]);
		}
		writer.print(bracketClose);
	}

	
	/**
	 * Prints the named array of doubles in the R format on the provided PrintStream.
	 * @param stream where to print.
	 * @param name name of the array to be assigned.
	 * @param dfmt Java-style format string to be used (e.g., "%f").
	 * @param v array to be printed.
	 */
	public static void printAsRArray(PrintStream stream,String name, String dfmt, double[] v){
		// Produces an R assignment such as lkl = c(0.5, 1.2), without a trailing newline; an empty
		// array gives c().
		stream.print(name+" = c(");
		for(int i=0;i<v.length;i++){
			if(i>0) stream.print(", ");
			stream.printf(dfmt,v[i]);
		}
		stream.print(")");
	}

	/**
	 * Prints the named array of Doubles in the R format on the provided PrintStream.
	 * @param stream where to print.
	 * @param name name of the array to be assigned.
	 * @param dfmt Java-style format string to be used (e.g., "%f").
	 * @param v array to be printed.
	 */
	public static void printAsRArray(PrintStream stream,String name, String dfmt, Double[] v){
		stream.print(name+" = c(");
		for(int i=0;i<v.length;i++){
			if(i>0) stream.print(", ");
			// A null entry is formatted as the text null.
			stream.printf(dfmt,v[i]);
		}
		stream.print(")");
	}

	/**
	 * Prints the named array of doubles in the R format on the provided PrintStream, one column after another.
	 * @param stream where to print.
	 * @param name name of the array to be assigned.
	 * @param dfmt Java-style format string to be used (e.g., "%f").
	 * @param v array to be printed.
	 */
	public static void printAsRMatrix(PrintStream stream, String name, String dfmt, double[][] v){
		// Values are written column by column because R's matrix() fills by column, so
		// {{1,2},{3,4}} prints c(1, 3, 2, 4). ncol comes from v[0]: an empty outer array throws,
		// and rows must all be as long as the first.
		stream.print(name+" = matrix(nrow="+v.length+", ncol="+v[0].length+", c(");
		for(int j=0;j<v[0].length;j++){
			for(int i=0;i<v.length;i++){
				// A comma goes before every value except the very first one.
				if(j>0 || i>0) stream.print(", ");
				stream.printf(dfmt,v[i][j]);
			}
		}
		stream.print("))");
	}

	/**
	 * Prints the named array of Doubles in the R format on the provided PrintStream, one column after another.
	 * @param stream where to print.
	 * @param name name of the array to be assigned.
	 * @param dfmt Java-style format string to be used (e.g., "%f").
	 * @param v array to be printed.
	 */
	public static void printAsRMatrix(PrintStream stream, String name, String dfmt, Double[][] v){
		// Same layout as the double[][] version; a null entry prints as null.
		stream.print(name+" = matrix(nrow="+v.length+", ncol="+v[0].length+", c(");
		for(int j=0;j<v[0].length;j++){
			for(int i=0;i<v.length;i++){
				if(j>0 || i>0) stream.print(", ");
				stream.printf(dfmt,v[i][j]);
			}
		}
		stream.print("))");
	}

}
