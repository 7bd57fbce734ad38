/*
 * Declares the drawing operations a scene object offers, either through a GL viewport with a
 * camera or through the HistoricDrawingEngine. Overloads taking a Transform receive the parent
 * transform, so that nested objects can compose their placement. The lit variants add a point
 * light or a light vector, an ambient intensity and optionally a shader, and transform applies a
 * matrix to the object.
 */
package callero.simple3D.objects;

import callero.openglport.Camera;
import callero.openglport.Transform;
import callero.openglport.ViewPortGL;
import callero.openglport.interfaces.ShaderInterface;
import callero.simple3D.PointLight;
import callero.simple3D.drawing.HistoricDrawingEngine;
import callero.simple3D.mathprimitives.Matrix4Df;
import callero.simple3D.mathprimitives.Vector4D;
import callero.simple3D.mathprimitives.Vector4Df;

public interface Drawable3D {

	void drawGL(Camera cam, Transform superT, ViewPortGL vp);

	void drawWireFrameGL(Camera cam, Transform superT, int r, int g, int b, ViewPortGL vp);

	void drawGL(Camera cam, Transform superT, PointLight light, float environLightIntensity, ViewPortGL vp);
	
	void drawGL(Camera cam, Transform superT, PointLight light, float environLightIntensity, ShaderInterface shader,
			ViewPortGL vp);

	public void drawTextureBlinn(HistoricDrawingEngine e, Transform superT, Vector4Df light);
	public void drawTextureBlinn(HistoricDrawingEngine e, Transform superT, Vector4D light);

	public void transform(Matrix4Df m);

	public void drawTextureBlinn(HistoricDrawingEngine e, Vector4Df light);

	public void drawPhong(HistoricDrawingEngine e, Vector4Df light);

	public void drawBlinn(HistoricDrawingEngine e, Vector4Df light);

	public void drawWireFrame(HistoricDrawingEngine e);

}
