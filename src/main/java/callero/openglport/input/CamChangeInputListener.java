package callero.openglport.input;

import org.lwjgl.glfw.GLFW;

import callero.openglport.Camera;
import callero.openglport.ViewPortGL;

/**
 * E toggles mouse capture on key release. The W, A, S, D, space and C fields name the movement
 * keys.
 */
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

	private float actXAngle, actYAngle;

	private double mouseXBeforeCapture, mouseYBeforeCapture;

	private boolean cursorCaptured;

	public CamChangeInputListener(Camera c, ViewPortGL vp) { //c = Camera
		cam = c;
		// 1 / (1e3 * 1e3 * 10) = 1e-7 per tick.
		movementSpeedPerTick = 1/(1e3f*1e3f*10);
		this.vp = vp;

		// Read once here. The capture centre stays at the midpoint of the size seen at
		// construction.
		screenW = vp.getXSize();
		screenH = vp.getYSize();

		cursorCaptured = false;
	}

	public void setMovementSpeed(float s) {
		movementSpeedPerTick = s;
	}

	@Override
	public void callback(long window, int key, int scancode, int action, int mods) {
		// Runs first so the press status is current before the capture toggle is handled.
		super.callback(window, key, scancode, action, mods);
		// Acting only on release means holding E toggles once.
		if (action == GLFW.GLFW_RELEASE) {
			if (key == cursorCaptureKey) {
				cursorCaptured = !cursorCaptured;

				if (cursorCaptured) {
					// remember the cursor position, then move the cursor to the center of the screen

					double[] x = new double[1];
					double[] y = new double[1];
					GLFW.glfwGetCursorPos(vp.getWindId(), x, y);

					// Saved so the release branch can put the cursor back where it was.
					mouseXBeforeCapture = x[0];
					mouseYBeforeCapture = y[0];

					GLFW.glfwSetCursorPos(vp.getWindId(), screenW / 2, screenH / 2);

					GLFW.glfwSetInputMode(vp.getWindId(), GLFW.GLFW_CURSOR, GLFW.GLFW_CURSOR_HIDDEN);
				} else {
					// The cursor is shown again before it is moved back.
					GLFW.glfwSetInputMode(vp.getWindId(), GLFW.GLFW_CURSOR, GLFW.GLFW_CURSOR_NORMAL);
					GLFW.glfwSetCursorPos(vp.getWindId(), mouseXBeforeCapture, mouseYBeforeCapture);
				}
			}
		}
	}

	public void tick() {
		throw new Error("Unresolved compilation problem: \n\tThe method setRotation(Vector3Df) in the type Camera is not applicable for the arguments (Quaternionf)\n");
	}

}
