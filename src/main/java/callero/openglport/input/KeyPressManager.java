package callero.openglport.input;

import java.util.HashMap;

import org.lwjgl.glfw.GLFW;

/*
 * class has two main tasks
 * 1st: maintain, hold on to all press status for every key, update the press status when the callback is called via keycode list
 * 2nd: maintain, hold on to key-name -> keycode HashMaps
 */

public class KeyPressManager implements KeyInputListener {

	private HashMap<Integer, String> keyNames;
	private HashMap<String, Integer> keyNameIndices;

	/**
	 * Codes outside 0..511, such as GLFW_KEY_UNKNOWN (-1), are ignored by callback.
	 */
	protected boolean[] pressStatus = new boolean[512]; //one entry per key code

	protected boolean shiftDown;
	protected boolean ctrlDown;
	protected boolean altDown;

	public KeyPressManager() {
		keyNames = new HashMap<>();
		keyNameIndices = new HashMap<>();
	}

	// registers key in hashmaps
	public void registerKey(String name, int index) {
		// Re-registering a name or an index overwrites one map while the old entry stays in the
		// other.
		keyNameIndices.put(name, index);
		keyNames.put(index, name);
	}

	//returns press status of the registered key
	public boolean pressStatus(String name) {
		// An unregistered name gives null from get, and unboxing it throws NullPointerException.
		return pressStatus[keyNameIndices.get(name)];
	}

	public boolean pressStatus(int index) {
		return pressStatus[index];
	}

	public void callback(long window, int key, int scancode, int action, int mods) {
		// Bits 1, 2 and 4 are GLFW's shift, control and alt mod flags. They only ever set the
		// flags here, which are cleared only by releasing the modifier key itself.
		if ((mods & 1) != 0) {
			shiftDown = true;
		}

		if ((mods & 2) != 0) {
			ctrlDown = true;
		}

		if ((mods & 4) != 0) {
			altDown = true;
		}

		// GLFW_REPEAT matches neither branch, so repeats change only the mod flags.
		if (action == GLFW.GLFW_RELEASE) {
			if (key >= 0 && key < pressStatus.length)
				pressStatus[key] = false;

			if (key == GLFW.GLFW_KEY_LEFT_SHIFT || key == GLFW.GLFW_KEY_RIGHT_SHIFT)
				shiftDown = false;

			if (key == GLFW.GLFW_KEY_RIGHT_CONTROL || key == GLFW.GLFW_KEY_LEFT_CONTROL)
				ctrlDown = false;

			if (key == GLFW.GLFW_KEY_RIGHT_ALT || key == GLFW.GLFW_KEY_LEFT_ALT)
				altDown = false;

		} else if (action == GLFW.GLFW_PRESS) {
			if (key >= 0 && key < pressStatus.length)
				pressStatus[key] = true;

			if (key == GLFW.GLFW_KEY_LEFT_SHIFT || key == GLFW.GLFW_KEY_RIGHT_SHIFT)
				shiftDown = true;

			if (key == GLFW.GLFW_KEY_RIGHT_CONTROL || key == GLFW.GLFW_KEY_LEFT_CONTROL)
				ctrlDown = true;

			if (key == GLFW.GLFW_KEY_RIGHT_ALT || key == GLFW.GLFW_KEY_LEFT_ALT)
				altDown = true;
		}
	}

}
