/*
 * A mutable 2D vector of doubles. Methods named InPlace change this vector; the others return a
 * new one and leave both operands unchanged. Because x and y are public and not final, an InPlace
 * call on NULLVEC, E1 or E2 changes that shared constant for every user.
 */
package callero.simple3D.mathprimitives;

import org.joml.Vector2f;

public class Vector2D implements Cloneable {
	public interface Vec2Func {
		Vector2D compute(Vector2D v, Object context);
	}
	public static final Vector2D NULLVEC = new Vector2D(0, 0);
	public static final Vector2D E1 = new Vector2D(1, 0);
	public static final Vector2D E2 = new Vector2D(0, 1);
	
	public double x;
	public double y;
	
	public Vector2D(double a, double b) {
		this.x = a;
		this.y = b;
	}
	
	public Vector2D(Vector4D v4) {
		this.x = v4.x;
		this.y = v4.y;
	}
	
	public Vector2D(Vector2DInt v4) {
		this.x = v4.x;
		this.y = v4.y;
	}
	
	public Vector2D(double[] c) {
		this.x = c[0];
		this.y = c[1];
	}
	
	public Vector2D(float[] data, int offset) {
		this(data[offset], data[offset + 1]);
	}

	public Vector2D(Vector2f position) {
		this(position.x, position.y);
	}
	
	public static boolean isCollinear(Vector2D v1, Vector2D v2, Vector2D v3) {
	    // Tests the z part of the cross product of v2−v1 and v3−v2 against an absolute bound, so
	    // the tolerance does not scale with the points. For (0,0), (1,1), (2,2) this is 1·1 − 1·1
	    // = 0, which gives true.
	    if (Math.abs((v2.y - v1.y) * (v3.x - v2.x) - (v3.y - v2.y) * (v2.x - v1.x)) < 1e-9) {
	        return true;
	    }else {
	        return false;
	    }
	}
	
	public Vector2D add2D(Vector2D other) {
		return new Vector2D(this.x + other.x, this.y + other.y);
	}
	
	
	/**
	 * Compares each axis separately and inclusively: (0,0) and (0.1,−0.1) are very close for
	 * closeness 0.1.
	 */
	public boolean veryClose(Vector2D other, double closeness) {
		if(Math.abs(this.x - other.x) <= closeness && Math.abs(this.y - other.y) <= closeness) {
			return true;
		}
		return false;
	}
	
	public Vector2D subtract2D(Vector2D other) {
		return new Vector2D(this.x - other.x, this.y - other.y);
	}
	
	
	public void subtract2DInPlace(Vector2D other) {
		this.x =  this.x - other.x;
		this.y =  this.y - other.y;
	}
	
	public void add2DInPlace(Vector2D other) {
		this.x =  this.x + other.x;
		this.y =  this.y + other.y;
	}
	
	
	public Vector2D scalarMultiply2D(double s) {
		return new Vector2D(this.x * s, this.y * s);
	}
	
	public void scalarMultiply2DInPlace(double s) {
		this.x =  this.x * s;
		this.y =  this.y * s;
	}
	
	public double length2D() {
		return Math.sqrt(this.x * this.x + this.y * this.y);
	}
	
	/**
	 * A zero-length vector divides 0 by 0 and yields NaN components.
	 */
	public Vector2D normalized() {
		double le = length2D();
		return new Vector2D(this.x/le, this.y/le);
	}
	
	public void normalizedInPlace() {
		double le = length2D();
		this.x = this.x/le;
		this.y = this.y/le;
	}
	
	public double dotProduct2D(Vector2D other) {
		return this.x * other.x + this.y * other.y;
	}
	
	/**
	 * Gives the unsigned angle from 0 to π, taken from the cosine; the result is NaN if either
	 * vector has zero length.
	 */
	public double angle(Vector2D other) {
		return Math.acos(this.dotProduct2D(other)/(this.length2D() * other.length2D()));
	}
	
	public double distance(Vector2D other) {
		return Math.sqrt((this.x-other.x)*(this.x-other.x) + (this.y-other.y)*(this.y-other.y));
	}
	
	public String toString() {
		return "(" + x +", "+y+")";
	}
	
	public Object clone() {
		return new Vector2D(this.x, this.y);
	}
	
}
