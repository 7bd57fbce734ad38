/*
 * Tests relations of a triangle given by three points, using only the first three coordinates of
 * each Vector4D. It checks whether a point lies inside the triangle or its circumsphere, whether a
 * segment is one of its edges, and whether a direction matches its normal. The vertex order sets
 * the direction of the normal.
 */
package callero.simple3D.mathprimitives;

public class Triangle {
	public Vector4D p1;
	public Vector4D p2;
	public Vector4D p3;
	
	public Triangle(Vector4D p1, Vector4D p2, Vector4D p3) {
		this.p1 = p1;
		this.p2 = p2;
		this.p3 = p3;
	}
	
	/**
	 * Takes the absolute cosine between p1→p2 and p1→p3, so parallel and opposite directions both
	 * count. A repeated point gives a zero length, a NaN ratio and false.
	 */
	public static boolean pointsColinar(Vector4D p1, Vector4D p2, Vector4D p3) {
		Vector4D dir12 = p2.subtract3D(p1);
		Vector4D dir13 = p3.subtract3D(p1);
		//start of vector must be at origo
		double angle = Math.abs(dir12.dotProduct3D(dir13)/(dir12.length3D() * dir13.length3D()));
		//absolute cosine close to 1 means the directions are parallel
		if(1 - angle < 1e-7) 
			return true;
		return false;
	}
	
	/**
	 * Requires q on the triangle's plane. For each edge it then checks that q lies on the same
	 * side as the opposite vertex, by comparing the signs of two cross products: z first, x when z
	 * is zero, and y when x is zero.
	 */
	public boolean inTriangle(Vector4D q) {
		if(!(new Plane3D(this)).pointOnPlane(q)) return false;

		Vector4D fromP1ToP2 = p2.subtract3D(p1);
		Vector4D fromP1ToP3 = p3.subtract3D(p1);
		Vector4D fromP1ToQ = q.subtract3D(p1);
		
		Vector4D cp12q = fromP1ToP2.crossProduct(fromP1ToQ);
		Vector4D cp12p13 = fromP1ToP2.crossProduct(fromP1ToP3);
		if(Math.signum(cp12q.z) != Math.signum(cp12p13.z)) {
			return false;
		}//Z value signs are different
		if(Math.signum(cp12q.z) == 0 && Math.signum(cp12q.x) != Math.signum(cp12p13.x)) {
			return false;
		}
		if(Math.signum(cp12q.x) == 0 && Math.signum(cp12q.y) != Math.signum(cp12p13.y)) {
			return false;
		}
		
		Vector4D cp13q = fromP1ToP3.crossProduct(fromP1ToQ);
		// Reuses the first reference, since (p3−p1)×(p2−p1) is the negative of (p2−p1)×(p3−p1).
		Vector4D cp13p12 = cp12p13.scalarMultiply3D(-1);
		if(Math.signum(cp13q.z) != Math.signum(cp13p12.z)) {
			return false;
		}//Z value signs are different
		if(Math.signum(cp13q.z) == 0 && Math.signum(cp13q.x) != Math.signum(cp13p12.x)) {
			return false;
		}
		if(Math.signum(cp13q.x) == 0 && Math.signum(cp13q.y) != Math.signum(cp13p12.y)) {
			return false;
		}
		
		Vector4D fromP2ToP3 = p3.subtract3D(p2);
		Vector4D fromP2ToP1 = p1.subtract3D(p2);
		Vector4D fromP2ToQ = q.subtract3D(p2);
		
		Vector4D cp23q = fromP2ToP3.crossProduct(fromP2ToQ);
		Vector4D cp23p21 = fromP2ToP3.crossProduct(fromP2ToP1);
		if(Math.signum(cp23q.z) != Math.signum(cp23p21.z)) {
			return false;
		}//Z value signs are different
		if(Math.signum(cp23q.z) == 0 && Math.signum(cp23q.x) != Math.signum(cp23p21.x)) {
			return false;
		}
		if(Math.signum(cp23q.x) == 0 && Math.signum(cp23q.y) != Math.signum(cp23p21.y)) {
			return false;
		}
		
		return true;
	}
	
	public boolean inCircumsphere(Vector4D v) {
	    Vector4D p31 = p1.subtract3D(p3);
	    Vector4D p32 = p2.subtract3D(p3);
		
		double p31Len = p31.length3D();
		double p32Len = p32.length3D();

		Vector4D crossp31p32 = p31.crossProduct(p32);
		double crossp31p32Len = crossp31p32.length3D();
		
		// The circumradius is |a||b||a−b| / (2|a×b|), with a = p1−p3 and b = p2−p3. The points
		// must not be collinear, because |a×b| is the divisor.
		double radius = (p31Len * p32Len * p31.subtract3D(p32).length3D())/(2*crossp31p32.length3D());
		
		// The circumcenter is p3 + ((|a|²b − |b|²a) × (a×b)) / (2|a×b|²). It lies in the
		// triangle's plane, so the sphere is the smallest one through all three points.
		Vector4D center = (p32.scalarMultiply3D(p31Len * p31Len)
		        .subtract3D(p31.scalarMultiply3D(p32Len * p32Len)))
		        .crossProduct(crossp31p32)
		        .scalarMultiply3D(1/(2 * crossp31p32Len * crossp31p32Len))
		        .add3D(p3);
		
		double dist = v.subtract3D(center).length3D();
		// Points exactly on the sphere count as inside.
		if(radius - dist >= 0) {
			return true;
		}
		
 		return false;
	}
	
	public boolean normalIsColinar(Vector4D v) {
		Vector4D normal = getNormal();
		// Both vectors have unit length, so r is the cosine between them; an opposite direction
		// gives r near −1 and returns false.
		double r = normal.dotProduct3D(v.normalized());
		if(1 - r < 1e-7) {
			return true;
		}
		return false;
	}
	
	public Vector4D getNormal() {
		return p2.subtract3D(p1).crossProduct(p3.subtract3D(p1)).normalized();
	}
	
	/**
	 * Matches the segment in either orientation, using equals on each endpoint.
	 */
	public boolean containsEdge(LineSegment ls) {
		if(ls.getV1().equals(p1) || ls.getV1().equals(p2) || ls.getV1().equals(p3)) {
			if(ls.getV2().equals(p1) || ls.getV2().equals(p2) || ls.getV2().equals(p3)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * For (1,0,0), (−1,0,0), (0,1,0): a = (1,−1,0), b = (−1,−1,0) and a×b = (0,0,−2), which gives
	 * radius 1 and the origin as center. The point (1,−1.2,0), at distance about 1.56, therefore
	 * lies outside.
	 */
	public static void main(String[] args) {
		Vector4D v1 = new Vector4D(1,0,0,1);
		Vector4D v2 = new Vector4D(-1,0,0,1);
		Vector4D v3 = new Vector4D(0,1,0,1);
		
		Triangle t = new Triangle(v1, v2, v3);
		
		System.out.println(t.inCircumsphere(v1));
		System.out.println(t.inCircumsphere(v2));
		System.out.println(t.inCircumsphere(v3));
		
		System.out.println(t.inCircumsphere(new Vector4D(1,-1.2,0,1)));
	}
}
