/*
 * A double-precision 3D vector with public mutable fields. Methods without the InPlace suffix
 * return a new vector, and the InPlace ones overwrite this object. The static geometry tests build
 * on the basic arithmetic: coPlanar uses cross and dot products, parallelLines compares unit
 * directions, and intersection calls both before solving for the positions along each segment.
 */
package callero.simple3D.mathprimitives;

import org.joml.Vector3f;

import callero.simple3D.TransformationEngine;

public class Vector3D implements Cloneable {
	
	public double x;
	public double y;
	public double z;
	
	/**
	 * These are shared instances with public mutable fields, so calling an in-place method on one
	 * changes it for every caller.
	 */
	public static final Vector3D NULLVEC = new Vector3D(0.0,0.0,0.0);
	public static final Vector3D E1 = new Vector3D(1.0, 0.0, 0.0);
	public static final Vector3D E2 = new Vector3D(0.0, 1.0, 0.0);
	public static final Vector3D E3 = new Vector3D(0.0, 0.0, 1.0);
	
	public Vector3D(double a, double b, double c) {
		x = a;
		y = b;
		z = c;
	}
	
	/**
	 * The w component is dropped without dividing by it.
	 */
	public Vector3D(callero.simple3D.mathprimitives.Vector4D v4) {
		x = v4.x;
		y = v4.y;
		z = v4.z;
	}
	
	public Vector3D(Vector3Df v) {
		x = v.x;
		y = v.y;
		z = v.z;
	}
	
	public Vector3D(Vector3DInt v) {
		x = v.x;
		y = v.y;
		z = v.z;
	}
	
	/**
	 * Applies rotationZ(-getWXY()) and then rotationY(-getWXZ()) to the homogeneous point
	 * (0,1,0,1), normalizes the result and scales it by getLen().
	 */
	public Vector3D(PolarCoordinate pc) {
		Matrix4D m1 = TransformationEngine.rotationZ(-pc.getWXY());
		Matrix4D m2 = TransformationEngine.rotationY(-pc.getWXZ());
		Vector4D v1 = m1.apply(new Vector4D(0.0, 1.0, 0.0, 1.0));
		Vector4D v2 = m2.apply(v1);
		x = v2.x;
		y = v2.y;
		z = v2.z;
		normalizedInPlace();
		scalarMultiply3DInPlace(pc.getLen());
	}
	
	public Vector3D(double[] c) {
		x = c[0];
		y = c[1];
		z = c[2];
	}
	
	/**
	 * Reads three consecutive floats, so offset+2 must be a valid index of data.
	 */
	public Vector3D(float[] data, int offset) {
		this(data[offset], data[offset+1], data[offset+2]);
	}

	public Vector3D(Vector3f position) {
		this(position.x,position.y,position.z);
	}

	public Vector3D add3D(Vector3D other) {
		return new Vector3D(x + other.x, y + other.y, z + other.z);
	}
	
	/**
	 * Tests each component on its own, so the tolerance region is a box rather than a sphere:
	 * (0,0,0) against (0.1,0.1,0.1) with closeness 0.1 is true, although the distance is about
	 * 0.173.
	 */
	public boolean veryClose(Vector3D other, double closeness) {
		if (Math.abs(x - other.x) <= closeness && Math.abs(y - other.y) <= closeness && Math.abs(z - other.z) <= closeness) {
			return true;
		} else {
			return false;
		}
	}
	
	public Vector3D subtract3D(Vector3D other) {
		return new Vector3D(x - other.x, y - other.y, z - other.z);
	}
	
	public void subtract3DInPlace(Vector3D other) {
		x = x - other.x;
		y = y - other.y;
		z = z - other.z;
	}
	
	public void add3DInPlace(Vector3D other) {
		x = x + other.x;
		y = y + other.y;
		z = z + other.z;
	}
	
	public Vector3D scalarMultiply3D(double s) {
		return new Vector3D(x*s, y*s, z*s);
	}
	
	public void scalarMultiply3DInPlace(double s) {
		x = x * s;
		y = y * s;
		z = z * s;
	}
	
	public Vector3D crossProduct(Vector3D other) {
		return new Vector3D(y*other.z - z*other.y, z*other.x - x*other.z, x*other.y - y*other.x);
	}
	
	/**
	 * The temporaries are needed because z is computed last and still reads the old x and y before
	 * they are overwritten.
	 */
	public void crossProductInPlace(Vector3D other) {
		double nx = y*other.z - z*other.y;
		double ny = z*other.x - x*other.z;
		z = x*other.y - y*other.x;
		x = nx;
		y = ny;
	}
	
	public double length3D() {
		return Math.sqrt(x*x + y*y + z*z);
	}
	
