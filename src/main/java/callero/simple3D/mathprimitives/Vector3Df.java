/*
 * Holds a mutable single-precision 3D vector and the operations a renderer needs on it:
 * arithmetic, products, lengths, distances, angles and segment tests. Most operations come in two
 * forms, one returning a new Vector3Df and an InPlace one that overwrites this vector's public
 * fields. The static helpers build on one another: intersection first requires coPlanar, then
 * rejects parallelLines, then solves for the crossing point. Conversions link it to Vector4Df,
 * Vector4D, the JOML Vector3f and polar coordinates.
 */
package callero.simple3D.mathprimitives;

import org.joml.Vector3f;

import callero.simple3D.TransformationEngine;

public class Vector3Df implements Cloneable
{
	public interface Vec3Func
	{
		public Vector3D compute(Vector3D t, Object o);
	}
	
	/**
	 * Components are public and mutable, and every InPlace method writes them directly, so a
	 * vector shared between holders changes for all of them.
	 */
	public float x,y,z;
	
	static public final Vector3D  NULLVEC = new Vector3D(0,0,0),E1 = new Vector3D(1,0,0),E2 = new Vector3D(0,1,0),E3 = new Vector3D(0,0,1);
	
	public Vector3Df(float x_,float y_,float z_)
	{
		x = x_;
		y = y_;
		z = z_;
	}

	public Vector3Df()
	{
		x = y = z = 0;
	}
	
	/**
	 * Fills all three components with the same value, e.g. new Vector3Df(2) is (2, 2, 2).
	 */
	public Vector3Df(float x_)
	{
		x = x_;
		y = x_;
		z = x_;
	}
	
	/**
	 * Each double is narrowed to float, so digits beyond float precision are lost.
	 */
	public Vector3Df(double x_,double y_,double z_)
	{
		x = (float)x_;
		y = (float)y_;
		z = (float)z_;
	}
	
	/**
	 * Copies only x, y and z; the fourth component d is dropped.
	 */
	public Vector3Df(Vector4Df v4)
	{
		x = v4.x;
		y = v4.y;
		z = v4.z;
	}
	
	/**
	 * Builds a vector of length pc.getLen() by turning the unit Y axis with the matrices from
	 * TransformationEngine.rotationZ and rotationY, using the negated getWXY and getWXZ angles,
	 * with the Z matrix applied first. Normalizing before scaling makes the length come out as
	 * getLen() even if the matrices did not keep unit length.
	 */
	public Vector3Df(PolarCoordinatef pc)
	{
		Matrix4Df m1 = TransformationEngine.rotationZ(-pc.getWXY());
		Matrix4Df m2 = TransformationEngine.rotationY(-pc.getWXZ());

		Vector4Df v1 = m1.apply(new Vector4Df(0,1,0,1));

		Vector4Df v2 = m2.apply(v1);
		x = v2.x;
		y = v2.y;
		z = v2.z;
		normalizedInPlace();
		
		scalarMultiply3DInPlace(pc.getLen());
	}
	
	/**
	 * Reads c[0..2]; a shorter array throws ArrayIndexOutOfBoundsException.
	 */
	public Vector3Df(float[] c)
	{
		x = c[0];
		y = c[1];
		z = c[2];
	}
	
	/**
	 * offset counts floats, so vector n of a packed xyz array starts at offset 3n.
	 */
	public Vector3Df(float[] data,int offset)
	{
		this(data[offset],data[offset+1],data[offset+2]);
	}
	
	public Vector3Df(Vector3f position)
	{
		this(position.x,position.y,position.z);
	}

	public Vector3Df(Vector4D p)
	{
		x = (float)p.x;
		y = (float)p.y;
		z = (float)p.z;
	}

	public Vector3Df add3D(Vector3Df other)
	{
		return new Vector3Df(x+other.x,y+other.y,z+other.z);
	}
	
	public Vector3f getJomlVersion()
	{
		return new Vector3f(x,y,z);
	}
	
