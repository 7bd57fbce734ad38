/*
 * Buffers typed characters in a first-in, first-out queue that is guarded by this object's
 * monitor, and passes key and mouse-click events on to registered listeners. Subclasses feed it
 * through addKeyToKeyHistory and the two notify methods. Readers poll with hasNextTypedChar before
 * calling getNextTypedChar.
 */
package callero;

import java.util.HashSet;
import java.util.LinkedList;

import callero.openglport.input.MouseClickListener;

public abstract class AbstractViewPort extends ResizingDistributer implements ViewPort{

	private LinkedList<Character> keyHistory = new LinkedList<Character>();

	/**
	 * A HashSet, so adding the same listener twice registers it only once, and the notification
	 * order is unspecified.
	 */
	private HashSet<ViewPortSW.SimpleKeyListener> simpleKeyListeners = new HashSet<ViewPortSW.SimpleKeyListener>();
	
	private HashSet<MouseClickListener> simpleMouseClickListeners = new HashSet<MouseClickListener>();

	
	/**
	 * Synchronized on this, like the readers below.
	 */
	protected void addKeyToKeyHistory(Character c) {
		synchronized(this) {
			keyHistory.add(c);
		}
	}
	
	public void clearKeyHistory(){
		synchronized(this) {
			keyHistory.clear();
		}
	}

	@Override
	public char getNextTypedChar(){
		char c;
		synchronized(this){
			// pop removes the oldest char; on an empty queue LinkedList.pop throws
			// NoSuchElementException, so callers check hasNextTypedChar first.
			c = keyHistory.pop();
		}
		return c;
	}

	@Override
	public boolean hasNextTypedChar(){
		boolean hasKey;
		synchronized(this){
			hasKey = keyHistory.size() > 0;
		}
		return hasKey;
	}

	/**
	 * Adds a SimpleKeyListener to this ViewPort to get informed about typing new chars.
	 * @param skl
	 */
	public void addSimpleKeyListener(ViewPortSW.SimpleKeyListener skl) {
		simpleKeyListeners.add(skl);
	}
	
	public void addSimpleMouseClickListener(MouseClickListener smcl) {
		simpleMouseClickListeners.add(smcl);
	}


	protected void notifySimpleKeyListeners(char c) {
		for (ViewPortSW.SimpleKeyListener skl : simpleKeyListeners){
			skl.charArrived(c);
		}
	}
	protected void notifySimpleMouseClickListeners(long window, int button, int action, int mods) {
		for (MouseClickListener skl : simpleMouseClickListeners){
			skl.callback(window,button,action,mods);
		}
	}
	
}
