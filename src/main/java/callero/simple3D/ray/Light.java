/*
 * Lets a scene treat any light source alike: place it with transform, then ask for its colour at a
 * surface point.
 */
package callero.simple3D.ray;

import callero.simple3D.mathprimitives.Matrix4D;
import callero.simple3D.mathprimitives.Vector4D;

public interface Light {
	public Vector4D illuminationAt(Object3D obj, Vector4D point, Scene s);
	public void transform(Matrix4D m);
	public void scaleTransformed(double xFact,double yFact,double zFact);
}
