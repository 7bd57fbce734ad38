/*
 * Builds the nested RotationAnimation of TurnTilesPageAnimation through reflection and drives it
 * frame by frame on a bare tile, checking the x rotation: 90 degrees after ten frames, 540 degrees
 * once finished, and zero on the first frame after a reset.
 */
package callero.simple3D.animations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Constructor;

import org.junit.jupiter.api.Test;

import callero.simple3D.mathprimitives.Vector3Df;
import callero.simple3D.objects.Primitive3D;

public class TurnTilesPageAnimationTest {

	@Test
	public void aTileTurnsAboutTheXAxisUntilItShowsItsBack() throws Exception {
		// the animation that the constructor gives each tile
		Constructor<?> c = Class.forName(TurnTilesPageAnimation.class.getName() + "$RotationAnimation")
				.getDeclaredConstructor(Primitive3D.class, double.class, int.class);
		c.setAccessible(true);
		Primitive3D tile = new Primitive3D("tile");
		Animation a = (Animation) c.newInstance(tile, 10.0, 1);
		for (int i = 0; i < 10; i++) {
			a.updateFrame();
		}
		Vector3Df r = tile.getCurrentTransform().getRotation();
		assertEquals(Math.toRadians(90), r.x, 1e-4);
		// y and z are held to a tolerance of zero: the turn touches only the x rotation.
		assertEquals(0, r.y, 0);
		assertEquals(0, r.z, 0);
		while (!a.isFinished()) {
			a.updateFrame();
		}
		// one whole turn and a half
		assertEquals(Math.toRadians(540), tile.getCurrentTransform().getRotation().x, 1e-4);
		a.reset();
		assertFalse(a.isFinished());
		a.updateFrame();
		// Exactly zero, so reset brings the turn back to its start rather than going on from 540
		// degrees.
		assertTrue(tile.getCurrentTransform().getRotation().x == 0);
	}
}
