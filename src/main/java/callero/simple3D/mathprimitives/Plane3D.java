package callero.simple3D.mathprimitives;

import calvemex.linalg.Matrix;

public class Plane3D {

	private Vector4D root;   // Stütze
	private Vector4D dir1;  // Richtungsvektor1
	private Vector4D dir2;  // Richtungsvektor2
	
	/**
	 * Constructs a plane X= dir1*lambda + dir2*alpha + root 
	 */
	public Plane3D(Vector4D root, Vector4D dir1, Vector4D dir2) {
		this.root = root;
		this.dir1 = dir1;
		this.dir2 = dir2;
	}
	
	/**
	 * 
	 * @param t Triangle, which gives the needed plane. 
	 * REMARK:
	 *      root = p1
	 *      dir1 = p2-p1
	 *      dir2 = p3-p1
	 *
	 */
	public Plane3D(Triangle t) {
		root = t.p1;
		dir1 = t.p2.subtract3D(t.p1);
		dir2 = t.p3.subtract3D(t.p1);
	}
	
	public Vector4D getRoot() {
		return root;
	}
	
	public Vector4D getDir1() {
		return dir1;
	}
	
	public Vector4D getDir2() {
		return dir2;
	}
	
	/**
	 * Checks if a given vector lies on the plane.
	 * @param v
	 * @return
	 */
	public boolean pointOnPlane(Vector4D v) {
		throw new RuntimeException("Not implemented yet.");
	}
	
	/**
	 * Returns a plane, that's dividing v1 and v2 under 90° and goes through
	 * the centroid. 
	 * v1 and v2 are the ends of a lineSegment, which lies orthogonal to the returned plane. 
	 * @param v1
	 * @param v2
	 * @return the dividing plane, null if v1 and v2 (almost) coincide.
	 */
	static Plane3D getDividingMiddlePlane(Vector4D v1, Vector4D v2) {
		// Returns null for endpoints closer than 1e-7.
		if(v1.subtract3D(v2).length3D() < 0.0000001) {
			return null;
		}
		Vector4D root = (v1.add3D(v2)).scalarMultiply3D(0.5);
		Vector4D e1 = new Vector4D(1,0,0,1);
		Vector4D lineSegDir = v2.subtract3D(v1).normalized();
		// A helper axis that is parallel to the segment would give a zero cross product, so z is
		// used instead. Both the same-direction and the opposite-direction case (|dot| ≈ 1) are caught.
		if(Math.abs(1-Math.abs(e1.dotProduct3D(lineSegDir))) < 0.00001) {
			e1 = new Vector4D(0,0,1,1);
		}
		// Both directions are perpendicular to the segment and to each other, so the plane is the
		// perpendicular bisector through the midpoint.
		Vector4D dir1 =  e1.crossProduct(lineSegDir);
		Vector4D dir2 =  dir1.crossProduct(lineSegDir);
		return new Plane3D(root, dir1, dir2);
	}

	/**
	 * Returns the point,the given straightLine intersects the plane.
	 * @param line
	 * @return Vector of intersection, null if there is no unique intersection point.
	 */
	public Vector4D getIntersection(StraightLine3D line) {
		// line.position + c*line.dir = a*dir1+b*dir2+root
		double[] a ={dir1.x, dir2.x, -line.getDir().x,dir1.y, dir2.y, -line.getDir().y,dir1.z, dir2.z, -line.getDir().z,-(root.x-line.getRoot().x), -(root.y-line.getRoot().y), -(root.z-line.getRoot().z)};
		double[] r=Matrix.solveLinearEquation(3,a);
		if (r !=null){
			// The result is computed back from the line equation using the line parameter
			// from the solution.
			Vector4D v =  line.getRoot().add3D(line.getDir().scalarMultiply3D(r[2]));
			return v;	
		}
		return null;
	}
	
	/**
	 * Returns null unless the line meets the plane at a point within the segment's bounds.
	 */
	public Vector4D getIntersection(LineSegment segment) {
		StraightLine3D line = segment.getMyStraightLine();
		Vector4D v = getIntersection(line);
		if (v != null){
			if (segment.contains(v)) {
				return v;
			} 
		}
		return null;
	}
	
	
	public static void main(String[] args) {
		//Plane Test: 
		// root = (1,0,0); dir1 = (0,1,0) ; dir2 = (0,0,1)
		Plane3D p = new Plane3D(new Vector4D(1,0,0,1), new Vector4D(0,1,0,1), new Vector4D(0,0,1,1));
		
		//LinePlaneIntersection Test: p is a plane, e is a straightLine3D
		StraightLine3D e = new StraightLine3D(new Vector4D(0,1,0,1), new Vector4D(0,0,1,1));
		Vector4D q = p.getIntersection(e);
		System.out.println(q);
	}
	
}
