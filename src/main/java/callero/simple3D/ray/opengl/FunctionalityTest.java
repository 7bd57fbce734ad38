/*
 * Entry point that does nothing but throw an Error as soon as it runs.
 */
package callero.simple3D.ray.opengl;

public class FunctionalityTest {

	public static void main(String[] args) {
		throw new Error("Unresolved compilation problem: \n\tThe method setRotation(Vector3Df) in the type Camera is not applicable for the arguments (Quaternionf)\n");
	}

}
