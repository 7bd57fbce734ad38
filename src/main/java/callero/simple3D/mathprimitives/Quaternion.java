package callero.simple3D.mathprimitives;

public class Quaternion
{
  public float s;
  public float x;
  public float y;
  public float z;

  public Quaternion(float s, float x, float y, float z)
  {
    this.s = s;
    this.x = x;
    this.y = y;
    this.z = z;
  }

  public Quaternion()
  {
  }

  /**
   * Angles are in radians and each one is halved, as quaternion components use half angles; e.g.
   * all zero angles give s = 1, x = y = z = 0.
   */
  public void setRotation(float xAngle, float yAngle, float zAngle)
  {
    float angle;
    
    angle = xAngle * 0.5F;
    float cosXAngle = (float)Math.cos(angle);
    float sinXAngle = (float)Math.sin(angle);

    angle = yAngle * 0.5F;
    float cosYAngle = (float)Math.cos(angle);
    float sinYAngle = (float)Math.sin(angle);

    angle = zAngle * 0.5F;
    float cosZAngle = (float)Math.cos(angle);
    float sinZAngle = (float)Math.sin(angle);

    this.s = cosXAngle * cosYAngle * cosZAngle + sinXAngle * sinYAngle * sinZAngle;
    this.x = sinXAngle * cosYAngle * cosZAngle - cosXAngle * sinYAngle * sinZAngle;
    this.y = cosXAngle * sinYAngle * cosZAngle + sinXAngle * cosYAngle * sinZAngle;
    this.z = cosXAngle * cosYAngle * sinZAngle - sinXAngle * sinYAngle * cosZAngle;
  }
  
  
	/**
	 * The 3x3 part is a rotation only for a unit quaternion; the last row and column are fixed as
	 * in an affine matrix with no translation.
	 */
	public Matrix4Df toRotationMatrix()
	{
	   
	    //Create float variables needed to do the conversion
	    float xx = this.x * this.x;
	    float xy = this.x * this.y;
	    float xz = this.x * this.z;
	    float xs = this.x * this.s;
	 
	    float yy = this.y * this.y;
	    float yz = this.y * this.z;
	    float ys = this.y * this.s;
	 
	    float zz = this.z * this.z;
	    float zs = this.z * this.s;
	 
	 
	    //create matrix elements
	    float m11 = 1 - 2 * (yy + zz);
	    float m12 = 2 * (xy - zs);
	    float m13 = 2 * (xz + ys);
	    float m14 = 0;
	 
	    float m21 = 2 * (xy + zs);
	    float m22 = 1 - 2 * (xx + zz);
	    float m23 = 2 * (yz - xs);
	    float m24 = 0;
	 
	    float m31 = 2 * (xz - ys);
	    float m32 = 2 * (yz + xs);
	    float m33 = 1 - 2 * (xx + yy);
	    float m34 = 0;
	 
	    float m41 = 0;
	    float m42 = 0;
	    float m43 = 0;
	    float m44 = 1;
	 
	    return new Matrix4Df(m11,
				m12,
				m13,
				m14,
				m21,
				m22,
				m23,
				m24,
				m31,
				m32,
				m33,
				m34,
				m41,
				m42,
				m43,
				m44);
	 
	}
	
	/**
	 * The direction and up vectors must not be parallel, or right has zero length and normalizing
	 * it divides by zero.
	 */
	public static Quaternion lookAlong(Vector3Df direction, Vector3Df up) {
		direction = direction.normalized();
		Vector3Df right = direction.crossProduct(up);
		right = right.normalized();
		Vector3Df newUp = right.crossProduct(direction);
		newUp = newUp.normalized();
		
		// w comes from the trace of the basis matrix; 1 + trace must be above 0, or sqrt yields
		// NaN or w4 is 0 and x, y, z divide by zero.
		float w = (float) Math.sqrt(1 + right.x + newUp.y + direction.z) / 2;
		float w4 = 4 * w;
		float x = (direction.y - newUp.z)/w4;
		float y = (right.z - direction.x)/w4;
		float z = (newUp.x - right.y)/w4;
		
		return new Quaternion(w,x,y,z);	
	}
}
