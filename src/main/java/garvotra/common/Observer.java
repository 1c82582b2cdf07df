/*
 * Callback that receives each value passed by an Observable.
 */
package garvotra.common;

public interface Observer<E> {

	public void observe(E e);
}
