/*
 * Holds a viewer's position, Euler angles, an optional explicit rotation matrix and a projection,
 * and builds the world-to-view transform from them. `getTransformation` uses `rotationMatrix` when
 * `lookAt` or `setRotationMatrix` has set it, and otherwise the angles. `rotateX`, `rotateY` and
 * `rotateZ` clear the matrix, so the angles take over again. `passToShader` sets the three
 * uniforms that `registerMyVariables` declares, under the same names.
 */
package callero.openglport;

import callero.openglport.interfaces.ShaderInterface;
import callero.simple3D.TransformationEngine;
import callero.simple3D.mathprimitives.Matrix4D;
import callero.simple3D.mathprimitives.Matrix4Df;
import callero.simple3D.mathprimitives.Quaternion;
import callero.simple3D.mathprimitives.Vector3Df;
import callero.simple3D.mathprimitives.Vector4D;
import callero.simple3D.mathprimitives.Vector4Df;

public class Camera {
	private Vector3Df position = new Vector3Df(); 
	private Vector3Df rotation = new Vector3Df();   //Vektor mit Rotationen um die X- (Pitch), Y- (Gierung, Yaw) und Z- (Roll, Rollen) Achse
	
	/**
	 * This field starts as its own copy of the identity, so changes made through it leave
	 * `Matrix4Df.ID` untouched.
	 */
	private Matrix4Df projection = (Matrix4Df) Matrix4Df.ID.clone();  //perspectiveMatrix
	/**
	 * Null means the view rotation is built from the Euler angles in `rotation`.
	 */
	private Matrix4Df rotationMatrix;
	
	private static String positionVarName = "cameraPos";
	private static String rotationVarName = "transformWorld";

	private static String projectionVarName = "cameraProjection";
	
	/**
	 * Rebuilds a fresh matrix on every call, so callers may modify the result freely.
	 */
	public Matrix4Df getTransformation(){
		Matrix4Df rv;
		if (rotationMatrix == null){
			rv = (Matrix4Df) Matrix4Df.ID.clone();
			
			rv.rotateXYZInPlace(rotation);
			// Negating the position shifts the world opposite to the camera. For example, a camera
			// at (0,0,5) translates points by (0,0,-5).
			rv.translateInPlace(position.scalarMultiply3D(-1f));
		} else {
			// Cloned so that `translateInPlace` does not alter the stored rotation matrix.
			rv = (Matrix4Df) rotationMatrix.clone();
			rv.translateInPlace(position.scalarMultiply3D(-1f));
		}
		return rv;
	}
	public void setPerspective(float fov, float aspectRatio, float zNear, float zFar){
		projection.setPerspective(fov, aspectRatio, zNear, zFar,false);
	}
	public void lookAt(double x,double y,double z) {
		Vector3Df point = new Vector3Df((float) x,(float) y,(float) z);
		// Uses +Y as the up vector. lookAt resets rotation to zero, so a later rotateX/Y/Z call
		// starts from zero Euler angles.
		Quaternion dir = Quaternion.lookAlong(point.subtract3D(position), new Vector3Df(0,1,0)); //up = world up
		rotationMatrix = dir.toRotationMatrix();
		rotation = new Vector3Df();
		
	}
	public void setRotationMatrix(Matrix4Df m) {
		// Stores the reference as given and leaves the angles as they are. Any later `rotateX`,
		// `rotateY` or `rotateZ` call discards it.
		rotationMatrix = m;
	}
	public Vector3Df getPosition() {
		return position;
	}
	public void setPosition(Vector3Df p) {
		this.position = p;
	}
	public void setPosition(Vector4D p) {
		position = new Vector3Df (p);
		
	}
	public void setPosition(double x,double y,double z) {
		position = new Vector3Df ((float) x,(float) y,(float) z);	
	}
	public void setPosition(float x,float y,float z) {
		position = new Vector3Df (x,y,z);	
	}
	
	public Vector4D transform(Vector4D v) {
		// Builds the full transform again on each call, so transforming many vectors repeats the
		// matrix construction each time.
		Matrix4D m = new Matrix4D(getTransformation());
		return (m).apply(v);
	}
	
	public Vector3Df getRotation() {
		return rotation;
	}
	/**
	 * Angles accumulate. Clearing the matrix drops any orientation set by `lookAt`, leaving only
	 * the angles, which `lookAt` had zeroed.
	 */
	public void rotateX(float angle) {
		rotation.x += angle;
		rotationMatrix = null;
	}
	public void rotateY(float angle) {
		rotation.y+=angle;
		rotationMatrix = null;
	}
	public void rotateZ(float angle) {
		rotation.z+=angle;
		rotationMatrix = null;
	}	
	public void setRotation(Vector3Df rotation) {
		// Does not clear `rotationMatrix`, so while a matrix is set these angles have no effect on
		// `getTransformation`.
		this.rotation = rotation;
	}
	public Matrix4Df getProjection() {
		return projection;
	}
	public void setProjection(Matrix4Df projection) {
		this.projection = projection;
	}


	
	public Vector3Df getViewerDirection() {
		// The view rotation turns the viewing direction into (0,0,-1), so that direction is its
		// third row, negated.
		float[] m = new float[16];
		getTransformation().getColumnMajor(m);
		return new Vector3Df(-m[2], -m[6], -m[10]);
	}
	
	public void registerMyVariables (ShaderInterface s){
		s.registerVar(positionVarName, ShaderInterface.UniformVariableType.floatV3T);
		s.registerVar(rotationVarName, ShaderInterface.UniformVariableType.floatM4T);
		s.registerVar(projectionVarName, ShaderInterface.UniformVariableType.floatM4T);
		
	}
	
	public void passToShader(ShaderInterface s){
		s.setUniform(positionVarName, position.x,position.y,position.z);
		s.setUniform(projectionVarName, projection);
		// The `transformWorld` uniform receives the full view transform, translation included, not
		// only the rotation.
		s.setUniform(rotationVarName, getTransformation());
	}

	
	public String toString(){
		String x = "Pos: "+position.toString() + "\n";
		x+="Rot: "+rotation+"\n";
		x+="Proj:\n "+projection+"\n";
		// Prints null while the Euler angles are in use.
		x+="rotMat:\n "+rotationMatrix+"\n";
		return x;
	}
	


}
