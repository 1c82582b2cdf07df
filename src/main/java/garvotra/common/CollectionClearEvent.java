/*
 * Event sent after clear(); it carries no elements and goes to collectionCleared.
 */
package garvotra.common;

public class CollectionClearEvent extends CollectionChangeEvent {
	private static final long serialVersionUID = 8827110406423977898L;

	public CollectionClearEvent(ListenableCollection source) {
		super(source);
	}
}
