package jbil.common;

import java.util.HashMap;
import java.util.Map;

/**
 * An abstract algorithm implementation. It manages common functions like the
 * handling of inputs and outputs.
 * 
 * For each algorithm developed for the framework that does not have any
 * special case, using this class can greatly reduce the work.
 */
public abstract class AbstractAlgorithm implements Algorithm{
	/** Contains inputs. */
	private Map<String, Object> inputs;
	
	/** Contains outputs. */
	private Map<String, Object> outputs;
	
	/**
	 * Obtains the value of an input.
	 */
	public Object getInput(String name) {
		return getInputMap().get(name);
	}

	/**
	 * Sets the value of an input.
	 */ 
	public void setInput(String name, Object value) {
		getInputMap().put(name, value);
	}

	/**
	 * Entries are merged into the existing inputs: keys missing from the argument keep their
	 * earlier values, and a key already present is overwritten.
	 */
	public void setInputs(Map<String,Object> inputs) {
		for (Map.Entry<String, Object> e: inputs.entrySet())
			getInputMap().put(e.getKey(), e.getValue());
	}
	
	/**
	 * Obtains the value of an output.
	 */
	public Object getOutput(String name) {
		return getOutputMap().get(name);
	}

	/**
	 * Obtains the list of inputs, initializing it as needed.
	 */
	protected Map<String, Object> getInputMap() {
		// Created on first use, so subclasses need no constructor call; every later call returns
		// this same map.
		if (inputs == null) {
			inputs = new HashMap<String, Object>();
		}
		return inputs;
	}
	
	/**
	 * Obtains the list of outputs, initializing it as needed.
	 */
	protected Map<String, Object> getOutputMap() {
		if (outputs == null) {
			outputs = new HashMap<String, Object>();
		}
		return outputs;
	}
	
	/**
	 * Sets the value of an output.
	 */
	protected void setOutput(String name, Object value) {
		getOutputMap().put(name, value);
	}

	/**
	 * Clears the list of outputs. Use at the beginning of the
	 * {@link #run()} method.
	 */
	protected void clearOutputs() {
		// Without this, outputs left by an earlier run would still be readable through getOutput.
		getOutputMap().clear();
	}
	
	/**
	 * The concrete algorithm implementation should be able to access all
	 * its inputs by using {@link #getInput(String)} and set its outputs
	 * by using {@link #setOutput(String, Object)}.
	 */
	public abstract void run();
	
}
