package jbil.util;

import umontreal.iro.lecuyer.rng.BasicRandomStreamFactory;
import umontreal.iro.lecuyer.rng.RandomStream;
import umontreal.iro.lecuyer.rng.RandomStreamFactory;

/**
 * This utility class isolates the choice of pseudo random number generator used by the application.
 * The user only has access to the getRandomStream() method, while this class is responsible for 
 * managing and providing instances of the global pseudo random source. 
 */
public class RandomManager {

	private static RandomManager instance;
	
	/**
	 * One instance is shared by all callers, created on first use.
	 */
	public static RandomManager getInstance() {
		if(instance==null) instance = new RandomManager();
		return instance;
	}
	
	private RandomManager() {
	}
	
	/**
	 * Changing this class changes the generator used by every caller of getRandomStream.
	 */
	private static final Class DEFAULT_RNG_CLASS = JDKRandomStream.class;
	private RandomStreamFactory randomStreamFactory = new BasicRandomStreamFactory(DEFAULT_RNG_CLASS);
	
	private RandomStream randomStream;
	
	private void initRandomStream(){
		randomStream = randomStreamFactory.newInstance();
	}
	
	/**
	 * Every call returns the same stream, so draws made anywhere in the program advance the
	 * sequence seen everywhere else.
	 */
	public RandomStream getRandomStream(){
		if(randomStream==null){
			initRandomStream();
		}
		return randomStream;
	}
	
}
