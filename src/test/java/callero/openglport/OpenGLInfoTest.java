package callero.openglport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import testutil.Mains;

public class OpenGLInfoTest {

	/** Prints the version string and the availability; GLFW runs in a JVM of its own. */
	public static class Query {
		public static void main(String[] args) {
			System.out.println(OpenGLInfo.getVersionString());
			// Expected to print false here, as only Windows is probed.
			System.out.println(OpenGLInfo.isOpenGLAvailable());
		}
	}

	/** Starts the dedicated child process and prints its verdict. */
	public static class DedicatedProcess {
		public static void main(String[] args) {
			System.out.println(OpenGLInfo.testOpenGLAvailabilityUsingDedicatedProcess());
		}
	}

	@Test
	public void theChildProbeRunsThisClassAndReportsItsExitCode() throws Exception {
		// the child runs OpenGLInfo's main, which probes in its own process and, off Windows,
		// exits with 17; main itself prints nothing
		assertEquals("17\nfalse\n", Mains.runProcess(60, DedicatedProcess.class));
		assertEquals("", Mains.runProcess(60, OpenGLInfo.class));
	}

	@Test
	public void versionStringComesFromAHiddenWindowAndOnlyWindowsIsProbed() throws Exception {
		// Any version starting with digit.digit passes; the second line must be false.
		assertTrue(Mains.runProcess(60, Query.class).matches("\\d\\.\\d.*\nfalse\n"));
	}
}
