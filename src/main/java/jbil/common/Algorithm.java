package jbil.common;

import java.util.Map;

/**
 * Interface of a conventional algorithm. 
 */

public interface Algorithm{
	/**
	 * Obtains the value of an input.
	 * @param name The name of the requested input.
	 * @return The value of the requested input.
	 */
	public Object getInput(String name);
	
	/**
	 * Sets the value of an input.
	 * @param name The name of the input to be set.
	 * @param value The value to be assigned to the input.
	 */
	public void setInput(String name, Object value);
	
	/**
	 * Sets multiple inputs simultaneously. Useful when the algorithm
	 * is a subprocedure of a more general one and serves as an optimization.
	 * @param inputs The inputs to be set.
	 */
	public void setInputs(Map<String,Object> inputs);
		
	/**
	 * Obtains the value of an output.
	 * @param name The name of the output which value should be returned.
	 * @return The value of the requested output. 
	 */
	public Object getOutput(String name);
	/**
	 * Executes the algorithm.
	 */
	public void run();
}
