/*
 * Tests whether an OpenGL context can be created, either in this process through a hidden 1x1 GLFW
 * window or in a child JVM. The child runs this class's `main`, which exits with 0 when OpenGL is
 * available and 17 when it is not. `isOpenGLAvailable` returns false for any OS name not starting
 * with "Windows". Otherwise it caches its first answer in two static flags, so the probe runs at
 * most once per process.
 */
package callero.openglport;

import static org.lwjgl.system.MemoryUtil.NULL;

import java.io.IOException;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWErrorCallback;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL30;

public class OpenGLInfo {


	public static boolean testOpenGLAvailabilityUsingDedicatedProcess() {
		try {
			// Blocks until the child exits. It starts this class, by its fully qualified name, on
			// this process's classpath.
			Process p = Runtime.getRuntime().exec( new String[] { "java", "-cp", System.getProperty("java.class.path"), OpenGLInfo.class.getName() } );
			while (p.isAlive()) Thread.yield();
			// Exit code 0 means available; 17 or any other code counts as unavailable.
			int exitValue = p.exitValue();
			System.out.println (exitValue);
			if (exitValue == 0) return true;
			
		} catch (IOException e) {	}
		return false;
	}
	
	
	private static boolean checkDone = false;
	private static boolean resultAfterCheckDone ;
	public static boolean isOpenGLAvailable() {
		
		String t = System.getProperty("os.name");
		
		if (!t.startsWith("Windows")) return false;
		if (!checkDone){
		String s = getVersionString();
		checkDone = true;
		// A null version string counts as unavailable, whether it came from a failed init, a
		// failed window creation or a caught exception.
		resultAfterCheckDone = (s!=null);
		}
		return resultAfterCheckDone;
	}

	
	public static String getVersionString(){
		try {
			if (!GLFW.glfwInit()) {
				return null;
				
			}

			GLFWErrorCallback.createPrint(System.err).set();

			GLFW.glfwInit();
			GLFW.glfwDefaultWindowHints();
			// The probe window stays invisible, so the check shows nothing on screen.
			GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);

			// Create the window
			long window = GLFW.glfwCreateWindow(1, 1, "", NULL, NULL);
			if (window == NULL){
				return null;
			} else 	GLFW.glfwMakeContextCurrent(window);

			

			
			// GL function pointers are loaded only after the context is current, so `glGetString`
			// can be called on the next line.
			GL.createCapabilities();
			String ver = GL30.glGetString(GL30.GL_VERSION);
			
			GLFW.glfwDestroyWindow(window);
			GLFW.glfwTerminate();
			// `glfwSetErrorCallback(null)` returns the print callback installed earlier, which is
			// then freed.
			GLFW.glfwSetErrorCallback(null).free();
			
			
			
			return ver;
		} catch (Exception e){
			return null;
		}
	
	}

	public static void main(String[] args) {
		if (isOpenGLAvailable()) System.exit(0); else System.exit(17);
	}

}
