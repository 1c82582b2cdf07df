/*
 * Setter and getter for a silent flag on the implementor.
 */
package garvotra.common;

public interface SilentListenable {

	public void setSilent(boolean set);
	
	public boolean isSilent();
	
}
