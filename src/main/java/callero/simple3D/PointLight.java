/*
 * A coloured point light with an intensity, a world-space position and an optional object that
 * renders it. Colour is kept as components in 0 to 1: the int constructors divide by 255 and
 * getColor multiplies back and rounds. A default camera serves getTransformedPosition and
 * drawFlatGL(vp), and the shadow-mapping helpers build their own camera or matrix from the current
 * position.
 */
package callero.simple3D;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import callero.openglport.Camera;
import callero.openglport.ViewPortGL;
import callero.simple3D.mathprimitives.Quaternion;
import callero.simple3D.mathprimitives.Vector3D;
import callero.simple3D.mathprimitives.Vector3Df;
import callero.simple3D.mathprimitives.Vector4D;
import callero.simple3D.objects.Primitive3D;

public class PointLight {
	
	/**
	 * pointlight factors:
	 * intensität
	 * color
	 * 
	 */
	private Vector3D color;
	/**
	 * Starts at the origin with w = 1. setPosition(Vector4D) stores the caller's reference, so a
	 * later setPosition(x, y, z) changes that same vector.
	 */
	private Vector4D position, transformedPosition;
	private float intensity;
	
	private Camera defaultCam;
	
	private Primitive3D representationObject;
	
	
	//creates a omnidirectional pointlight from input parameters.
	private PointLight(Camera cam, float intensity) {
		representationObject = null;
		this.position = new Vector4D(0, 0, 0, 1);
		this.transformedPosition = new Vector4D(0, 0, 0, 1);
		this.intensity = intensity;
		this.defaultCam = cam;
	}
	
	private PointLight(Camera cam, float intensity, Primitive3D representationObj) {
		this.representationObject = representationObj;
		this.position = new Vector4D(0, 0, 0, 1);
		this.transformedPosition = new Vector4D(0, 0, 0, 1);
		this.intensity = intensity;
		this.defaultCam = cam;
	}
	
	
	
	//creates a omnidirectional pointlight from input parameters.
	public PointLight(Camera cam, int rVal, int gVal, int bVal, float intensity) {
		this(cam, intensity);
		// Example: rVal 128 becomes about 0.502.
		color = new Vector3D(rVal/255.0, gVal/255.0, bVal/255.0f);
	}
	
	public PointLight(Camera cam, Vector3D color, float intensity) {
		this(cam, intensity);
		this.color = color;
	}
	
	
	
	
	
	//creates a omnidirectional pointlight from input parameters w / visual representation object.
	public PointLight(Camera cam, int rVal, int gVal, int bVal, float intensity, Primitive3D representationObj) {
		this(cam, intensity, representationObj);
		color = new Vector3D(rVal/255.0, gVal/255.0, bVal/255.0f);
	}
	
	public PointLight(Camera cam, Vector3D color, float intensity, Primitive3D representationObj) {
		this(cam, intensity, representationObj);
		this.color = color;
	}
	
	public void setIntensity(float intens) {
		this.intensity = intens;
	}
	
	
	//for shadow mapping purposes.
	public Camera getLightCameraWatching(Vector4D ul) {
		// Builds a square 90-degree perspective with near 1 and far 200, placed at the light and
		// looking from it towards ul with y as up.
		Camera c = new Camera();
		final float fov = (float)Math.toRadians(90);
		final float zNear, zFar, aspect;
		zNear = 1f;
		zFar = 200;
		aspect = 1f;
		c.setPerspective(fov, aspect, zNear, zFar);
		
		Vector3Df fwDir = new Vector3Df(ul.subtract3D(position));
		Vector3Df upDir = new Vector3Df(0f, 1f, 0f);
		
		Quaternion dir = Quaternion.lookAlong(fwDir, upDir);
		c.setRotationMatrix(dir.toRotationMatrix());
		c.setPosition(this.position);
		return c;
	}
	
	
	
	
	
	public void setCamera(Camera cam) {
		defaultCam = cam;
	}
	
	public void setPosition(double x, double y, double z) {
		position.x = x;
		position.y = y;
		position.z = z;
	}
	
	public void setPosition(Vector4D v) {
		this.position = v;
	}
	
	public void setPosition(Vector3D v) {
		this.position = new Vector4D(v, 1);
	}
	
	public Vector4D getPosition() {
		return position;
	}
	
	public Vector3D getColorVec() {
		return color;
	}
	
	public SimpleColor getColor() {
		// Reverses the 0-to-1 scaling: 0.502 * 255 = 128.01, which rounds to 128.
		return new SimpleColor((int)Math.round(this.color.x*255), (int)Math.round(this.color.y*255), (int)Math.round(this.color.z*255));
	}
	
	public float getIntensity() {
		return intensity;
	}
	
	public Matrix4f getLightSpaceMatrix() {
		Matrix4f m = new Matrix4f();
		// Uses a fixed frustum of plus or minus 10 with depth 1 to 17, and always looks at the
		// world origin whatever the light's target is.
		m = m.frustum(-10f, 10f, -10f, 10f, 1f, 17f);
		m = m.lookAt(getPosition().getJoml3FloatVersion(), new Vector3f(0f, 0f, 0f), new Vector3f(0f, 1f, 0f));
		return m;
	}
	
	//returns the position of the pointlight in cameraspace!
	public Vector4D getTransformedPosition() {
		// Recomputed through the default camera on each call, which replaces the cached field, so
		// the default camera must be set first.
		transformedPosition = defaultCam.transform(position);
		
		return transformedPosition;
	}
	
	
	
	public void drawFlatGL(ViewPortGL vp) {
		drawFlatGL(defaultCam, vp);
	}
	public void drawFlatGL(Camera cam, ViewPortGL vp) {
		// Does nothing without a representation object; otherwise it moves that object to the
		// light's current position before drawing it.
		if(representationObject != null) {
			representationObject.setTransform(0, 0, 0, position.x, position.y, position.z);
			representationObject.drawFlatGL(cam, vp);
		}
	}
}
