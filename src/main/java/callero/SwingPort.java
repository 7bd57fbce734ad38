package callero;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Class for sending Objects (especially Runnables) into 
 * the swing eventdispatching thread if needed...
 * 
 * 
 * Invoking Runnables from EventDispatchingThread:
 * 
 *  Method invocation is synchronized, any pending
 *  updates to the GUI are done prior to invoking
 *  the runnable. This takes a little extra effort
 *  but it's the most straight forward way to do the job.
 *  We also need to catch every exceptional behaviour
 *  step by step in the runnable...
 */
public class SwingPort {

	// Command Implementation
	
	/**
	 * This class is able enough to deliver data of different types into the swing
	 * thread. It delivers data from the eventdispatching thread or from a usual thread
	 * into the swing thread. If called from the swing thread, the method is executed immediately
	 * in the actual thread...
	 */
	public static abstract class SwingPortRunnable implements Runnable {

		private static int idCounter = 0;
		private int id;
		private Thread invokedFrom;
		
		public SwingPortRunnable(){
			// The counter is static and not synchronized, so ids are only unique when runnables
			// are built on one thread.
			id = idCounter++;
			// Stores the thread that built the runnable, not the one that runs it.
			invokedFrom = Thread.currentThread();
		}
		
		public int getID(){
			return id;
		}

		public Thread getInvokingThread(){
			return this.invokedFrom;
		}
	}

	
	public static void sendToSwing(SwingPortRunnable r){
		// Off the event dispatch thread the call blocks until the runnable has finished; on it, it
		// runs at once.
		if (!SwingUtilities.isEventDispatchThread()){
			try {
				SwingUtilities.invokeAndWait(r);
			} catch (InvocationTargetException e) {
				// Exceptions in the runnable come back wrapped in a RuntimeException.
				throw new RuntimeException(e);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}else r.run();
	}
	
	/**
	 * Catches exceptional behaviour while executing the
	 * runnable and gives the caller the option to
	 * retrieve the generated exception after the work was done...
	 *
	 */
	public static abstract class ExceptionThrowingRunnable extends SwingPortRunnable {
		protected Exception catchedException;
		// !!! potentially a danger of active
		// waiting loops if clients call for update
		// and forget to check the flag...
		protected boolean runningFinished = false;
		public ExceptionThrowingRunnable(){
			catchedException = null;
			runningFinished = false;
		}
		public boolean isRunningFinished() {
			return runningFinished;
		}
		/**
		 * The runnable stores its exception here so the caller can fetch it after sendToSwing
		 * returns.
		 */
		protected void setException(Exception catchedException) {
			this.catchedException = catchedException;
		}
		public Exception getException(){
			return this.catchedException;
		}
	}	
}
