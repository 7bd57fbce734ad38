/*
 * Holds registered listeners and lets subclasses send one message of type N to each of them, in
 * the order they were added.
 */
package de.telratro.abstracttools;

import java.util.LinkedList;

public class CallbackManager<N> {

	public interface Listener<N> {
		public void receiveMessage(N m);
	}

	private LinkedList<Listener<N>> listeners = new LinkedList<Listener<N>>();

	/**
	 * Duplicates are kept, so a listener added twice is notified twice per message.
	 */
	public void addListener(Listener<N> listi) {
		this.listeners.add(listi);
	}

	public void removeListener(Listener<N> listi) {
		this.listeners.remove(listi);
	}

	protected void notifyAllListeners(N m) {
		for (Listener<N> li : this.listeners)
			li.receiveMessage(m);

	}

}
