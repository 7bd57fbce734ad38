package callero.simple3D.mathprimitives;

import callero.simple3D.TransformationEngine;

public class PolarCoordinate {

	private double wxy;  //angles in radians
	private double wxz;
	private double len;
	
	private final static Vector3D xUnit = new Vector3D(1, 0, 0);
	private final static Vector3D yUnit = new Vector3D(0, 1, 0);
	private final static Vector3D zUnit = new Vector3D(0, 0, 1);
	
	/**
	 * construct a PolarCoordinate by setting the parameters directly
	 * @param w1
	 * @param w2
	 * @param len
	 */
	public PolarCoordinate(double w1, double w2, double len) {
		this.wxy = w1;
		this.wxz = w2;
		this.len = len;
	}
	
	/**
	 * construct a polar coordinate equivalent to the given vector
	 * @param v
	 */
	public PolarCoordinate(Vector3D v) {
		// For a zero-length vector both angles are set to 0.
		len = v.length3D();
		if (len == 0) {
			wxy = 0; wxz = 0; //by convention
		} else {
			Vector3D u = v.normalized();
			if (v.x == 0) {
				double cw = yUnit.dotProduct3D(u);
				// wxy is the angle from the y axis, in the range [0, π].
				wxy = Math.acos(cw);

				if (v.z == 0) {
					wxz = 0; //by convention
				} else {
					if (v.z < 0) {
						// For vectors in the yz plane, wxz is π/2 for positive z and 3π/2 for
						// negative z.
						wxz = 3/2d*Math.PI;
					} else {
						wxz = Math.PI/2d;
					}
				}
			} else {

				if (v.z == 0) {
					if (v.x > 0) {
						wxz = 0;
					} else {
						wxz = Math.PI;
					}

					double cw = yUnit.dotProduct3D(u);
					wxy = Math.acos(cw); 
				} else {
					//project v on the xz plane
					Vector3D projXZ = new Vector3D(u.x, 0, u.z).normalized();
					double cw = xUnit.dotProduct3D(projXZ);
					wxz = Math.acos(cw);
					if (v.z < 0) {
						wxz = Math.PI*2 - wxz;
					}
					
					// Rotating by wxz about y brings u into the xy plane, where its angle to the y
					// axis becomes wxy.
					Vector4D w = TransformationEngine.rotationY(wxz).apply(new Vector4D(u));
					cw = yUnit.dotProduct3D(w);
					wxy = Math.acos(cw);
				}

			}
		}
	}
	
	/**
	 * construct a PolarCoordinate from a vector
	 * @param v
	 */
	public PolarCoordinate(Vector4D v) {
		this(new Vector3D(v.x, v.y, v.z));
	}
	
	/**
	 * the turn angle in the xy plane
	 * @return
	 */
	public double getWXY() {
		return wxy;
	}
	
	/**
	 * the turn angle in the xz plane
	 * @return
	 */
	public double getWXZ() {
		return wxz;
	}

	public double getLen() {
		return len;
	}
	
	public String toString() {
		return "(" + wxy + ", " + wxz + ", " + len + ")";
	}
	
	/**
	 * this is just for debugging
	 */
	private static void test() {
		// Tries every vector with components in {0, 1, -1} and prints those that do not round-trip
		// within 1e-8.
		int[] values = new int[3];
		values[1] = 1; values[2] = -1; 
		for (double x : values) {
			for (double y : values) {
				for (double z : values) {
					Vector3D v1 = new Vector3D(x, y, z);
					PolarCoordinate p1 = new PolarCoordinate(v1);
					Vector3D t1 = new Vector3D(p1);
					double dist = v1.distance(t1);
					if (dist > 1e-08) {
						System.out.println(v1);
					}
				}
			}
		}
	}
	
	
	public static void main(String[] args) {
		test();
	}
}
