/*
 * Opens a GLFW window with an OpenGL 4.6 core, forward-compatible context, centers it on the
 * primary monitor and then shows it. createWindow must run before the other calls, because it sets
 * the window id and makes the context current. free terminates GLFW.
 */
package callero.openglport.interfaces;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWVidMode;
import org.lwjgl.opengl.GL;

public class WindowInterface
{
    private int width, height;
    private long id;
    private String title;
    
    public WindowInterface(String title, int w, int h)
    {
        this.title = title;
        this.width = w;
        this.height = h;
    }
    
    public void createWindow()
    {
        if (!GLFW.glfwInit())
        {
            throw new IllegalStateException("no GLFW");
        }
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MAJOR, 4);
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MINOR, 6);
        GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_PROFILE, GLFW.GLFW_OPENGL_CORE_PROFILE);
        GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_FORWARD_COMPAT, GLFW.GLFW_TRUE);
        // The window stays hidden until it has been positioned, and is shown at the end.
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
        this.id = GLFW.glfwCreateWindow(this.width, this.height, this.title, 0, 0);
        if (this.id == 0)
        {
            throw new IllegalStateException("cannot create window");
        }
        GLFW.glfwMakeContextCurrent(this.id);
        // LWJGL needs the context made current on the line above before GL functions can be used.
        GL.createCapabilities();
        GLFWVidMode videoMode = GLFW.glfwGetVideoMode(GLFW.glfwGetPrimaryMonitor());
        // Centers the window: on a 1920x1080 monitor, an 800x600 window goes to (560, 240).
        GLFW.glfwSetWindowPos(this.id, (videoMode.width()-this.width)/2, (videoMode.height()-this.height)/2);
        GLFW.glfwShowWindow(this.id);
    }
    
    public long getID() { return this.id; }
    
    public boolean windowShouldClose() {
        // Polls events first, so close requests are processed before the flag is read.
        GLFW.glfwPollEvents();
        return GLFW.glfwWindowShouldClose(this.id);
    }
    
    public void swapBuffers() {
        GLFW.glfwSwapBuffers(this.id);
    }
    
    public void free() {
        GLFW.glfwTerminate();
    }
}
