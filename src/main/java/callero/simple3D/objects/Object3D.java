/*
 * Joins the drawing and transform contracts into the one type scene objects use.
 */
package callero.simple3D.objects;

public interface Object3D extends Drawable3D, Transformable3D{
	
}
