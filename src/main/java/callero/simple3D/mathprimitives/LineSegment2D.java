package callero.simple3D.mathprimitives;

/**
 * class for linesegment with double coordinates, the twin of LineSegment2DInt
 */
public class LineSegment2D {
	
	private Vector2D p1;
	private Vector2D p2;
	
	public LineSegment2D(Vector2D p1,Vector2D p2){
		this.p1=p1;
		this.p2=p2;	
	}
	/**
	 * gets first Vector
	 * @return
	 */
	public Vector2D getP1(){
		return p1;
	}
	/**
	 * gets second Vector
	 * @return
	 */
	public Vector2D getP2(){
		return p2;
	}
	
	/**
	 * Returns the point where the two closed segments meet, or null when they are parallel or do
	 * not meet.
	 */
	public Vector2D findIntersection(LineSegment2D other) {
		Vector2D d1 = p2.subtract2D(p1);
		Vector2D d2 = other.p2.subtract2D(other.p1);
		// denom is the cross product of the two directions. It is zero for parallel or collinear
		// segments and for a segment of zero length, so overlapping collinear segments also give
		// null.
		double denom = d1.x * d2.y - d1.y * d2.x;
		if(denom == 0) {
			return null;
		}
		Vector2D w = other.p1.subtract2D(p1);
		// s is the parameter along this segment and t the one along other. The point lies on both
		// closed segments only when both are in [0,1]. Example: (0,0)-(2,0) and (1,-1)-(1,1) give
		// denom=4, w=(1,-1), s=t=0.5 and the point (1,0).
		double s = (w.x * d2.y - w.y * d2.x) / denom;
		double t = (w.x * d1.y - w.y * d1.x) / denom;
		if(s < 0 || s > 1 || t < 0 || t > 1) {
			return null;
		}
		return p1.add2D(d1.scalarMultiply2D(s));
	}
	
	/**
	 * Equality compares the coordinates and ignores endpoint order, and the hashCode sum is
	 * symmetric to match.
	 */
	public boolean equals(Object other) {
		if(other instanceof LineSegment2D) {
			LineSegment2D o = (LineSegment2D)other;
			return (same(p1, o.p1) && same(p2, o.p2)) || (same(p1, o.p2) && same(p2, o.p1));
		} else {
			return false;
		}
	}
	
	private static boolean same(Vector2D a, Vector2D b) {
		return a.x == b.x && a.y == b.y;
	}
	
	public int hashCode() {
		// adding 0.0 makes -0.0 hash like 0.0, as == treats them alike
		return Double.hashCode(p1.x + 0.0) * 31 + Double.hashCode(p1.y + 0.0)
				+ Double.hashCode(p2.x + 0.0) * 31 + Double.hashCode(p2.y + 0.0);
	}
	
	public String toString() {
		return "lineSegment from " + p1 + " to " + p2;
	}
}
