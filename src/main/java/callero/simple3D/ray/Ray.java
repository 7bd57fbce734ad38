/*
 * Represents a ray by origin and direction and finds what it hits. closestIntersection gives the
 * nearest hit point over a list of objects, and getOutgoing also asks the object hit for its
 * outgoing ray and wraps both in a Reflection. Both skip points within 0.001 of the origin, so a
 * ray that starts on a surface does not hit that surface again at its start.
 */
package callero.simple3D.ray;

import java.util.List;

import callero.simple3D.mathprimitives.Vector4D;

public class Ray {
	private Vector4D origin;
	private Vector4D direction;
	private double energy;
	
	public Ray(Vector4D origin, Vector4D direction, double energy){
		this.origin=origin;
		this.direction=direction;
		this.energy=energy;
	}
	
	public Ray(Vector4D origin, Vector4D direction){
		this.origin=origin;
		this.direction=direction;
		// Without an energy argument the ray gets Double.MIN_VALUE, the smallest positive double,
		// not zero.
		this.energy=Double.MIN_VALUE;
	}
	
	public Vector4D getOrigin() {
		return origin;
	}

	public Vector4D getDirection() {
		return direction;
	}

	public double getEnergy() {
		return energy;
	}
	
	public Vector4D closestToOrigin(List<Vector4D> points){
		if(points==null||points.size()==0)
			return null;
		
		// Starting from the first point means that when every point is within 0.001 of the origin,
		// that first point is still returned; callers reject it with their own distance check.
		Vector4D p=points.get(0);
		double bestDist=Double.MAX_VALUE;
		
		for(Vector4D q:points){
			double ad=q.distance(origin);
			if(ad<bestDist&&ad>0.001){
				p=q;
				bestDist=ad;
			}
		}
		return p;
	}
	
	public Vector4D closestIntersection(List<Object3D> obj){
			
			double bestDist=Double.MAX_VALUE;
			Object3D nearestObj=null;
			Vector4D nearestVec=null;
			for(Object3D o:obj){
				List<Vector4D> points=o.computeIntersections(this);
				if(!points.isEmpty()){
					Vector4D nearestCandidate=closestToOrigin(points);
					// The list is not empty here, so closestToOrigin returns a point, not null.
					double dist=nearestCandidate.distance(origin);
					if(dist>0.001&&dist<bestDist){
						nearestObj=o;
						nearestVec=nearestCandidate;
						bestDist=dist;
					}
				}
			}
			return nearestVec;
		
	}
	
	/**
	 * Pairs the outgoing ray with the object it left; as a non-static inner class, each instance
	 * also holds a reference to its enclosing Ray.
	 */
	public class Reflection {
		public Ray reflected;
		public Object3D reflecter;
		
		public Reflection(Ray reflected, Object3D reflecter) {
			this.reflected=reflected;
			this.reflecter=reflecter;
		}
	}
	
	public Reflection getOutgoing(List<Object3D> obj){
			
			double bestDist=Double.MAX_VALUE;
			Object3D nearestObj=null;
			Vector4D nearestVec=null;
			for(Object3D o:obj){
				List<Vector4D> points=o.computeIntersections(this);
				if(!points.isEmpty()){
					Vector4D nearestCandidate=closestToOrigin(points);
					double dist=nearestCandidate.distance(origin);
					// Like closestIntersection, this skips hits at distance 0.001 or less.
					if(dist>0.001&&dist<bestDist){
						nearestObj=o;
						nearestVec=nearestCandidate;
						bestDist=dist;
					}
				}
			}
			// Null comes back when no object is hit farther than 0.001 from the origin.
			if(nearestObj!=null){
				return new Reflection(nearestObj.computeOutgoingRay(this, nearestVec), nearestObj);
			}
		return null;
	}
	
}
