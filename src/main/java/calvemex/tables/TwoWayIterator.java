/*
 * Extends Iterator with backward steps and with peeks that show a neighbouring element without
 * moving.
 */
package calvemex.tables;

import java.util.Iterator;

public interface TwoWayIterator<T> extends Iterator<T> {
	public boolean hasPrevious();
	public T previous();
	public T peekNext();
	public T peekPrevious();
}
