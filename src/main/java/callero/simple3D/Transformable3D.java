/*
 * Declares the setters for placing an object in 3D space: a combined rotation and translation,
 * rotation in degrees or radians, position, scale, and swapping in a whole Primitive3DTransform.
 */
package callero.simple3D;

public interface Transformable3D {

    public void setTransform(double xAngle, double yAngle, double zAngle, double xtranspose, double ytranspose, double ztranspose);
    /**
     * Primitive3DTransform calls a method of this name on its model before each draw to install
     * itself.
     */
    public void replaceCurrentTransform(Primitive3DTransform transform);
    public void setRotationWithDegrees(double xAngle, double yAngle, double zAngle);
    public void setRotationWithRadians(double xAngle, double yAngle, double zAngle);
    public void setPosition(double xtranspose, double ytranspose, double ztranspose);
    public void setScale(double x, double y, double z);

}
