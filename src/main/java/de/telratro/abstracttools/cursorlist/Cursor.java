/*
 * Holds one element of a doubly linked chain: a public data value plus next and previous links,
 * where a null link marks the chain's end.
 */
package de.telratro.abstracttools.cursorlist;

public class Cursor<T> {
	
	private Cursor<T> next;
	private Cursor<T> previous;
	public T data;
	
	public Cursor(T data, Cursor<T> next, Cursor<T> previous)
	{
		this.data = data;
		this.next = next;
		this.previous = previous;
	}
	
	public boolean hasNext()
	{
		if(next != null)
			return true;
		else
			return false;
	}
	
	public boolean hasPrevious()
	{
		if(previous != null)
			return true;
		else
			return false;
	}
	
	public Cursor<T> getNext()
	{
		return next;
	}
	
	public Cursor<T> getPrevious()
	{
		return previous;
	}
	
	/**
	 * Only this cursor's link changes; callers must also set the neighbour's reverse link.
	 */
	public void setNext(Cursor<T> n)
	{
		next = n;
	}
	
	public void setPrevious(Cursor<T> p)
	{
		previous = p;
	}
	
}
