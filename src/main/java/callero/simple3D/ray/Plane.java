/*
 * Ray-traces an infinite plane spanned by two directions. transform must run first: it maps the
 * origin and both directions into scene space and derives the unit normal and a coordinate matrix
 * that the other methods read. computeIntersections solves the ray-plane equation for the distance
 * along the ray, computeOutgoingRay turns the incoming direction about the normal, and interactAt
 * expresses a hit point in the plane's two directions so the surface can choose its colour from
 * them.
 */
package callero.simple3D.ray;

import calvemex.linalg.Matrix;

import java.util.LinkedList;
import java.util.List;

import callero.simple3D.TransformationEngine;
import callero.simple3D.mathprimitives.Matrix4D;
import callero.simple3D.mathprimitives.Vector4D;

public class Plane implements Object3D{

	private Vector4D dir1;
	private Vector4D dir2;
	private Vector4D normal;
	
	private Vector4D transformedOrigin;
	private Vector4D transformedDir1;
	private Vector4D transformedDir2;
	private Vector4D transformedNormal;
	
	private Surface surface;
	
	private Matrix dirMatrix;
	
	/**
	 * A plane with *infinite* size. It has the same coordinate system as the outside, there is no special degree of freedom to place the plane.
	 * @param dir1
	 * @param dir2
	 * @param sur
	 */
	public Plane(Vector4D dir1, Vector4D dir2, Surface sur) {
		this.dir1=dir1;
		this.dir2=dir2;
		this.surface=sur;
		// A zero cross product means the two directions are parallel or one is zero, so they span
		// no plane.
		normal=dir1.crossProduct(dir2);
		if(normal.x==0&&normal.y==0&&normal.z==0){
			throw new RuntimeException("Please choose linar independent direction vectors.");
		}
		normal=normal.normalized();
	}
	
	public List<Vector4D> computeIntersections(Ray r) {
		LinkedList<Vector4D> li=new LinkedList<Vector4D>();
		
		double rayDirPlaneNormalDot=r.getDirection().dotProduct3D(transformedNormal);
		// A direction at right angles to the normal runs parallel to the plane and never crosses
		// it, so the list stays empty.
		if(rayDirPlaneNormalDot==0){
			return li;//parallel.
		}
		
		//-->(r_o+k*r_d-p_o)*n = 0 (*p_n)
		//-->(r_o+k*r_d-p_o)*p_n = 0
		//-->(r_o-p_o)*p_n+k*r_d*p_n=0
		//-->k=(p_o-r_o)*p_n/r_d*p_n
		
		double k=transformedOrigin.subtract3D(r.getOrigin()).dotProduct3D(transformedNormal)/rayDirPlaneNormalDot;
		// A negative k puts the plane behind the ray origin; with the plane through (0,0,0) with
		// normal (0,0,1) and a ray from (0,0,5) along (0,0,1), k is -5 and no point is added.
		if(k>=0)
			li.add(r.getOrigin().add3D(r.getDirection().scalarMultiply3D(k)));
		return li;
	}

	
	
	public Ray computeOutgoingRay(Ray incoming, Vector4D intersectionPoint) {
		Vector4D rotAxis=transformedNormal.crossProduct(incoming.getDirection());
		double angle=transformedNormal.angle(incoming.getDirection());
		// The incoming direction is turned by pi minus twice its angle to the normal, about the
		// axis at right angles to both; at angle pi/3 that is a turn of pi/3.
		Matrix4D m=TransformationEngine.rotationAxis(rotAxis, Math.PI-2*angle);
		return new Ray(intersectionPoint, m.apply(incoming.getDirection()));
	}

	
	public void transform(Matrix4D m) {
		transformedOrigin=m.apply(new Vector4D(0, 0, 0, 1));
		transformedDir1=transformedOrigin.subtract3D(m.apply(dir1));
		transformedDir2=transformedOrigin.subtract3D(m.apply(dir2));
		transformedNormal=transformedDir1.crossProduct(transformedDir2).normalized();
		// The two directions form the first two columns with a zero third column; interactAt
		// solves this against a point's offset from the origin to get its coordinates along each
		// direction.
		double[][] data={{transformedDir1.x,transformedDir2.x,0},{transformedDir1.y,transformedDir2.y,0},{transformedDir1.z,transformedDir2.z,0}}; 
		this.dirMatrix=new Matrix(data);
	}

	
	public Surface getSurfaceAt(Vector4D position) {
		return surface;
	}

	
	public Vector4D normalAt(Vector4D position) {
		return transformedNormal;
	}
	
	
	public Vector4D interactAt(Vector4D incomingLight, Vector4D position) {
		Vector4D relPos=position.subtract3D(transformedOrigin);
		// gaussJordan works on the clone, so the stored dirMatrix is used as is on every later
		// call.
		Matrix m=(Matrix)dirMatrix.clone();
		Matrix v=new Matrix(relPos.x,relPos.y,relPos.z);
		m.gaussJordan(v);
		// k1 comes from row 0 and k2 from row 2 of the solved vector; they become the x and y the
		// surface colours by.
		double k1=v.get(0, 0);
		double k2=v.get(2, 0);
		return surface.interact(incomingLight, k1, k2);
		
	}

	
	public void scaleTransformed(double xFact, double yFact, double zFact) {
		// Only the origin is scaled here; directions, normal and coordinate matrix keep the values
		// transform gave them.
		transformedOrigin=new Vector4D(transformedOrigin.x*xFact, transformedOrigin.y*yFact, transformedOrigin.z*zFact, 1);
	}

}
