package callero.simple3D.ray.opengl;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import testutil.Screen;

/**
 * The GPU ray tracer programs in GLFW windows, centred on the screen.
 */
public class RayProgramsTest {

	@Test
	public void rayOpenGLTracesSpheresAndPrintsFpsOnClose() throws Exception {
		String printed = Screen.run(40, RayOpenGL.class, () -> {
			BufferedImage scene = Screen.shot(9000);
			// the background colour the program sends, the green ground sphere and the bright
			// sphere beside each light
			assertTrue(Screen.count(scene, (r, g, b) -> Math.abs(r - 77) < 3 && Math.abs(g - 51) < 3 && b > 250) > 100000);
			// Green ground: green more than twice red and twice blue, so neither the blue
			// background nor the white light spheres count.
			assertTrue(Screen.count(scene, (r, g, b) -> g > 2 * r && g > 2 * b && g > 60) > 50000);
			// Blue is not tested, so both white and yellowish light spheres count here.
			assertTrue(Screen.count(scene, (r, g, b) -> r > 240 && g > 200) > 500);
			// Escape closes the window; the program then prints its frame rate
			Screen.key(Screen.width() / 2, Screen.height() / 2, KeyEvent.VK_ESCAPE);
		});
		// matches needs the whole string, so the program printed exactly one line, a number and "
		// fps", and nothing else.
		assertTrue(printed.matches("\\d+ fps\n"), printed);
	}

	@Test
	public void orderedFunctionalityTestShowsLitPlane() throws Exception {
		Screen.run(10, OrderedFunctionalityTest.class, () -> {
			BufferedImage scene = Screen.shot(7000);
			int centre = scene.getRGB(Screen.width() / 2, Screen.height() / 2);
			// 900 left and 600 up from the centre; on a screen smaller than 1800 by 1200 getRGB
			// throws instead of failing the assertion.
			int corner = scene.getRGB(Screen.width() / 2 - 900, Screen.height() / 2 - 600);
			// bright warm light in the middle of the plane, falling off to its edges
			assertTrue(((centre >> 16) & 255) > 150 && ((centre >> 16) & 255) > (centre & 255));
			// Red above zero: the corner is dim but still lit.
			assertTrue(((corner >> 16) & 255) < 60 && ((corner >> 16) & 255) > 0);
		});
	}
}
