package callero.simple3D.demos;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import callero.simple3D.demos.magiccube.MagicCube;
import testutil.Screen;

/**
 * SpiralDemo and its copy MagicCube: the tumbling red tube over the lit water plane inside the
 * sky box, in a GLFW window.
 */
public class SceneDemosTest {

	@Test
	public void spiralDemoAndMagicCubeShowTheirScene() throws Exception {
		for (Class<?> c : new Class<?>[] { SpiralDemo.class, MagicCube.class }) {
			// Both classes must pass the same checks; the class name in each message tells which
			// one failed.
			String printed = Screen.run(16, c, () -> {
				BufferedImage scene = Screen.shot(12000);
				// the plain sky box texture, the red tube and the orange-brown water plane
				assertTrue(Screen.count(scene, (r, g, b) -> Math.abs(r - 135) < 8 && Math.abs(g - 190) < 8 && Math.abs(b - 235) < 8) > 100000, c.getName());
				assertTrue(Screen.count(scene, (r, g, b) -> r > 100 && g < 40 && b < 40) > 1000, c.getName());
				assertTrue(Screen.count(scene, (r, g, b) -> r > g && g > b && r > 20 && b < 40) > 50000, c.getName());
			});
			// These three lines must appear consecutively and in this order.
			assertTrue(printed.contains("Starting loop.\nFirst frame triggered\nFirst frame complete\n"), c.getName());
		}
	}
}
