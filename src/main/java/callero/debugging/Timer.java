package callero.debugging;

import java.io.PrintStream;

/**
 * A simple timer class to measure time.
 *
 */
public class Timer {
	/**
	 * Both start time and last update time begin at construction, so the elapsed time passed to
	 * the event is measured from here.
	 */
	private long startTime = System.currentTimeMillis();
	private long lastUpdateTime = startTime;
	private long tickCounter;
	private long eventCount;
	TimerEventProcedure eventProcedure;

	public Timer() {
		// With no procedure, the event count is never used as a divisor.
		eventCount = -1;
		eventProcedure = null;
	}

	public Timer(long numberOfTicksToEvent, TimerEventProcedure eventProcedure) {
		eventCount = numberOfTicksToEvent;
		this.eventProcedure = eventProcedure;
	}

	public long getNumberOfTicks() {
		return tickCounter;
	}

	/**
	 * Call this method whenever a new tick occurred. Needed to keep track and update its internal logic.
	 */
	public void tick() {
		lastUpdateTime = System.currentTimeMillis();
		tickCounter++;

		if (eventProcedure != null) {
			// Fires every eventCount ticks; with 3, at ticks 3, 6, 9. A zero count with a
			// procedure set throws ArithmeticException.
			if (tickCounter % eventCount == 0) {
				eventProcedure.run(tickCounter, lastUpdateTime - startTime);
			}
		}
	}

	public static interface TimerEventProcedure {
		void run(long ticksSinceStart, long timeSinceStart);
	}

	/**
	 * FPS could be better called TPS = Ticks per second. It just displays the measured tick count per second.
	 */
	public static Timer getFPSAnnouncementTimer(long numberOfTicksPerAnnouncement, PrintStream out) {
		// Average ticks per second since start: 120 ticks over 2000 ms prints 60. Throws
		// ArithmeticException if the first announcement comes within the first millisecond.
		return new Timer(numberOfTicksPerAnnouncement, (ticks, time) -> out.println(ticks * 1000L / time + " FPS"));
	}
}
