/*
 * Subject that registers Observers of its event type and notifies them.
 */
package garvotra.common;

public interface Observable<E> {

	public void addObserver(Observer<E> observer);

	public boolean removeObserver(Observer<E> observer);
	
	public void notifyObservers();
}
