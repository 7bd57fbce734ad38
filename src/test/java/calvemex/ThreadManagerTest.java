package calvemex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import testutil.Mains;

public class ThreadManagerTest {

	/**
	 * Loads ThreadManager only after its main thread has ended, as the MJava tool's runners do.
	 */
	public static class AfterMain {
		public static void main(String[] args) {
			Thread main = Thread.currentThread();
			new Thread(() -> {
				try {
					// Waiting for main to end makes ThreadManager's first use happen only after
					// it.
					main.join();
				} catch (InterruptedException e) {
					// Interrupted, the thread prints nothing and the test sees no "ran".
					return;
				}
				ThreadManager.provide("late", () -> {
					System.out.println("ran");
					// the thread watchdog keeps the JVM alive
					System.exit(0);
				}).start();
			}).start();
		}
	}

	@Test
	public void providesThreadsAfterMainHasEnded() throws Exception {
		assertEquals("ran\n", Mains.runProcess(20, AfterMain.class));
	}
}