	/**
	 * Inclusive per-axis test: (0,0,0) and (0.1,0.1,0.1) pass with closeness 0.1 even though their
	 * distance is about 0.17.
	 */
	public boolean veryClose(Vector3Df v3,double closeness)
	{
		if((Math.abs(x-v3.x)<=closeness)&&
				(Math.abs(y-v3.y)<=closeness)&&
				(Math.abs(z-v3.z)<=closeness))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public Vector3Df subtract3D(Vector3Df other)
	{
		return new Vector3Df(x-other.x,y-other.y,z-other.z);
	}
	
	/**
	 * Handles count packed xyz triples, stepping three floats per vector in each array; each array
	 * must hold its offset plus 3*count floats.
	 */
	public static void subtract3D(float[] minuends,int minuendOffset,
			float[] subtrahends,int subtrahendOffset,
			float[]dest,int destOffset,
			int count)
	{
		for(int i=0;i<count;i++)
		{
			dest[destOffset+i*3] = minuends[minuendOffset+i*3]-subtrahends[subtrahendOffset+i*3];
			dest[destOffset+i*3+1] = minuends[minuendOffset+i*3+1]-subtrahends[subtrahendOffset+i*3+1];
			dest[destOffset+i*3+2] = minuends[minuendOffset+i*3+2]-subtrahends[subtrahendOffset+i*3+2];
		}
	}
	
	public void subtract3DInPlace(Vector3Df other)
	{
		this.x = x-other.x;
		this.y = y-other.y;
		this.z = z-other.z;
	}
	
	public void add3DInPlace(Vector3Df other)
	{
		this.x = x+other.x;
		this.y = y+other.y;
		this.z = z+other.z;
	}
	
	public Vector3Df scalarMultiply3D(float s)
	{
		return new Vector3Df(x*s,y*s,z*s);
	}
	
	public void scalarMultiply3DInPlace(float s)
	{
		x = x*s;
		y = y*s;
		z = z*s;
	}
	
	public Vector3Df crossProduct(Vector3Df other)
	{
		return new Vector3Df(y*other.z-z*other.y,z*other.x-x*other.z,x*other.y-y*other.x);
	}

	/**
	 * nx and ny are held in temporaries because both read the old z and the new z reads the old x
	 * and y; z is written after nx and ny exist but before x and y change.
	 */
	public void crossProductInPlace(Vector3Df other)
	{
		float nx = y*other.z-z*other.y;
		float ny = z*other.x-x*other.z;
		z = x*other.y-y*other.x;
		x = nx;
		y = ny;
	}
	
	public float length3D()
	{
		// The squared sum is float arithmetic and is only widened for Math.sqrt.
		return (float)Math.sqrt((double)(x*x+y*y+z*z));
	}

	/**
	 * A zero-length vector divides 0 by 0 and yields NaN in every component; normalizedInPlace
	 * follows the same rule.
	 */
	public Vector3Df normalized()
	{
		float le = length3D();
		return new Vector3Df(x/le,y/le,z/le);	
	}

	public void normalizedInPlace()
	{
		float le = length3D();
		x = x/le;
		y = y/le;
		z = z/le;
	}

	
	public float dotProduct3D(Vector3Df other)
	{
		return x*other.x+y*other.y+z*other.z;
	}
	
	/**
	 * Uses x, y and z of the four-component vector; d is ignored.
	 */
	public float dotProduct3D(Vector4Df other)
	{
		return x*other.x+y*other.y+z*other.z;
	}
	
	/**
	 * The four points are coplanar when the scalar triple product of the three edges from s1 is
	 * within 1e-5 of the product of their lengths. The tolerance is relative, as float rounding
	 * of the coordinates grows with their size.
	 */
	public static boolean coPlanar(Vector3Df s1,Vector3Df s2,Vector3Df t1,Vector3Df t2)
	{
		Vector3Df t1t = s2.subtract3D(s1);
		Vector3Df t2t = t1.subtract3D(s1);
		Vector3Df t3t = t2.subtract3D(s1);
		
		if(Math.abs(t1t.crossProduct(t2t).dotProduct3D(t3t))<=0.00001*t1t.length3D()*t2t.length3D()*t3t.length3D())
		{
			return true;
		}
		
		return false;
	}
	
	public static boolean parallelLines(Vector3Df s1,Vector3Df s2,Vector3Df t1,Vector3Df t2)
	{
		// Both segments are reduced to unit directions, so |d| is the cosine of the angle between
		// them, and |d| within 1e-7 of 1 means same or opposite direction. A zero-length segment
		// makes d NaN, every comparison false, and the method returns false.
		double d = s1.subtract3D(s2).normalized().dotProduct3D(t1.subtract3D(t2).normalized());
		if(Math.abs(Math.abs(d)-1.0)<=0.0000001)
		{
			return true;
		}
		
		return false;
	}
	
	public static Vector3Df intersection(Vector3Df s1,Vector3Df s2,Vector3Df t1,Vector3Df t2)
	{
		//Check if the two lines are coplanar
		if(coPlanar(s1,s2,t1,t2))
		{
			// Parallel or overlapping lines have no single crossing point, so null is returned.
			if(parallelLines(s1,s2,t1,t2))
			{
				return null;
			}
			
			// Segment s is s2 + r*v with r from 0 at s2 to 1 at s1, and segment t is t2 + t*w from
			// t2 to t1; equating them gives r*v - t*w = -u, three equations in two unknowns, of
			// which two are solved.
			Vector3Df v = s1.subtract3D(s2);
			Vector3Df w = t1.subtract3D(t2);
			Vector3Df u = s2.subtract3D(t2);
	
			// pick two coordinate equations whose determinant is not degenerate
			float x1 = v.x, y1 = w.x, z1 = -u.x,x2 = v.y,y2 = w.y,z2 = -u.y;
					
					
			// When x1 or the 2x2 determinant of the current pair is near zero, the next coordinate
			// pair is tried in the order (x,y), (y,x), (y,z), (z,y), (x,z), (z,x); swapping the
			// rows matters because r is found by dividing by x1.
			if ((Math.abs(x1)<=0.0000001) || Math.abs(y1*x2 - y2*x1)<=0.0000001) 
			{		
		        x1 = v.y;
		        y1 = w.y;
		        z1 = -u.y;
		        x2 = v.x;
		        y2 = w.x;
		        z2 = -u.x;
			}
			
			
			if (Math.abs(x1)<=0.0000001 || Math.abs(y1*x2 - y2*x1)<=0.0000001) 
			{
				x1 = v.y;
				y1 = w.y;
				z1 = -u.y;
				x2 = v.z;
				y2 = w.z;
				z2 = -u.z;
			}
			
			if (Math.abs(x1)<=0.0000001 || Math.abs(y1*x2 - y2*x1)<=0.0000001) 
			{
				x1 = v.z;
				y1 = w.z;
				z1 = -u.z;
				x2 = v.y;
				y2 = w.y;
				z2 = -u.y;
			}
			
 
			if (Math.abs(x1)<=0.0000001 || Math.abs(y1*x2 - y2*x1)<=0.0000001) 
			{
				x1 = v.x;
				y1 = w.x;
				z1 = -u.x;
				x2 = v.z;
				y2 = w.z;
				z2 = -u.z;
			}
			
			
			if (Math.abs(x1)<=0.0000001 || Math.abs(y1*x2 - y2*x1)<=0.0000001) 
			{
				x1 = v.z;
				y1 = w.z;
				z1 = -u.z;
				x2 = v.x;
				y2 = w.x;
				z2 = -u.x;			
			}
	 
			// Substituting r = (z1 + y1*t)/x1 into the second equation gives this t; r then
			// follows from the first equation.
			float t = (z2*x1 - z1*x2) / (y1*x2 - y2*x1);
	        float r = (z1 / x1) +(y1/x1*t);
	        
	        // Both parameters must lie in [0, 1], otherwise the lines meet outside at least one of
	        // the segments.
	        if((r<0)||(r>1.0)||(t<0)||(t>1.0))
	        {
	        	return null;
	        }
	 
	        // Returns the point on segment s; the point on segment t is the same up to rounding.
	        return s2.add3D(v.scalarMultiply3D(r));

		}
		
		return null;
	}
	
	
	/**
	 * Classifies three points with a per-axis tolerance of 1e-7: 1 when v2 equals v1, 2 when v3
	 * equals v1, 3 when v2 equals v3 (tested in that order), 4 or 5 when v2 and v3 lie the same
	 * way from v1 with v2 farther (4) or not farther (5), 6 when they lie on opposite sides of v1,
	 * and -1 otherwise. Example: v1=(0,0,0), v2=(2,0,0), v3=(1,0,0) give d=1 with a longer than b,
	 * so 4.
	 */
	public static int coLinear(Vector3Df v1,Vector3Df v2,Vector3Df v3)
	{
		Vector3Df a = v2.subtract3D(v1);
		
		if(Math.abs(a.x)<=0.0000001&&Math.abs(a.y)<=0.0000001&&Math.abs(a.z)<=0.0000001)
		{
			return 1;
		}
		
		Vector3Df an = a.normalized();
		
		Vector3Df b = v3.subtract3D(v1);
		if(Math.abs(b.x)<=0.0000001&&Math.abs(b.y)<=0.0000001&&Math.abs(b.z)<=0.0000001)
		{
			return 2;
		}
		
		Vector3Df bn = b.normalized();
		
		Vector3Df c = v2.subtract3D(v3);
		
		
		if(Math.abs(c.x)<=0.0000001&&Math.abs(c.y)<=0.0000001&&Math.abs(c.z)<=0.0000001)
		{
			return 3;
		}
		
		double d = an.dotProduct3D(bn);
		
		if(Math.abs(1.0-d)<=0.0000001)
		{
			if(a.length3D()>b.length3D())
			{
				return 4;
			}
			else 
			{
				return 5;
			}
		}
		else if(Math.abs(1.0+d)<=0.0000001)
		{
			return 6;
		}
		
		return -1;
	}
	
	/**
	 * Returns radians in [0, π]; a zero-length vector makes the ratio, and so the result, NaN.
	 */
	public float angle(Vector3Df other)
	{
		return (float)Math.acos(this.dotProduct3D(other)/(this.length3D()*other.length3D()));
	}
	
	public float distance(Vector3Df other)
	{
		return (float)Math.sqrt((double)((x-other.x)*(x-other.x)+(y-other.y)*(y-other.y)+
				(z-other.z)*(z-other.z)));
	}
	
	
	/**
	 * Truncates rather than rounds: for the string 3.1415926 with 4 places the dot is at index 1
	 * and substring(0, 6) yields 3.1415. Widening float to double can expose extra digits, which
	 * the cut also removes; strings in exponent form are returned whole.
	 */
	private static String shortenDoubleString(float d,int maxNumberOfDecimalPlaces)
	{
		String s = Double.toString(d);
		
		int i = s.indexOf('.');
		int j =s.indexOf('E');
		if(j!=-1)
		{
			return s;
		}
		
		if(i==-1)
		{
			return s;
		}
		
		if(s.length()-i>maxNumberOfDecimalPlaces)
		{
			s = s.substring(0,i+maxNumberOfDecimalPlaces+1);
		}
		
		return s;
	}

	@Override
	public String toString()
	{
		int usedNrOfDecimalPlaces = 4;
		return "("+shortenDoubleString(x,usedNrOfDecimalPlaces)+", "+shortenDoubleString(y,usedNrOfDecimalPlaces)+", "+
					shortenDoubleString(z,usedNrOfDecimalPlaces)+")";
	}
	
	/**
	 * Builds a new instance directly instead of calling super.clone, so no
	 * CloneNotSupportedException can arise.
	 */
	@Override
	public Object clone()
	{
		return new Vector3Df(this.x,this.y,this.z);
	}

	public static void main(String[] args)
	{
		Vector3Df a = new Vector3Df(-1,1.0f,0f);
		Vector3Df b = new Vector3Df(1.0f,-1.0f,0f);
		Vector3Df s = new Vector3Df(3,0f,5);
		Vector3Df t = new Vector3Df(-3.0f,0f,4);
		// These segments are not coplanar: the triple product of (2,-2,0), (4,-1,5) and (-2,-1,4)
		// is 54, far above the tolerance, so intersection returns null and null is printed.
		Vector3Df x = Vector3Df.intersection(a, b, s, t);
		
		System.out.println(x);
	}
}
