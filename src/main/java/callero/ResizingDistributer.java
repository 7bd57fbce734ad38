package callero;

import calvemex.ThreadManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.HashSet;
import java.util.LinkedList;

import javax.swing.JTabbedPane;

/**
 *  This class controls the availability of viewport sizes 
 *  after the resizing of ViewPortSW objects.
 *  
 *  Resize events are collected by a watchdog; only when no further
 *  resize event has arrived for a short time, the resizing is executed.
 *  
 *  All objects that are derived from this class have to implement the 
 *  executeResizing method.
 */
public abstract class ResizingDistributer {

	
	// VARIABLES:
	
	
	/**
	 * Contains a set of size changed listeners that are 
	 * notified about size changes.
	 */
	protected HashSet<GeomChangedListener> sizeListeners = new HashSet<GeomChangedListener>();
	/**
	 * The size listener iterator flag is set while notifiing all size listeners.
	 * So adding (and removal) of listeners has to be handed over to the 
	 * sizeListenersWaitingToBeAdded set. This set is directly added to the 
	 * sizeListeners after registering all new and deleted 
	 * listeners during notification...
	 */
	protected boolean sizeListenerIteratorFlag = false;

	/**
	 * listeners that are registered while iterating over the sizeListeners are
	 * stored here in order to add them only after the iteration is completed.
	 */
	protected LinkedList<GeomChangedListener> sizeListenersWaitingToBeAdded = new LinkedList<GeomChangedListener>();
	
	
	/**
	 * Listeners removed during notification wait here until the loop is done.
	 */
	protected LinkedList<GeomChangedListener> sizeListenersWaitingToBeRemoved = new LinkedList<GeomChangedListener>();
	
	

	/**
	 * Watchdog that executes the resizing once no more resize events arrive.
	 */
	protected ResizingWatchdog rWatchdog = new ResizingWatchdog();
	
	
	// METHODS:
	

	protected abstract void executeResizing(Dimension d);

	public ComponentAdapter getResizingDistributerComponentAdapter() {
		return new ComponentAdapter(){
			@Override
			public void componentResized(ComponentEvent e) {
				// Each event moves the time stamp, so the watchdog waits until resizing has been
				// still for a while.
				rWatchdog.lastResizeEventTime = System.currentTimeMillis();
				Component jc = e.getComponent();
				Container parent = jc.getParent();
				// Inside a tabbed pane the bounds of the selected tab are used, falling back to
				// the pane size when no tab is selected.
				if (parent != null && parent instanceof JTabbedPane) {
					Dimension available = parent.getSize();
					Component selected = ((JTabbedPane) parent).getSelectedComponent(); 
					if (selected != null) {
						Rectangle bounds = selected.getBounds();
						available = new Dimension(bounds.width,bounds.height);
					}
					rWatchdog.lastResizeDimension = available;
				}else {
					rWatchdog.lastResizeDimension = e.getComponent().getSize();
				}	

				// Only one watchdog thread is started at a time; the flag is set again by run
				// itself.
				if (!rWatchdog.threadRunning){
					Thread t = ThreadManager.provide("ViewPort resize watchdog",rWatchdog);
					t.start();
					rWatchdog.threadRunning = true;
				}
			}
			@Override
			public void componentMoved(ComponentEvent e) { }
		};
	}

	
	
	
	
	public void addSizeChangedListener(GeomChangedListener scl){
		// Adding during a notification goes through the pending list, so the set is not changed
		// while it is being iterated.
		if (sizeListenerIteratorFlag){
			sizeListenersWaitingToBeAdded.add(scl);
		} else 
			sizeListeners.add(scl);
	}

	
	public void removeSizeChangedListener(GeomChangedListener scl){
		// Removal is deferred in the same way while the set is being iterated.
		if (sizeListenerIteratorFlag){
			sizeListenersWaitingToBeRemoved.add(scl);		
		} else 
			sizeListeners.remove(scl);
	}

	
	/**
	 * This method  is designed to let a client know
	 * that it's time to send pictures to the viewport that have
	 * the right size.
	 */
	protected void notifySizeChangedListenersAboutCompletedExecution(Dimension d) {
		synchronized (sizeListeners){
			sizeListenerIteratorFlag = true;
			for (GeomChangedListener scl : sizeListeners){
				scl.viewPortSizeChanged(d);
			}
			sizeListenerIteratorFlag = false;

			// add listeners that are to be registered
			sizeListeners.addAll(sizeListenersWaitingToBeAdded);
			sizeListenersWaitingToBeAdded.clear();

			// remove listeners that are to be unregistered
			sizeListeners.removeAll(sizeListenersWaitingToBeRemoved);
			sizeListenersWaitingToBeRemoved.clear();
		}
	}


	/**
	 * This method warns all registered viewport listeners, that nothing more can
	 * be sent to the viewport as it is currently regenerated...
	 */
	protected void warnSizeChangedListeners(Dimension d) {
		synchronized (sizeListeners){
			sizeListenerIteratorFlag = true;
			for (GeomChangedListener scl : sizeListeners){
				scl.sizeAboutToChange(d);
			}
			sizeListenerIteratorFlag = false;

			// add listeners that are to be registered
			sizeListeners.addAll(sizeListenersWaitingToBeAdded);
			sizeListenersWaitingToBeAdded.clear();

			// remove listeners that are to be unregistered
			sizeListeners.removeAll(sizeListenersWaitingToBeRemoved);
			sizeListenersWaitingToBeRemoved.clear();
		}
	}
	
	
	
	

	/** This class controls the availability of viewportsizes. 
	 * 
	 *  After the resizing of ViewPortSW objects it is possible to 
	 *  notify stable sizes to different components of the graphical
	 *  user interface...
	 */
	protected class ResizingWatchdog implements Runnable {
		public ResizingWatchdog() {
			lastResizeEventTime = 0;
			threadRunning = false;
		}
		
		/**
		 * The time stamp of the last resizing event 
		 * is stored by this variable.
		 */
		public long lastResizeEventTime;
		
		public Dimension lastResizeDimension = new Dimension(0,0);


		// will caclulate the time gap after a successful resize period...
		private long lastTimeCheck;

		/**
		 * This flag makes sure that no two watchdog threads run parallel...
		 */
		public boolean threadRunning;
		
		@Override
		public void run() {
			threadRunning = true;
			boolean executed = false;
			while (!executed){
				lastTimeCheck = System.currentTimeMillis();
				// Resizes only once more than 300 ms have passed since the last event, checked
				// every 100 ms; for an event at t=1000 the resize runs at the first check after
				// t=1300.
				if (lastTimeCheck - lastResizeEventTime > 300){
					long handledEventTime = lastResizeEventTime;
					executeResizing(lastResizeDimension);
					// Events that arrived during the resizing keep this thread waiting for them.
					if (handledEventTime == lastResizeEventTime){
						// Clears the flag so that the next resize event starts a new thread.
						threadRunning = false;
						executed = true;
					}
				}else {
					lastTimeCheck = lastResizeEventTime;
					try {
						Thread.sleep(100);
					} catch (InterruptedException e1) {
						e1.printStackTrace(System.err);
					}
				}				
			}
		}		
	}
	
	/**
	 * Components that listen to the resize event distribution.
	 */
	public interface GeomChangedListener {

		void sizeAboutToChange(Dimension d);
		boolean readyForSizeChangeExecution();
		
		/**
		 * A component-listener that get informed about the stable size o
		 * of the distributors buffer image...
		 * @param d
		 * @return
		 */
		Object viewPortSizeChanged(Dimension d);

		void locationChanged(int x, int y);

		
	}
	
}
