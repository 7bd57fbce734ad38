/*
 * Models a straight line in 3D as a position plus a unit direction and finds where two such lines
 * meet. Equality and parallelism both use the 1e-06 tolerance. getIntersections first calls equals
 * to return null for coincident lines, then solves two coordinate equations for both line
 * parameters and checks the result in full 3D.
 */
package callero.simple3D.funcVisualize;

import java.util.Collection;
import java.util.LinkedList;

import callero.simple3D.mathprimitives.Vector3D;

/**
 * a linear function in 3D, described 
 * by a point and a direction.
 *
 */
public class LineFunc3D implements Function3D {

	/**
	 * I will deem any two lines as identical if their (pointwise) difference vectors have length smaller
	 * than this.
	 */
	private static double SMALLEST_DISTANCE_DEEMED_ZERO_ENOUGH = 1e-06;
	
	private Vector3D direction;
	private Vector3D position;
	
	public LineFunc3D(Vector3D dir, Vector3D pos) {
		// Only the exact zero vector is rejected, since it gives no direction; tiny nonzero
		// vectors pass.
		if (dir.x == 0 && dir.y == 0 && dir.z == 0) {
			throw new IllegalArgumentException("Illegal direction vector for linear function: " + dir); 
		}
		direction = dir.normalized();
		position = pos;
	}
	
	/**
	 * this is a normalized vector
	 * @return
	 */
	public Vector3D getDirection() {
		return direction;
	}
	
	public Vector3D getPosition() {
		return position;
	}
	
	/**
	 * For parallel lines, it solves for k along a nonzero direction component so that position +
	 * k*direction matches the other position in that coordinate, then checks the full 3D gap
	 * against the tolerance. Example: direction (1,0,0) at the origin against position (5,1,0)
	 * gives k = 5 and a gap of length 1, so the lines are not equal.
	 */
	public boolean equals(Object other) {
		if(other instanceof LineFunc3D) {
			LineFunc3D olf = (LineFunc3D) other;
			double k = 0;
			if(parallel(olf)) {
				if(direction.x == 0){
					if(direction.y == 0){
						k = (olf.position.z - position.z) / direction.z;
					} else {
						k = (olf.position.y - position.y) / direction.y;
					}
				} else {
					k = (olf.position.x - position.x) / direction.x; 
				}
				Vector3D q = position.add3D(direction.scalarMultiply3D(k));
				q = q.subtract3D( olf.position);
				if(q.length3D() < SMALLEST_DISTANCE_DEEMED_ZERO_ENOUGH) {
					return true;
				} else {
					return false;
				}
			}else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Directions are unit vectors, so opposite directions differ by length 2 and do not count as
	 * parallel.
	 */
	public boolean parallel(LineFunc3D other) {
		Vector3D dd = direction.subtract3D(other.direction);
		if(dd.length3D() < SMALLEST_DISTANCE_DEEMED_ZERO_ENOUGH) {
			return true;
		} else {
			return false;
		}
	}
	
	public Collection<Vector3D> getIntersections(LineFunc3D with) {
		LinkedList<Vector3D> li = new LinkedList<Vector3D>();
		
		//we have up to three equations (in two unknowns)
		double a1 = 0, a2 = 0, b1 = 0, b2 = 0, u1 = 0, u2 = 0, v1 = 0, v2 = 0;
		
		//we solve the system using two of them...
		double s = 0, t = 0, f = 0;
		
		boolean directionScalarsKnown = false;
		
		// The reversed copy is needed because equals only matches lines whose unit directions
		// point the same way.
		if(this.equals(with) || this.equals(new LineFunc3D(with.direction.scalarMultiply3D(-1), with.position))) {
			//no sensible output possible, let this method handle this specially in order to
			//distinguish from the case when there are no intersections.
			return null;
		}
		
		if(this.direction.x != 0) {
			a1 = this.position.x;
			a2 = this.position.y;
			b1 = this.direction.x;
			b2 = this.direction.y;
			u1 = with.position.x;
			u2 = with.position.y;
			v1 = with.direction.x;
			v2 = with.direction.y;
			// f is the determinant of a + s*b = u + t*v in the two chosen coordinates; if it is 0
			// for x and y, z replaces y.
			f = v1*b2 - v2*b1;
			if(f == 0) {
				a2 = this.position.z;
				b2 = this.direction.z;
				u2 = with.position.z;
				v2 = with.direction.z;
				f = v1*b2 - v2*b1;
			}
		} else {
			if(this.direction.z != 0){
				a1 = this.position.z;
				a2 = this.position.y;
				b1 = this.direction.z;
				b2 = this.direction.y;
				u1 = with.position.z;
				u2 = with.position.y;
				v1 = with.direction.z;
				v2 = with.direction.y;
				f = v1*b2 - v2*b1;
				if(f == 0) {
					a2 = this.position.x;
					b2 = this.direction.x;
					u2 = with.position.x;
					v2 = with.direction.x;
					f = v1*b2 - v2*b1;
				}
			}else{//this.direction =(0,y,0)
				if(with.direction.x != 0) {
					t = (this.position.x - with.position.x)/with.direction.x;
				} else {
					if(with.direction.z != 0) {
					t = (this.position.z - with.position.z)/with.direction.z;
					} else{//with.direction=(0,y,0)
					   if (this.equals(with)){
						   return null;
					   } else {
						   return li; //empty set
					   }
					}
				}
			s = (with.position.y - this.position.y + t*with.direction.y)/this.direction.y;
			directionScalarsKnown = true;
			} 
		}
		
		if(!directionScalarsKnown) {
			// The first equation gives s = (u1 + t*v1 - a1)/b1; substituting it into the second
			// and multiplying by b1 isolates t. b1 is nonzero because the branch chose that
			// coordinate.
			t = ((u2 - a2)*b1 - (u1 - a1)*b2)/f;
			s = (u1 + t*v1 - a1)/b1;
		}
		
		Vector3D c1 = this.position.add3D(this.direction.scalarMultiply3D(s));
		Vector3D c2 = with.position.add3D(with.direction.scalarMultiply3D(t));
		
		// Skew lines can satisfy two equations, so both points are compared in 3D, and at most one
		// point is added.
		double d = c1.subtract3D(c2).length3D();
		if(d < SMALLEST_DISTANCE_DEEMED_ZERO_ENOUGH) {
			li.add(c1);
		}
			
		return li;
	}

	public String toString() {
		return "pos: " + position + ", dir: " + direction;
	}
	
	/**
	 * Line v passes through a + 17*b = (24,4,19). x and y give f = 0, so z is used instead, which
	 * gives f ≈ -0.707 and t = -1. The printed list then holds (24,4,19).
	 */
	public static void main(String[] args) {
		Vector3D a = new Vector3D(7, 4, 2);
		Vector3D b = new Vector3D(1, 0, 1);
		Vector3D p1 = a.add3D(b.scalarMultiply3D(17));
		Vector3D q = new Vector3D(0, 0, 1);
		Vector3D p = p1.add3D(q);
		
		LineFunc3D u = new LineFunc3D(b, a);
		LineFunc3D v = new LineFunc3D(q, p);
		
		Collection<Vector3D> li = u.getIntersections(v);
		
		System.out.println(li);
	}

	@Override
	public Vector3D normalIn(double x, double y) {
		return null;
	}
}
