package callero.simple3D.mathprimitives;

public class LineSegment {

	private Vector4D v1;
	private Vector4D v2;
	
	
	public LineSegment(Vector4D v1, Vector4D v2) {
		this.v1 = v1;
		this.v2 = v2;
	}
	
	public Vector4D getV1() {
		return v1;
	}
	
	public Vector4D getV2() {
		return v2;
	}
	
	public StraightLine3D getMyStraightLine() {
		return new StraightLine3D(v1, v2.subtract3D(v1));	
	}
	

	/**
	 * Checks if this Lines contains a point q in 3D
	 * @param q
	 * @return True if q is inside the boundaries of this lineSegment, false otherwise.
	 */
	boolean contains(Vector4D q) {
		Vector4D v1Toq = q.subtract3D(v1);
		Vector4D v1ToV2 = v2.subtract3D(v1);
		
		// This is the cosine of the angle between v1→q and v1→v2. When q equals v1 it divides by
		// zero, giving NaN, so the result is false.
		double dot = v1Toq.dotProduct3D(v1ToV2)/(v1Toq.length3D() * v1ToV2.length3D());
		// same direction as the segment and not beyond its end point
		if (dot > 0 && 1-dot<1e-5 && v1Toq.length3D() <= v1ToV2.length3D()) {
			return true;
		} else {
			return false;
		}
	
	}
	
	public static void main(String[] args) {
		LineSegment ls = new LineSegment(new Vector4D(1,0,0,1), new Vector4D(-1,0,0,1));
		Vector4D v = new Vector4D(2,0,0,1);
		
		System.out.println(ls.contains(v));
	}
}
