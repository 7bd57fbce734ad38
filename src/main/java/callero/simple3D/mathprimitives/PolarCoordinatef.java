package callero.simple3D.mathprimitives;

import callero.simple3D.TransformationEngine;

public class PolarCoordinatef {
	private float wxy;//between unit y vector and vector
	private float wxz;//between projection of unit vector on xz-plane and unit x vector
	private float len;//length
	
	private static final Vector3Df xUnit = new Vector3Df(1, 0, 0);
	private static final Vector3Df yUnit = new Vector3Df(0, 1, 0);
	private static final Vector3Df zUnit = new Vector3Df(0, 0, 1);
	
	public PolarCoordinatef(float w1, float w2, float len) {
		this.wxy = w1;
		this.wxz = w2;
		this.len = len;
	}
	
	/**
	 * Zero length maps to both angles 0, so the zero vector never reaches normalized() and never
	 * divides by zero.
	 */
	public PolarCoordinatef(Vector3Df v) {
		len = v.length3D();
		if(len == 0) {
			wxy = 0;
			wxz = 0;
		}else {
			Vector3Df u = v.normalized();
			// The x == 0 and z == 0 cases skip the xz projection, which would be zero length or
			// need no rotation; wxz is then set to an exact multiple of pi/2.
			if(v.x == 0) {
				//v lies in the yz-plane
				float cw = yUnit.dotProduct3D(u);
				wxy = (float)Math.acos(cw);
				if(v.z == 0) {
					wxz = 0;
				}else if(v.z < 0){
					// Negative z gives 3pi/2, keeping wxz in the range [0, 2pi) like the general
					// branch.
					wxz = (float)(Math.PI * 1.5f);
				}else{
					wxz = (float)(Math.PI * 0.5f);
				}
				
			}else if(v.z == 0) {
				//v lies in the xy-plane
				if(v.x > 0) {
					wxz = 0;
				}else {
					wxz = (float)(Math.PI);
				}
				float cw = yUnit.dotProduct3D(u);
				wxy = (float)Math.acos(cw);
				
			}else {
				//first derive angle of projection on xz-plane
				Vector3Df projXZ = new Vector3Df(u.x, 0, u.z).normalized();
				float cw = xUnit.dotProduct3D(projXZ);
				wxz = (float)Math.acos(cw);
				// acos only returns 0..pi, so a negative z is mirrored to 2pi minus the angle,
				// e.g. a projection at acos 1.0 = pi/2 with z < 0 becomes 3pi/2.
				if(v.z < 0) {
					wxz = (float)(Math.PI * 2 - wxz);
				}
				
				//then rotate around the y axis and measure the angle to it
				Vector4Df w = TransformationEngine.rotationY(wxz).apply(new Vector4Df(u));
				cw = yUnit.dotProduct3D(w);
				wxy = (float)Math.acos(cw);
				
			}
		}
	}
	
	public PolarCoordinatef(Vector4Df v) {
		this(new Vector3Df(v.x, v.y, v.z));
	}
	
	public float getWXY() {
		return wxy;
	}
	
	public float getWXZ() {
		return wxz;
	}
	
	public float getLen() {
		return len;
	}
	
	public String toString() {
		return "(" + wxy +", "+wxz+", "+len+")";
	}
	
	private static void test() {
		// Walks all 27 vectors with components in {-1, 0, 1}, the zero vector included, and prints
		// any vector that does not convert back to itself.
		for(float vecAxis : new int[] {0, 1, -1}) {
				for(float vecAxis2 : new int[] {0, 1, -1}) {
					for(float vecAxis3 : new int[] {0, 1, -1}) {
				Vector3Df v = new Vector3Df(vecAxis,
						vecAxis2,
						vecAxis3);
		
		PolarCoordinatef p = new PolarCoordinatef(v);
		Vector3Df t = new Vector3Df(p);
		
		double dist = v.distance(t);
		if(dist > 1e-8)
		System.out.println(v);
		}
				}	
			}
	}
	
	public static void main(String[] args) {
		test();
	}
}
