/*
 * Common contract for wrappers exposing the OpenGL object name they hold.
 */
package callero.openglport.interfaces;

public interface GLInterface {
	int getGLId();
}
