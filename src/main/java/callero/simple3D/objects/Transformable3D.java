/*
 * Declares how an object is placed in space: by position, rotation in degrees or radians, and
 * scale, set together or one by one, or by swapping in a whole transform, with the current
 * Transform readable back.
 */
package callero.simple3D.objects;

import callero.openglport.Transform;
import callero.simple3D.Primitive3DTransform;

public interface Transformable3D {
	public void setTransform(double posX, double posY, double posZ, double rotX, double rotY, double rotZ);
	public void replaceCurrentTransform(Primitive3DTransform trans);
	public void setRotationWithDegrees(double rotX, double rotY, double rotZ);
	public void setRotationWithRadians(double rotX, double rotY, double rotZ);
	public void setPosition(double posX, double posY, double posZ);
	public void setScale(double scaleX, double scaleY, double scaleZ);

	public Transform getCurrentTransform();

}
