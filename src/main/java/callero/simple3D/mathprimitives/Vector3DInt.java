package callero.simple3D.mathprimitives;

/**
 * Integer counterpart of Vector3D. Sums, products and cross products use int arithmetic and wrap
 * silently on overflow.
 */
public class Vector3DInt implements Cloneable {
	
	public int x;
	public int y;
	public int z;
	
	/**
	 * These are public mutable singletons, so an InPlace call on one of them changes it
	 * everywhere.
	 */
	public static final Vector3DInt NULLVEC = new Vector3DInt(0,0,0);
	public static final Vector3DInt E1 = new Vector3DInt(1, 0, 0);
	public static final Vector3DInt E2 = new Vector3DInt(0, 1, 0);
	public static final Vector3DInt E3 = new Vector3DInt(0, 0, 1);
	
	public Vector3DInt(int a, int b, int c) {
		x = a;
		y = b;
		z = c;
	}
	
	/**
	 * Math.round on a float rounds half up, so -1.5 becomes -1 and 2.5 becomes 3. NaN becomes 0.
	 */
	public Vector3DInt(Vector3Df a) {
		x = Math.round(a.x);
		y = Math.round(a.y);
		z = Math.round(a.z);
	}
	
	public Vector3DInt(int[] c) {
		x = c[0];
		y = c[1];
		z = c[2];
	}
	
	public Vector3DInt(int[] data, int offset) {
		this(data[offset], data[offset+1], data[offset+2]);
	}

	public Vector3DInt add3D(Vector3DInt other) {
		return new Vector3DInt(x + other.x, y + other.y, z + other.z);
	}
	
	/**
	 * The differences are exact integers, so closeness below 1 means only equal components pass.
	 */
	public boolean veryClose(Vector3DInt other, double closeness) {
		if (Math.abs(x - other.x) <= closeness && Math.abs(y - other.y) <= closeness && Math.abs(z - other.z) <= closeness) {
			return true;
		} else {
			return false;
		}
	}
	
	public Vector3DInt subtract3D(Vector3DInt other) {
		return new Vector3DInt(x - other.x, y - other.y, z - other.z);
	}
	
	public void subtract3DInPlace(Vector3DInt other) {
		x = x - other.x;
		y = y - other.y;
		z = z - other.z;
	}
	
	public void add3DInPlace(Vector3DInt other) {
		x = x + other.x;
		y = y + other.y;
		z = z + other.z;
	}
	
	/**
	 * The scalar s can be generally a double-factor, but here it should be of integer type
	 */
	public Vector3DInt scalarMultiply3D(int s) {
		return new Vector3DInt(x*s, y*s, z*s);
	}
	
	public void scalarMultiply3DInPlace(int s) {
		x = x * s;
		y = y * s;
		z = z * s;
	}
	
	public Vector3DInt crossProduct(Vector3DInt other) {
		return new Vector3DInt(y*other.z - z*other.y, z*other.x - x*other.z, x*other.y - y*other.x);
	}
	
	public void crossProductInPlace(Vector3DInt other) {
		// Temporaries keep the old x and y available for computing the new z.
		int nx = y*other.z - z*other.y;
		int ny = z*other.x - x*other.z;
		z = x*other.y - y*other.x;
		x = nx;
		y = ny;
	}
	
	/**
	 * Length of a vector doesn't make sense as an integer therefore we return a floating value
	 */
	public double length3D() {
		// The squares are summed as int before sqrt, so components above about 26754 in size can
		// overflow.
		return Math.sqrt(x*x + y*y + z*z);
	}
	
	/**
	 * A normalized vector can not be an integer vector. Therefore, the result is an ordinary Vector3D.
	 */
	public Vector3D normalized() {
		// Integer division is avoided because le is a double. A zero vector gives NaN components.
		double le = length3D();
		return new Vector3D(x/le, y/le, z/le);
	}
	
	public double dotProduct3D(Vector3DInt other) {
		return x*other.x + y*other.y + z*other.z;
	}
	
	public static boolean coPlanar(Vector3DInt a, Vector3DInt b, Vector3DInt c, Vector3DInt d) {   // Are the four points co-planar ?
		Vector3DInt t1 = b.subtract3D(a);
		Vector3DInt t2 = c.subtract3D(a);
		Vector3DInt t3 = d.subtract3D(a);
		// Here the triple product is an exact int, so only an exact zero counts as coplanar,
		// barring overflow.
		if (Math.abs(t1.crossProduct(t2).dotProduct3D(t3)) <= 0.0000001) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean parallelLines(Vector3DInt s1, Vector3DInt s2, Vector3DInt t1, Vector3DInt t2) {
		Vector3D t3 = s1.subtract3D(s2).normalized();
		Vector3D t4 = t1.subtract3D(t2).normalized();
		double d = t3.dotProduct3D(t4);
		if (Math.abs(Math.abs(d) - 1) <= 0.0000001) {
			return true;
		} else {
			return false;
		}
	}
	
	public static Vector3D intersection(Vector3DInt s1, Vector3DInt s2, Vector3DInt t1, Vector3DInt t2) {  // Intersection between two 3D line segments
		return Vector3D.intersection(new Vector3D(s1), new Vector3D(s2), new Vector3D(t1), new Vector3D(t2));
	}
	
	public static int coLinear(Vector3DInt v1, Vector3DInt v2, Vector3DInt v3) {  //   -1: non-collinear
		return Vector3D.coLinear(new Vector3D(v1), new Vector3D(v2), new Vector3D(v3));
	}
	
	public double angle(Vector3DInt other) {   // angle between the vectors 0 ... pi
		return new Vector3D(this).angle(new Vector3D(other));
	}
	
	public double distance(Vector3DInt other) {   // distance between points
		// The squared differences are summed in int before the conversion to double, so large
		// coordinates can overflow.
		return Math.sqrt((this.x-other.x)*(this.x-other.x) + (this.y-other.y)*(this.y-other.y) + (this.z-other.z)*(this.z-other.z));
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ", " + z + ")";  // since the values are of type integer no need for shortening
	}
	
	@Override
	public Object clone() {
		return new Vector3DInt(x,y,z);
	}
	
	// --- Define functional interface for apply functions ---
    public interface Vec3IntFunc {
        Vector3DInt compute(Vector3DInt v, Object context);
    }
}
