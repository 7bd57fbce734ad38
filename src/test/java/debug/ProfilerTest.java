/*
 * Checks that named timers report the time elapsed since each was added, and that asking for an
 * unknown name throws.
 */
package debug;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

public class ProfilerTest {

	@Test
	public void namedTimersMeasureFromTheirStart() throws Exception {
		Profiler.addTimer("test.outer");
		Thread.sleep(60);
		Profiler.addTimer("test.inner");
		long inner = Profiler.getTimeSince("test.inner");
		long outer = Profiler.getTimeSince("test.outer");
		// The outer timer covered the 60 ms sleep, so it reads at least 60 and no less than the
		// inner timer started after it.
		assertTrue(outer >= 60 && outer >= inner, outer + " " + inner);
		assertThrows(RuntimeException.class, () -> Profiler.getTimeSince("test.never"));
	}
}
