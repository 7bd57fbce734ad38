/*
 * Models a light at one point whose strength falls off linearly with distance. transform or
 * scaleTransformed places it in scene space, and illuminationAt casts a ray from the light toward
 * the surface point, returning the colour scaled by distance and by the angle to the normal when
 * nothing nearer blocks it, and black otherwise.
 */
package callero.simple3D.ray;

import callero.simple3D.mathprimitives.Matrix4D;
import callero.simple3D.mathprimitives.Vector4D;

public class PointLight implements Light{

	private Vector4D color;
	private Vector4D position;
	private Vector4D transformedPosition;
	
	private static final double piHalf=Math.PI/2;
	
	private double diminishingFactor;
	
	private static final Vector4D black=new Vector4D(0, 0, 0, 0);
	
	public PointLight(Vector4D color, Vector4D position,double diminishingFactor) {
		this.color=color;
		this.position=position;
		this.diminishingFactor=diminishingFactor;
	}

	
	
	public Vector4D getColor() {
		return color;
	}



	public Vector4D getTransformedPosition() {
		return transformedPosition;
	}



	public double getDiminishingFactor() {
		return diminishingFactor;
	}



	public Vector4D illuminationAt(Object3D obj, Vector4D point, Scene s) {
		Vector4D dir=point.subtract3D(transformedPosition);
		double dist=dir.length3D();
		Ray r=new Ray(transformedPosition, dir);
		Vector4D intersection = null;
		
		
		intersection=r.closestIntersection(s.getObjectList());
		
		// The point is lit if the ray hits nothing, first hits at or beyond the point's distance,
		// or hits within 0.01 of the point itself.
		if(intersection==null||intersection.distance(transformedPosition)>=dist||intersection.veryClose(point, 0.01)){
			Vector4D normal=obj.normalAt(point);
			double angle=dir.angle(normal);
			if(angle>Math.PI)
				angle=Math.PI-angle;
			// With diminishingFactor 0.1, a point 4 units away keeps 0.6 of the colour, and from
			// 10 units on it gets black.
			double fact=1-diminishingFactor*dist;
			if(fact>0){
				// The angle term is 0 where the light grazes the surface and 1 along the normal
				// either way; at angle pi/3 it is -1/3, so 0.6 becomes -0.2 and is flipped to 0.2.
				fact*=(angle-piHalf)/piHalf;
				if(fact<0)
					fact*=-1;
				return color.scalarMultiply3D(fact);
			}else{
				return black;
			}
		}else{
			return black;
		}
	}


	
	public void transform(Matrix4D m) {
		this.transformedPosition=m.apply(position);
	}

	public void scaleTransformed(double xFact, double yFact, double zFact) {
		// Scales x, y and z of the placed position and sets w to 1; the untransformed position is
		// left for the next transform call.
		this.transformedPosition=new Vector4D(transformedPosition.x*xFact, transformedPosition.y*yFact, transformedPosition.z*zFact, 1);
	}
	
}
