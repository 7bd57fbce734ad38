/*
 * Stores a line as a root point and a direction, with getters and no setters.
 */
package callero.simple3D.mathprimitives;

public class StraightLine3D {

	private Vector4D root;
	private Vector4D dir;
	
	public StraightLine3D(Vector4D root, Vector4D dir) {
		this.root = root;
		this.dir = dir;
	}
	
	public Vector4D getRoot() {
		return root;
	}
	
	public Vector4D getDir() {
		return dir;
	}
}