	public Vector3D normalized() {
		double le = length3D();
		return new Vector3D(x/le, y/le, z/le);
	}
	
	/**
	 * A zero-length vector gives 0/0, so every component becomes NaN.
	 */
	public void normalizedInPlace() {
		double le = length3D();
		x = x/le;
		y = y/le;
		z = z/le;
	}
	
	public double dotProduct3D(Vector3D other) {
		return x*other.x + y*other.y + z*other.z;
	}
	
	public double dotProduct3D(Vector4D other) {
		return x*other.x + y*other.y + z*other.z;
	}
	
	/**
	 * Uses the scalar triple product, which is zero when the three edge vectors from a lie in one
	 * plane. The 1e-7 tolerance is absolute, so it does not scale with the coordinates.
	 */
	public static boolean coPlanar(Vector3D a, Vector3D b, Vector3D c, Vector3D d) {   // Are the four points co-planar ?
		Vector3D t1 = b.subtract3D(a);
		Vector3D t2 = c.subtract3D(a);
		Vector3D t3 = d.subtract3D(a);
		if (Math.abs(t1.crossProduct(t2).dotProduct3D(t3)) <= 0.0000001) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * An absolute dot product near 1 accepts both same-direction and opposite-direction lines.
	 */
	public static boolean parallelLines(Vector3D s1, Vector3D s2, Vector3D t1, Vector3D t2) {
		Vector3D t3 = s1.subtract3D(s2).normalized();
		Vector3D t4 = t1.subtract3D(t2).normalized();
		double d = t3.dotProduct3D(t4);
		if (Math.abs(Math.abs(d) - 1) <= 0.0000001) {
			return true;
		} else {
			return false;
		}
	}
	
	public static Vector3D intersection(Vector3D s1, Vector3D s2, Vector3D t1, Vector3D t2) {  // Intersection between two 3D line segments
		if (coPlanar(s1,s2,t1,t2)) {
			if (parallelLines(s1,s2,t1,t2)) {
				return null;
			} else {
				// Solves s2 + a*v = t2 + b*w, so a runs from s2 (0) to s1 (1) and b from t2 to t1.
				// Example: s1=(2,0,0), s2=(0,0,0), t1=(1,1,0) and t2=(1,-1,0) give
				// b=(-2-0)/(-4)=0.5 and a=1/2, so the result is (1,0,0).
				Vector3D v = s1.subtract3D(s2);
				Vector3D w = t1.subtract3D(t2);
				Vector3D u = s2.subtract3D(t2);
				
				double x1 = v.x;
				double y1 = w.x;
				double z1 = -u.x;
				
				double x2 = v.y;
				double y2 = w.y;
				double z2 = -u.y;
				
				// Two coordinate equations are used at a time. When x1 is near zero (a cannot be
				// recovered by dividing) or the 2x2 determinant is near zero, the next pair of
				// components is tried, in the order (y,x), (y,z), (z,y), (x,z), (z,x). If all of
				// them fail, the last pair is used anyway.
				if ((Math.abs(x1) <= 0.0000001) || (Math.abs(y1*x2 - y2*x1) <= 0.0000001)) {

					// Here we interchange the equations

					x1 = v.y;
					y1 = w.y;
					z1 = -u.y;
					
					x2 = v.x;
					y2 = w.x;
					z2 = -u.x;
				}

				if (((Math.abs(x1) <= 0.0000001) || (Math.abs(y1*x2 - y2*x1) <= 0.0000001))) {
					
					// Here we interchange the equations	
					
					x1 = v.y;
					y1 = w.y;
					z1 = -u.y;
					
					x2 = v.z;
					y2 = w.z;
					z2 = -u.z;
				}

				if (((Math.abs(x1) <= 0.0000001) || (Math.abs(y1*x2 - y2*x1) <= 0.0000001))) {
					
					// Here we interchange the equations	
					
					x1 = v.z;
					y1 = w.z;
					z1 = -u.z;
					
					x2 = v.y;
					y2 = w.y;
					z2 = -u.y;
				}

				if (((Math.abs(x1) <= 0.0000001) || (Math.abs(y1*x2 - y2*x1) <= 0.0000001))) {
					
					// Here we interchange the equations
					
					x1 = v.x;
					y1 = w.x;
					z1 = -u.x;
					
					x2 = v.z;
					y2 = w.z;
					z2 = -u.z;
				}

				if (((Math.abs(x1) <= 0.0000001) || (Math.abs(y1*x2 - y2*x1) <= 0.0000001))) {
					
					// Here we interchange the equations	
					
					x1 = v.z;
					y1 = w.z;
					z1 = -u.z;
					
					x2 = v.x;
					y2 = w.x;
					z2 = -u.x;
				}

				double b = (z2*x1-z1*x2)/(y1*x2-y2*x1);
				
				double a = z1/x1+y1/x1*b;
				
				// The point lies on both segments only when both parameters are within [0,1].
				if (a < 0 || a > 1 || b < 0 || b > 1) {
					return null;
				} else {
					return s2.add3D(v.scalarMultiply3D(a));
				}

			}
		} else {
			return null;
		}
	}
	
	/**
	 * Despite the wording of codes 1 to 3, they mean coincident points: 1 is v1=v2, 2 is v1=v3 and
	 * 3 is v2=v3. Example: v1=(0,0,0), v2=(4,0,0), v3=(1,0,0) gives d=1 and |a|=4 > |b|=1, so the
	 * result is 4.
	 */
	public static int coLinear(Vector3D v1, Vector3D v2, Vector3D v3) {  //   -1: non-collinear
		
		//  1: first zero vector   2: second zero vector    3: third zero vector
		//  4: collinear and third point between first and second  5: second point between first and third   6: first point between second and third
		
		Vector3D a = v2.subtract3D(v1);
		if ((Math.abs(a.x) <= 0.0000001) && (Math.abs(a.y) <= 0.0000001) && (Math.abs(a.z) <= 0.0000001)) { 
			return 1;
		} else {	
			Vector3D an = a.normalized();
			Vector3D b = v3.subtract3D(v1);
			if ((Math.abs(b.x) <= 0.0000001) && (Math.abs(b.y) <= 0.0000001) && (Math.abs(b.z) <= 0.0000001)) {
				return 2;   // second zero vector
			} else {
				Vector3D bn = b.normalized();
				Vector3D c = v2.subtract3D(v3);
				if ((Math.abs(c.x) <= 0.0000001) && (Math.abs(c.y) <= 0.0000001) && (Math.abs(c.z) <= 0.0000001)) {
					return 3;   // third zero vector
				} else {
					double d = an.dotProduct3D(bn);
					if (Math.abs(1 - d) <= 0.0000001) {   // between
						if (a.length3D() > b.length3D()) {
							return 4;   // third point between first and second
						} else {
							return 5;   // second point between first and third
						}
					} else {
						if (Math.abs(1 + d) <= 0.0000001) {
							return 6;   // first point between second and third
						} else {
							return -1;  // non-collinear
						}
					}
				}
			}
		}
	}
	
	public double angle(Vector3D other) {   // angle between the vectors 0 ... pi
		// If either vector has length zero, the quotient is 0/0 and the result is NaN.
		return Math.acos(this.dotProduct3D(other)/(this.length3D()*other.length3D()));
	}
	
	public double distance(Vector3D other) {   // distance between points
		return Math.sqrt((this.x-other.x)*(this.x-other.x) + (this.y-other.y)*(this.y-other.y) + (this.z-other.z)*(this.z-other.z));
	}
	
	/**
	 * Truncates rather than rounds: 3.14159 with 4 places has i=1, and 7-1 > 4 gives "3.1415".
	 * Strings in exponent form are returned unchanged.
	 */
	private static String shortenDoubleString(double d, int maxNumberOfDecimalPlaces) {
		String s = Double.toString(d);
		int i = s.indexOf('.');
		int j = s.indexOf('E');   // always use capital !!
		if (j != -1) {   // big numbers or small numbers have the form d.dddddE-14 or so
			return s;
		}  // the following code handles plain numbers (d = 0.1 results in the string 0.1 with i = 1)
		if (i == -1) {
			return s;
		}
		if (((s.length()-i) > maxNumberOfDecimalPlaces)) {
			s = s.substring(0,i + maxNumberOfDecimalPlaces + 1);
		}
		return s;
	}
	
	@Override
	public String toString() {
		int usedNrOfDecimalPlaces = 4;
		return "(" + shortenDoubleString(x,usedNrOfDecimalPlaces) + ", " + shortenDoubleString(y,usedNrOfDecimalPlaces) + ", " + shortenDoubleString(z,usedNrOfDecimalPlaces) + ")";
	}
	
	@Override
	public Object clone() {
		return new Vector3D(x,y,z);
	}
	
	public static void main(String[] args) {
		
		Vector3D a,b,s,t,x;
		
		a = new Vector3D(-1,1,0);
		b = new Vector3D(1,-1,0);
		s = new Vector3D(3,0,5);
		t = new Vector3D(-3,0,4);
		// These segments are not coplanar, because the triple product works out to 54, so
		// intersection returns null and the program prints "null".
		x = intersection(a,b,s,t);
		System.out.println(x);
	}
	
    // --- Define functional interface for apply functions ---
    public interface Vec3Func {
        /**
         * Maps a vector to a result vector and passes the untyped context object through from the
         * caller.
         */
        Vector3D compute(Vector3D v, Object context);
    }
}
