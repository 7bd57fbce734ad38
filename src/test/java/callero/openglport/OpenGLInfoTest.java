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
			System.out.println(OpenGLInfo.isOpenGLAvailable());
		}
	}

	@Test
	public void mainReportsTheFailedChildProbe() throws Exception {
		// "java OpenGLInfo" finds no such class and exits with 1, which main prints
		assertEquals("1\n", Mains.runProcess(60, OpenGLInfo.class));
	}

	@Test
	public void versionStringComesFromAHiddenWindowAndOnlyWindowsIsProbed() throws Exception {
		assertTrue(Mains.runProcess(60, Query.class).matches("\\d\\.\\d.*\nfalse\n"));
	}
}
