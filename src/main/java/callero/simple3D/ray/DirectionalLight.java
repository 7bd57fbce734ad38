/*
 * Models light arriving from one direction everywhere. transform must run before illuminationAt,
 * which reads the transformed direction it stores. The result is the light colour scaled by how
 * squarely the light meets the surface, or black when another object lies in the way.
 */
package callero.simple3D.ray;

import callero.simple3D.mathprimitives.Matrix4D;
import callero.simple3D.mathprimitives.Vector4D;

public class DirectionalLight implements Light{

	private Vector4D color;
	private Vector4D direction;
	private Vector4D transformedDirection;
	private Vector4D negTransformedDirection;
	
	private static final Vector4D black=new Vector4D(0, 0, 0, 0);
	private static final double piHalf=Math.PI/2;
	
	public DirectionalLight(Vector4D direction, Vector4D color) {
		this.color=color;
		this.direction=direction;
		
	}

	public Vector4D illuminationAt(Object3D obj, Vector4D point, Scene s) {
		// The shadow ray leaves the point heading back toward the light; a hit within 0.0001 of
		// the point counts as the point itself, not as a blocker.
		Ray r=new Ray(point, negTransformedDirection);
		Vector4D intersection=r.closestIntersection(s.getObjectList());
		if(intersection==null||intersection.veryClose(point, 0.0001)){
			Vector4D normal=obj.normalAt(point);
			double angle=transformedDirection.angle(normal);
			if(angle>Math.PI)
				angle=Math.PI-angle;
			// fact is 1 when the light runs along the normal (angle 0 or pi) and 0 at a right
			// angle; angle pi/4 gives -0.5, flipped to 0.5.
			double fact=(angle-piHalf)/piHalf;
			if(fact<0)
				fact*=-1;
			return color.scalarMultiply3D(fact);
		}else{
			return black;
		}
	}


	public void transform(Matrix4D m) {
		// Setting column 3 to (0,0,0,1) leaves out translation, so the direction is only rotated
		// and scaled.
		Matrix4D mc=m.changeCol(3,0,0,0,1);
		this.transformedDirection=mc.apply(direction);
		this.negTransformedDirection=transformedDirection.scalarMultiply3D(-1);
	}


	public void scaleTransformed(double xFact, double yFact, double zFact) {
	}

}
