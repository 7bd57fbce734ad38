/*
 * Drives a free-flying camera from GLFW keyboard and mouse input. Key events reach callback, which
 * updates the inherited press table and toggles mouse capture when E is released. tick, called per
 * frame, turns captured cursor offsets into accumulated rotation angles and held keys into a
 * position change. The angles and the pre-capture cursor position persist between calls, and the
 * results go to the Camera through setRotation and setPosition.
 */
package callero.openglport.input;

import org.lwjgl.glfw.GLFW;

import callero.openglport.Camera;
import callero.openglport.ViewPortGL;
import callero.simple3D.mathprimitives.Vector3Df;

public class CamChangeInputListener extends KeyPressManager {

	private int forwardsKey = GLFW.GLFW_KEY_W;
	private int backwardsKey = GLFW.GLFW_KEY_S;
	private int strafeLeftKey = GLFW.GLFW_KEY_A;
	private int strafeRightKey = GLFW.GLFW_KEY_D;
	private int strafeUpKey = GLFW.GLFW_KEY_SPACE;
	private int strafeDownKey = GLFW.GLFW_KEY_C;
	private int cursorCaptureKey = GLFW.GLFW_KEY_E;

	private float movementSpeedPerTick;

	private Camera cam;
	private ViewPortGL vp;

	private double screenW,screenH;

	private double mouseSensitivityFactX = 0.01f;
	private double mouseSensitivityFactY = 0.01f;

	/**
	 * Accumulated rotation about X (from vertical mouse movement) and about Y (from horizontal),
	 * with no limit applied.
	 */
	private float actXAngle, actYAngle;

	private double mouseXBeforeCapture, mouseYBeforeCapture;

	private boolean cursorCaptured;

	public CamChangeInputListener(Camera c, ViewPortGL vp) { //c = Camera
		cam = c;
		// 1/(1e3*1e3*10) = 1e-7 units per tick for one held key.
		movementSpeedPerTick = 1/(1e3f*1e3f*10);
		this.vp = vp;

		// Read once here; their halves are the centre the cursor is reset to.
		screenW = vp.getXSize();
		screenH = vp.getYSize();

		cursorCaptured = false;
	}

	public void setMovementSpeed(float s) {
		movementSpeedPerTick = s;
	}

	@Override
	public void callback(long window, int key, int scancode, int action, int mods) {
		// Runs first so the inherited press table includes this event before tick reads it.
		super.callback(window, key, scancode, action, mods);
		if (action == GLFW.GLFW_RELEASE) {
			// Acting only on release means holding E flips capture once, not repeatedly.
			if (key == cursorCaptureKey) {
				cursorCaptured = !cursorCaptured;

				if (cursorCaptured) {
					// remember the cursor position, then move the cursor to the center of the screen

					double[] x = new double[1];
					double[] y = new double[1];
					GLFW.glfwGetCursorPos(vp.getWindId(), x, y);

					mouseXBeforeCapture = x[0];
					mouseYBeforeCapture = y[0];

					GLFW.glfwSetCursorPos(vp.getWindId(), screenW / 2, screenH / 2);

					GLFW.glfwSetInputMode(vp.getWindId(), GLFW.GLFW_CURSOR, GLFW.GLFW_CURSOR_HIDDEN);
				} else {
					// The cursor is shown again and moved back to where it was before capture.
					GLFW.glfwSetInputMode(vp.getWindId(), GLFW.GLFW_CURSOR, GLFW.GLFW_CURSOR_NORMAL);
					GLFW.glfwSetCursorPos(vp.getWindId(), mouseXBeforeCapture, mouseYBeforeCapture);
				}
			}
		}
	}

	/**
	 * Called once per frame. With the cursor captured, its offset from the window centre turns
	 * the camera and the cursor goes back to the centre; then every held movement key moves the
	 * camera by movementSpeedPerTick.
	 */
	public void tick() {
		if (cursorCaptured) {
			double[] x = new double[1];
			double[] y = new double[1];
			GLFW.glfwGetCursorPos(vp.getWindId(), x, y);
			// For example, a cursor 20 px right of centre adds 20*0.01 = 0.2 to actYAngle.
			actYAngle += (x[0] - screenW / 2) * mouseSensitivityFactX;
			actXAngle += (y[0] - screenH / 2) * mouseSensitivityFactY;
			GLFW.glfwSetCursorPos(vp.getWindId(), screenW / 2, screenH / 2);
			// lookAt leaves a rotation matrix that would win over the angles.
			cam.setRotationMatrix(null);
			cam.setRotation(new Vector3Df(actXAngle, actYAngle, 0));
		}

		Vector3Df forwards = cam.getViewerDirection();
		// Side vector from the view direction crossed with world up. Vertical movement below uses
		// world up, not the camera's up.
		Vector3Df right = forwards.crossProduct(new Vector3Df(0, 1, 0));
		Vector3Df up = new Vector3Df(0, 1, 0);
		// Opposite keys cancel each other, and the summed direction is not normalised before
		// scaling.
		Vector3Df move = new Vector3Df();
		if (pressStatus(forwardsKey)) move.add3DInPlace(forwards);
		if (pressStatus(backwardsKey)) move.subtract3DInPlace(forwards);
		if (pressStatus(strafeRightKey)) move.add3DInPlace(right);
		if (pressStatus(strafeLeftKey)) move.subtract3DInPlace(right);
		if (pressStatus(strafeUpKey)) move.add3DInPlace(up);
		if (pressStatus(strafeDownKey)) move.subtract3DInPlace(up);
		cam.setPosition(cam.getPosition().add3D(move.scalarMultiply3D(movementSpeedPerTick)));
	}

}
