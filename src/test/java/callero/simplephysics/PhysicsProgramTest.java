package callero.simplephysics;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import testutil.Screen;

public class PhysicsProgramTest {

	@Test
	public void physicsTestShowsRopeAbovePlane() throws Exception {
		Screen.run(12, PhysicsTest.class, () -> {
			BufferedImage scene = Screen.shot(9000);
			// the lit orange plane, the grey background and the bright rope
			assertTrue(Screen.count(scene, (r, g, b) -> r > g && g > b && r > 60 && b < 60) > 100000);
			// Exact grey 26, so any shading of the background fails this count.
			assertTrue(Screen.count(scene, (r, g, b) -> r == 26 && g == 26 && b == 26) > 100000);
			assertTrue(Screen.count(scene, (r, g, b) -> r > 200 && g > 200 && b > 200) > 100);
		});
	}
}
