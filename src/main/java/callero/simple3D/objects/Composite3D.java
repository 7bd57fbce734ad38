/*
 * Groups named child objects into a tree that is drawn and transformed as one unit. Each child
 * sits in a hash map under its name. Drawing calls that take a parent transform combine it with
 * this node's own transform and pass the result to every child, while the overloads without a
 * transform pass straight through. Slash-separated paths reach nested composites, and the
 * path-based setters resolve one child this way and change only its transform. The setters of the
 * own transform are synchronized on this instance.
 */
package callero.simple3D.objects;

import java.util.Collection;
import java.util.HashMap;

import callero.openglport.Camera;
import callero.openglport.Transform;
import callero.openglport.ViewPortGL;
import callero.openglport.interfaces.ShaderInterface;
import callero.simple3D.PointLight;
import callero.simple3D.Primitive3DTransform;
import callero.simple3D.drawing.HistoricDrawingEngine;
import callero.simple3D.drawing.fragmentshading.RowRasterizer;
import callero.simple3D.drawing.vertexshading.VertexShader;
import callero.simple3D.mathprimitives.Matrix4Df;
import callero.simple3D.mathprimitives.Vector4D;
import callero.simple3D.mathprimitives.Vector4Df;

public class Composite3D implements Object3D{
	//HashMap mit Namen zum Auslesen
	private HashMap<String, Object3D> subs = new HashMap<String, Object3D>();
	/**
	 * Created with this instance as its model; replaceCurrentTransform keeps that link by
	 * registering this node on the new transform.
	 */
	private Primitive3DTransform currentTransform = new Primitive3DTransform(this);

	public void add(String name, Object3D sub){
		subs.put(name, sub);
	}

	/**
	 * Returns the map's live value view, not a copy.
	 */
	public Collection<Object3D> getSubs(){
		return subs.values();
	}
	
	/**
	 * 
	 * @throws RuntimeException wenn sub nicht von Primitive3Df typ ist.
	 */
	public VertexShader getVertexShaderFor(Object3D sub){
		// Only Primitive3Df children carry shaders; any other type throws. A null sub fails the
		// instanceof test and then throws NullPointerException when the message is built.
		if(sub instanceof Primitive3Df) return ((Primitive3Df) sub).getVertexShader();
		throw new RuntimeException("Not usable for elements of class "+sub.getClass());
	}
	
	/**
	 * 
	 * @throws RuntimeException wenn sub nicht von Primitive3Df typ ist.
	 */
	public RowRasterizer getFragmentShaderFor(Object3D sub){
		if(sub instanceof Primitive3Df) return ((Primitive3Df) sub).getFragmentShader();
		throw new RuntimeException("Not usable for elements of class "+sub.getClass());
	}

	public Object3D get(String name){
		return subs.get(name);
	}




	@Override
	public void drawGL(Camera cam, Transform superT, ViewPortGL vp) {
		// Each draw combines the parent transform with this node's transform once and hands the
		// same result to all children, so nesting composes transforms level by level.
		Transform t =  superT.multiply(currentTransform);
		for (Object3D s : subs.values()) s.drawGL(cam, t, vp);
	}

	@Override
	public void drawWireFrameGL(Camera cam, Transform superT, int r, int g, int b, ViewPortGL vp) {
		Transform t =  superT.multiply(currentTransform);
		for (Object3D s : subs.values()) s.drawWireFrameGL(cam, t,  r, g, b, vp);
	}


	@Override
	public void drawGL(Camera cam, Transform superT, PointLight light, float environLightIntensity, ViewPortGL vp) {
		Transform t =  superT.multiply(currentTransform);
		for (Object3D s : subs.values()) s.drawGL(cam, t, light,  environLightIntensity, vp);
	}

	@Override
	public void drawGL(Camera cam, Transform superT, PointLight light, float environLightIntensity,
			ShaderInterface shader, ViewPortGL vp) {
		Transform t =  superT.multiply(currentTransform);
		for (Object3D s : subs.values()) s.drawGL(cam, t, light,  environLightIntensity, shader, vp);

	}

	@Override
	public void drawTextureBlinn(HistoricDrawingEngine e, Transform superT, Vector4Df light) {
		Transform t =  superT.multiply(currentTransform);
		for (Object3D s : subs.values()) s.drawTextureBlinn(e, t, light);
	}
	/**
	 * Unlike the overloads above, this one and the Phong, Blinn and wireframe calls below forward
	 * to the children without applying this node's transform.
	 */
	@Override
	public void drawTextureBlinn(HistoricDrawingEngine e, Vector4Df light) {
		for (Object3D s : subs.values()) s.drawTextureBlinn(e, light);
	}
	
	@Override
	public void drawTextureBlinn(HistoricDrawingEngine e, Transform superT, Vector4D light) {
		Transform t =  superT.multiply(currentTransform);
		for (Object3D s : subs.values()) s.drawTextureBlinn(e, t, light);
	}


