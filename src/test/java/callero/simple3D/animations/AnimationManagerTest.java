/*
 * Runs two counting animations through an AnimationManager, one stored with 150 and one with 0 as
 * the second argument, and checks the log order: the 0 one finishes first, then the other, then
 * the finish listener; the listener resets the store and restarts the manager once, so the same
 * three entries appear twice.
 */
package callero.simple3D.animations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

public class AnimationManagerTest {

	/** Finishes after a number of frames and records when it did. */
	private static class CountAnimation extends Animation {
		private final String name;
		private final int frames;
		private final List<String> log;
		private int count;

		CountAnimation(String name, int frames, List<String> log) {
			this.name = name;
			this.frames = frames;
			this.log = log;
		}

		protected void updateFrame() {
			// The pre-increment compared with == logs the name only on the frame that reaches the
			// count, never again on later frames.
			if (++count == frames) {
				log.add(name);
			}
		}

		protected long getTimeToNextUpdate() {
			return 1;
		}

		protected void reset() {
			count = 0;
		}

		public boolean isFinished() {
			return count >= frames;
		}
	}

	@Test
	public void delaysOrderTheFinishAndListenersComeLast() throws Exception {
		List<String> log = new ArrayList<String>();
		AnimationManager m = new AnimationManager();
		m.addAnimationToStore(new CountAnimation("late", 3, log), 150);
		m.addAnimationToStore(new CountAnimation("early", 3, log), 0);
		m.setStopLoopWhenAllAnimationsAreFinished(true);
		// A one-element array, as the lambda can only capture effectively final locals but must
		// set the flag.
		boolean[] restarted = new boolean[1];
		m.addFinishListener(man -> {
			log.add("finished");
			// a listener may reset and start the same manager again
			man.resetAllAnimationsInStore();
			if (!restarted[0]) {
				restarted[0] = true;
				new Thread(man).start();
			}
		});
		Thread t = new Thread(m);
		t.start();
		t.join(5000);
		long end = System.currentTimeMillis() + 5000;
		// join waits only for the first run; the restarted run is on another thread, so the log is
		// polled until it holds six entries or five seconds pass.
		while (log.size() < 6 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertEquals(List.of("early", "late", "finished", "early", "late", "finished"), log);
		assertTrue(restarted[0]);
	}
}
