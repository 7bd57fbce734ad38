package callero.openglport.input;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dimension;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import callero.openglport.Camera;
import callero.openglport.ViewPortGL;
import callero.simple3D.mathprimitives.Vector3Df;

/**
 * tick() moves the camera along its viewing direction while the movement keys are held.
 */
public class CamChangeInputListenerTest {

	private static void assertPosition(double x, double y, double z, Vector3Df p) {
		assertEquals(x, p.x, 1e-4);
		assertEquals(y, p.y, 1e-4);
		assertEquals(z, p.z, 1e-4);
	}

	@Test
	public void heldKeysMoveTheCameraPerTick() {
		Camera cam = new Camera();
		cam.setPosition(0, 9, 15);
		cam.lookAt(0, 0, 0);
		CamChangeInputListener l = new CamChangeInputListener(cam, new ViewPortGL(new Dimension(200, 100)));
		l.setMovementSpeed(2);
		// len is the distance from (0, 9, 15) to the point looked at, about 17.49; one tick at
		// speed 2 moves by 2/len along the unit direction (0, -9, -15)/len.
		double len = Math.sqrt(9 * 9 + 15 * 15);

		// With no key held a tick must leave the position exactly where it was.
		l.tick();
		assertPosition(0, 9, 15, cam.getPosition());

		// forwards: 2 units towards the point looked at
		l.callback(0, GLFW.GLFW_KEY_W, 0, GLFW.GLFW_PRESS, 0);
		l.tick();
		assertPosition(0, 9 - 2 * 9 / len, 15 - 2 * 15 / len, cam.getPosition());
		l.callback(0, GLFW.GLFW_KEY_W, 0, GLFW.GLFW_RELEASE, 0);

		// right is +x for a camera looking down the -z side; up is +y
		cam.setPosition(0, 0, 0);
		l.callback(0, GLFW.GLFW_KEY_D, 0, GLFW.GLFW_PRESS, 0);
		l.callback(0, GLFW.GLFW_KEY_SPACE, 0, GLFW.GLFW_PRESS, 0);
		// Two keys held at once move along both axes in the same tick; space alone adds the full
		// speed 2 to y.
		l.tick();
		assertEquals(1, Math.signum(cam.getPosition().x));
		assertEquals(0, cam.getPosition().z, 1e-4);
		assertEquals(2, cam.getPosition().y, 1e-4);
	}
}