	@Override
	public void drawPhong(HistoricDrawingEngine e, Vector4Df light) {
		for (Object3D s : subs.values()) s.drawPhong(e, light);

	}

	@Override
	public void drawBlinn(HistoricDrawingEngine e, Vector4Df light) {
		for (Object3D s : subs.values()) s.drawBlinn(e, light);

	}

	@Override
	public void drawWireFrame(HistoricDrawingEngine e) {
		for (Object3D s : subs.values()) s.drawWireFrame(e);
	}

	@Override
	public synchronized void setTransform(double xAngle, double yAngle, double zAngle, double xtranspose, double ytranspose, double ztranspose){
		currentTransform.setTransform(xAngle, yAngle, zAngle, xtranspose, ytranspose, ztranspose);
	}

	@Override
	public synchronized void replaceCurrentTransform(Primitive3DTransform t){
		// The old transform is dropped; the new one becomes this node's own and is linked back to
		// it through setModel.
		this.currentTransform = t;
		t.setModel(this);
	}
	
	@Override
	public synchronized void setRotationWithDegrees(double xAngle, double yAngle, double zAngle) {
		currentTransform.setRotationWithDegrees(xAngle, yAngle, zAngle);
	}

	@Override
	public synchronized void setRotationWithRadians(double xAngle, double yAngle, double zAngle) {
		// This radians variant converts to degrees and forwards to the degrees setter of the transform.
		currentTransform.setRotationWithDegrees(Math.toDegrees(xAngle), Math.toDegrees(yAngle), Math.toDegrees(zAngle));	
	}

	@Override
	public synchronized void setPosition(double xtranspose, double ytranspose, double ztranspose) {
		currentTransform.setPosition(xtranspose, ytranspose, ztranspose);	
	}

	@Override
	public synchronized void setScale(double x, double y, double z) {
		currentTransform.setScale(x, y, z);
	}

	public Object3D getSubWithPath(String subPath) {


		// Paths are "/"-separated names; the rest after the first segment is resolved in that
		// child the same way, so "a/b/c" looks up "b/c" in child a.
		int i = subPath.indexOf("/");
		// Without a slash the whole string is a direct child name; an unknown name yields null.
		if(i == -1) return subs.get(subPath);


		String first = subPath.substring(0, i);
		String rest = subPath.substring(i +1, subPath.length());

		if(rest.length() == 0) return subs.get(first);
		// A leading slash is stripped and the remainder is resolved as a path.
		if(first.length() == 0) return getSubWithPath(subPath.substring(1));

		// Only a composite child can resolve the remainder; a leaf or missing child in the middle
		// of the path gives null.
		Object3D k = subs.get(first);

		if(k instanceof Composite3D) return ((Composite3D) k).getSubWithPath(rest);
		else return null;
		

	} 
	public void performOnSub(String subPath, SubOperation subOp) {
		Object3D s = getSubWithPath(subPath);
		// An unresolved path is ignored silently, so the path-based setters below do nothing for a
		// wrong name.
		if( s != null) subOp.doOp(s);

	}


	public void setTransform(String subPath, double xAngle, double yAngle, double zAngle, double xtranspose, double ytranspose, double ztranspose) {
		performOnSub(subPath, x -> x.setTransform(xAngle, yAngle, zAngle, xtranspose, ytranspose, ztranspose));
	}

	public void replaceCurrentTransform(String subPath, Primitive3DTransform t) {
		performOnSub(subPath, x -> x.replaceCurrentTransform(t));
	}
	public void setRotationWithDegrees(String subPath, double xAngle, double yAngle, double zAngle) {
		performOnSub(subPath, x -> x.setRotationWithDegrees(xAngle, yAngle, zAngle));		
	}

	public void setRotationWithRadians(String subPath, double xAngle, double yAngle, double zAngle) {
		performOnSub(subPath, x -> x.setRotationWithRadians(xAngle, yAngle, zAngle));	
	}

	public void setPosition(String subPath, double xtranspose, double ytranspose, double ztranspose) {
		performOnSub(subPath, x -> x.setPosition(xtranspose, ytranspose, ztranspose));	
	}
	public void setScale(String subPath, double x, double y, double z) {
		performOnSub(subPath, a -> a.setScale(x, y, z));	
	}

	@Override
	public void transform(Matrix4Df m) {
		// Each child gets the product of its own current transform with m, converted to floats,
		// rather than m itself; this node's own transform is not touched here.
		for(Object3D s : subs.values()){
			Transform ct = s.getCurrentTransform();
			Transform q = ct.multiply(m);
		
			s.transform(q.getTransformationWithFloats());
		}
		
	}

	@Override
	public Transform getCurrentTransform() {
		return currentTransform;
	}

	/**
	 * Callback that performOnSub runs on a resolved child.
	 */
	public interface SubOperation {
		void doOp(Object3D sub);
	}
}
