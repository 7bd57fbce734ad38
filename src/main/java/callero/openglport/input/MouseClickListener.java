package callero.openglport.input;

/**
 * Receives GLFW mouse button events. action is GLFW_PRESS or GLFW_RELEASE, and mods uses the same
 * bit flags as key events.
 */
public interface MouseClickListener {

    void callback(long window, int button, int action, int mods); // button gibt Maustaste an

}
