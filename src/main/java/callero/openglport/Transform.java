/*
 * Holds a position, rotation and scale and turns them on demand into a cached float 4x4 matrix, or
 * wraps a matrix given directly. getTransformationWithFloats builds the float matrix once and
 * reuses it until a setter clears both caches. multiply combines float matrices into a new
 * Transform backed only by the product. registerMyVariables and passToShader connect the matrix to
 * a shader as the uniform "transformObject".
 */
package callero.openglport;

import callero.openglport.interfaces.ShaderInterface;
import callero.simple3D.mathprimitives.Matrix4D;
import callero.simple3D.mathprimitives.Matrix4Df;
import callero.simple3D.mathprimitives.Vector3Df;

public class Transform {
	protected Vector3Df position;
	protected Vector3Df rotation;
	protected Vector3Df scale;

	/**
	 * Null means not built yet or cleared by a setter. Only direct4Df is rebuilt on demand;
	 * direct4D is set only by the Matrix4D constructor and by clone.
	 */
	protected Matrix4D direct4D;
	protected Matrix4Df direct4Df;

	/**
	 * registerMyVariables and passToShader both use this name, so the declared and the set uniform
	 * are the same.
	 */
	private static String transformationVarName = "transformObject"; //für shader

	public static final Transform IDENTITY = new Transform();

	public Transform() {
		position = new Vector3Df();
		rotation = new Vector3Df();
		scale = new Vector3Df(1);

		direct4D = null;
		direct4Df = null;
	}

	/**
	 * Stores m and a Matrix4Df built from it. Position, rotation and scale keep their defaults and
	 * do not describe m, so a later setter discards m and rebuilds from those defaults.
	 */
	public Transform(Matrix4D m) {
		direct4D = m;
		direct4Df = new Matrix4Df(m);
		position = new Vector3Df();
		rotation = new Vector3Df();
		scale = new Vector3Df(1);
	}

	/**
	 * direct4D stays null, so getDirect4D returns null for a Transform built this way.
	 */
	public Transform(Matrix4Df m) {
		direct4Df = m;
		direct4D = null;
		position = new Vector3Df();
		rotation = new Vector3Df();
		scale = new Vector3Df(1);
	}


	/**
	 * Position and scale are rebuilt from their components, rotation and direct4D go through their
	 * clone methods, and direct4Df is assigned the same reference as this one.
	 */
	@Override
	public Object clone() {
		Transform t = new Transform();
		if (position != null)
			t.position = new Vector3Df(position.x, position.y, position.z);
		if (rotation != null)
			t.rotation = (Vector3Df)rotation.clone();
		if (scale != null)
			t.scale = new Vector3Df(scale.x, scale.y, scale.z);
		if (direct4D != null)
			t.direct4D = (Matrix4D)direct4D.clone();
		t.direct4Df = direct4Df;

		return t;
	}

	/**
	 * Calls multiply on this float matrix with other's as the argument. The result holds only the
	 * product, so its position, rotation and scale are defaults.
	 */
	public Transform multiply(Transform other) {
		return new Transform(getTransformationWithFloats().multiply(other.getTransformationWithFloats()));
	}

	public Transform multiply(Matrix4Df m) {
		return new Transform(getTransformationWithFloats().multiply(m));
	}

	public Matrix4D getDirect4D() {
		return direct4D;
	}

	/**
	 * If a cached matrix exists, it is returned as is. Otherwise it starts from the translation
	 * for position, then applies rotateInPlace and scaleInPlace in that order. Callers receive the
	 * cached object itself.
	 */
	public synchronized Matrix4Df getTransformationWithFloats() {
		if (direct4Df != null)
			return direct4Df;

		direct4Df = Matrix4Df.getPositionTransform(this.position);

		direct4Df.rotateInPlace(this.rotation);

		direct4Df.scaleInPlace(this.scale);

		return direct4Df;
	}

	public Vector3Df getPosition() {
		return position;
	}

	/**
	 * Every setter clears both caches so the next read rebuilds. The vector is stored, not copied,
	 * so later changes to it are not seen until a setter runs.
	 */
	public synchronized void setPosition(Vector3Df position) {
		this.position = position;
		direct4D = null;
		direct4Df = null;
	}

	public void setPosition(float x, float y, float z) {
		Vector3Df v = new Vector3Df(x, y, z);
		this.position = v;
		direct4D = null;
		direct4Df = null;
	}

	public void setPosition(double x, double y, double z) {
		Vector3Df v = new Vector3Df((float)x, (float)y, (float)z);
		this.position = v;
		direct4D = null;
		direct4Df = null;
	}

	public Vector3Df getRotation() {
		return rotation;
	}

	public void setRotation(Vector3Df rot) {
		this.rotation = rot;
		direct4D = null;
		direct4Df = null;
	}

	public Vector3Df getScale() {
		return scale;
	}

	public synchronized void setScale(Vector3Df scale) {
		this.scale = scale;
		direct4D = null;
		direct4Df = null;
	}

	public synchronized void setScale(double x, double y, double z) {
		this.scale = new Vector3Df((float)x, (float)y, (float)z);
		direct4D = null;
		direct4Df = null;
	}

	public void registerMyVariables(ShaderInterface s) {
		s.registerVar(transformationVarName,ShaderInterface.UniformVariableType.floatM4T);

	}

	/**
	 * Uploads the current float matrix, rebuilding it first if a setter cleared the cache.
	 */
	public void passToShader(ShaderInterface s) {
		s.setUniform(transformationVarName, getTransformationWithFloats());
	}

	private static void testTransform() {
		new Transform();
	}

	public static void main(String[] args) {
		testTransform();
	}

}
