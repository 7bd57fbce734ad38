package callero.openglport.input;

//callback with a key input, for example: param (int key, int scancode, int action, int mods)

public interface KeyInputListener {

    /**
     * Receives GLFW key events. action is GLFW_PRESS, GLFW_RELEASE or GLFW_REPEAT.
     */
    public void callback(long window, int key, int scancode, int action, int mods);

}
