/*
 * Lets one implementing object supply both a software RowRasterizer and a software VertexShader to
 * callers.
 */
package callero.simple3D.drawing;

import callero.simple3D.drawing.fragmentshading.RowRasterizer;
import callero.simple3D.drawing.vertexshading.VertexShader;

public interface SoftwareShaderProvider {
	
	public RowRasterizer getFragmentShaderSW();
	
	public VertexShader getVertexShaderSW();
	
}
