/*
 * Adapts java.util.Random to the SSJ RandomStream interface: the base class takes its uniform
 * values from nextValue, which delegates to nextDouble.
 */
package jbil.util;

import java.util.Random;

import umontreal.iro.lecuyer.rng.RandomStreamBase;

/**
 * A wrapper for the pseudo random number generator used in java.util.Random (implements RandomStream).
 */
public class JDKRandomStream extends RandomStreamBase {

	private Random random;
	
	public JDKRandomStream(){
		random = new Random();
	}

	public JDKRandomStream(long seed){
		random = new Random(seed);
	}

	@Override
	protected double nextValue() {
		return random.nextDouble();
	}

	/**
	 * The wrapped generator has no streams or substreams, so all three reset methods throw
	 * UnsupportedOperationException.
	 */
	@Override
	public void resetNextSubstream() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void resetStartStream() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void resetStartSubstream() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String toString(){
		return "JDKRandomStream["+random+"]";
	}
	
}
