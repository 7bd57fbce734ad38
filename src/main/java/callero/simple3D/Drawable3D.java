/*
 * Contract for renderable objects. It covers plain GL drawing, wire frames drawn from two chosen
 * components in a palette colour, and Blinn-Phong lighting from one point light with an ambient
 * factor, optionally through a custom shader. The drawTextureBlinn pair renders through the
 * historic software engine and takes the light position as either a float or a double vector.
 */
package callero.simple3D;

import callero.openglport.Camera;
import callero.openglport.Transform;
import callero.openglport.ViewPortGL;
import callero.openglport.interfaces.ShaderInterface;
import callero.simple3D.drawing.HistoricDrawingEngine;
import callero.simple3D.mathprimitives.Vector4D;
import callero.simple3D.mathprimitives.Vector4Df;

public interface Drawable3D {
	
	
	//Normal drawing and simple
	public void drawGL(Camera cam, Transform t, ViewPortGL vp);
	
	//wire frame
	public void drawWireFrameGL(Camera cam, Transform t, int firstComp, int secondComp, int wfColIdx, ViewPortGL vp);
	
	//blinn phong
	public void drawGL(Camera cam, Transform t, PointLight lightSource, float ambientFactor, ViewPortGL vp);
	public void drawGL(Camera cam, Transform t, PointLight lightSource, float ambientFactor, ShaderInterface custShader, ViewPortGL vp);
	
	
	//sutherland-hodgman clipping, texture mapping and shading here
	public void drawTextureBlinn(HistoricDrawingEngine drawingEngine, Transform t, Vector4Df lightUL);
	public void drawTextureBlinn(HistoricDrawingEngine drawingEngine, Transform t, Vector4D lightUL);
	
	
	
	
	
}
