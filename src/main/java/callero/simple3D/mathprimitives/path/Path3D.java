/*
 * Contract for paths: getPosition maps a parameter in 0..1 to a point, and the draw methods plot
 * samples of it.
 */
package callero.simple3D.mathprimitives.path;

import callero.ViewPortSW;
import callero.simple3D.SimpleColor;
import callero.simple3D.mathprimitives.Vector3Df;

public interface Path3D {
	Vector3Df getPosition(float percentage);
	void draw(int numberOfSamples, ViewPortSW vp, SimpleColor color);
	void draw2DProjectionToXY(int numberOfSamples, ViewPortSW vp, SimpleColor color);
}
