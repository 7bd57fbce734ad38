/*
 * Tests the physics code in two ways. One test runs the PhysicsTest window and counts colours in a
 * screenshot. The other builds a three-point Rope directly and checks the points after one force
 * step.
 */
package callero.simplephysics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import callero.simple3D.mathprimitives.Vector3D;
import testutil.Screen;

public class PhysicsProgramTest {

	@Test
	public void physicsTestShowsRopeAbovePlane() throws Exception {
		Screen.run(12, PhysicsTest.class, () -> {
			BufferedImage scene = Screen.shot(9000);
			// the lit orange plane, the grey background and the bright rope
			assertTrue(Screen.count(scene, (r, g, b) -> r > g && g > b && r > 60 && b < 60) > 100000);
			assertTrue(Screen.count(scene, (r, g, b) -> r == 26 && g == 26 && b == 26) > 100000);
			assertTrue(Screen.count(scene, (r, g, b) -> r > 200 && g > 200 && b > 200) > 100);
		});
	}

	@Test
	public void innerRopePointFallsLikeTheFirst() {
		Vector3D first = new Vector3D(-1, 9, 0);
		Vector3D inner = new Vector3D(0, 9, 0);
		Rope rope = new Rope(1000, 1000, 0.1f, first, inner, new Vector3D(1, 9, 0));
		rope.setExternalForce(new Vector3D(0, -1, 0));
		rope.applyForces(0.001f);
		// every point gets the same pull and falls by 20 * 0.001 * 0.001
		assertEquals(9 - 2e-5, first.y, 1e-8);
		// The inner point lies between the two ends, yet it must drop exactly as far as the first
		// point. The 1e-8 tolerance is far below the 2e-5 step, so any extra or missing pull on it
		// would fail.
		assertEquals(9 - 2e-5, inner.y, 1e-8);
	}
}
