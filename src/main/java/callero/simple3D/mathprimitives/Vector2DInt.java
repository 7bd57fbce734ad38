/*
 * A mutable 2D integer vector with value equality and a matching hash, so it can serve as a set or
 * map key. Arithmetic results stay integer, while length, angle, distance and normalized switch to
 * double. The main method checks that hashCode gives no collision for any pair with both
 * coordinates in 0 to 9999, and prints a line for each repeat.
 */
package callero.simple3D.mathprimitives;

import java.util.HashSet;

import org.joml.Vector2f;

public class Vector2DInt implements Cloneable {
	public interface Vec2IntFunc {
		Vector2DInt compute(Vector2DInt v, Object context);
	}
	public static final Vector2DInt NULLVEC = new Vector2DInt(0, 0);
	public static final Vector2DInt E1 = new Vector2DInt(1, 0);
	public static final Vector2DInt E2 = new Vector2DInt(0, 1);
	
	public int x;
	public int y;
	
	public Vector2DInt(int a, int b) {
		this.x = a;
		this.y = b;
	}

	/**
	 * The casts truncate toward zero, so 2.7 becomes 2 and −2.7 becomes −2.
	 */
	public Vector2DInt(Vector4D v4) {
		this.x = (int) v4.x;
		this.y = (int) v4.y;
	}
	
	public Vector2DInt(int[] c) {
		this.x = c[0];
		this.y = c[1];
	}
	
	public Vector2DInt(int[] data, int offset) {
		this(data[offset], data[offset + 1]);
	}
	
	public Vector2DInt(Vector2f position) {
		this((int)position.x, (int)position.y);
	}
	
	public Vector2DInt add2D(Vector2DInt other) {
		return new Vector2DInt(this.x + other.x, this.y + other.y);
	}
	
	
	public boolean veryClose(Vector2DInt other, double closeness) {
		if(Math.abs(this.x - other.x) <= closeness && Math.abs(this.y - other.y) <= closeness) {
			return true;
		}
		return false;
	}
	
	public Vector2DInt subtract2D(Vector2DInt other) {
		return new Vector2DInt(this.x - other.x, this.y - other.y);
	}
	
	
	public void subtract2DInPlace(Vector2DInt other) {
		this.x =  this.x - other.x;
		this.y =  this.y - other.y;
	}
	
	public void add2DInPlace(Vector2DInt other) {
		this.x =  this.x + other.x;
		this.y =  this.y + other.y;
	}
	
	
	public Vector2DInt scalarMultiply2D(int s) {
		return new Vector2DInt(this.x * s, this.y * s);
	}
	
	public void scalarMultiply2DInPlace(int s) {
		this.x =  this.x * s;
		this.y =  this.y * s;
	}
	
	public double length2D() {
		// The squares and their sum are computed in int before the square root, so they wrap once
		// the sum passes Integer.MAX_VALUE.
		return Math.sqrt(this.x * this.x + this.y * this.y);
	}
	
	/**
	 * Returns a double vector because unit components are rarely whole: (3,4) gives (0.6, 0.8).
	 */
	public Vector2D normalized() {
		double le = length2D();
		return new Vector2D(this.x/le, this.y/le);
	}
	
	public double dotProduct2D(Vector2DInt other) {
		return this.x * other.x + this.y * other.y;
	}
	
	public int hashCode() {
		// Shifts x by 15 bits and adds y. With y in 0 to 32767 and small nonnegative x, each pair
		// gets its own hash; outside that range pairs can share one, as (1,0) and (0,32768) both
		// give 32768.
		return (this.x << (15)) + this.y;
	}
	
	public boolean equals(Object other) {
		
		// Anything that is not a Vector2DInt, null included, is unequal.
		if(other instanceof Vector2DInt){
			Vector2DInt o = (Vector2DInt) other;
		if(this.x == o.x && this.y == o.y) {
			return true;
		}
		return false;
		}
		return false;
	}
	
	public double angle(Vector2DInt other) {
		return Math.acos(this.dotProduct2D(other)/(this.length2D() * other.length2D()));
	}
	
	public double distance(Vector2DInt other) {
		return Math.sqrt((this.x-other.x)*(this.x-other.x) + (this.y-other.y)*(this.y-other.y));
	}
	
	public String toString() {
		return "(" + x +", "+y+")";
	}
	
	/**
	 * Returns a new Vector2DInt with the same x and y.
	 */
	public Object clone() {
		return new Vector2DInt(this.x, this.y);
	}
	
	public static void main(String[] args) {
		HashSet<Integer> h = new HashSet<>();
		
		for(int i = 0; i < 10000; i++) {
			for(int j = 0; j < 10000; j++) {
				Vector2DInt v = new Vector2DInt(i, j);
				int k = v.hashCode();
				if(h.contains(k)) {
					System.out.println("oj");
				}else {
					h.add(k);
				}
			}
		}
	}
	
}
