/*
 * Draws any path as sampled pixels. Both methods step the parameter up from 0 by 1/numberOfSamples
 * and ask the subclass's getPosition for each point, so the last sample lies just short of 1.
 * draw2DProjectionToXY drops z, while draw first projects through the viewport's drawing engine.
 */
package callero.simple3D.mathprimitives.path;

import callero.ViewPortSW;
import callero.simple3D.SimpleColor;
import callero.simple3D.mathprimitives.Vector3Df;

public abstract class AbstractPath3D implements Path3D {

	/**
	 * x and y are rounded straight to pixel coordinates. With numberOfSamples 0 the step becomes
	 * infinity, but the loop body never runs.
	 */
	public void draw2DProjectionToXY(int numberOfSamples, ViewPortSW vp, SimpleColor color) {
		float stepSize = 1 / ((float) numberOfSamples);
		float currentStep = 0;		

		for(int i =0; i < numberOfSamples; i++) {
			Vector3Df v = getPosition(currentStep);
			vp.drawPix(Math.round(v.x), Math.round(v.y), color.r, color.g, color.b);
			currentStep += stepSize;
		}
	}

	public void draw(int numberOfSamples, ViewPortSW vp, SimpleColor color) {
		float stepSize = 1 / ((float) numberOfSamples);
		float currentStep = 0;		

		for(int i =0; i < numberOfSamples; i++) {
			Vector3Df v = getPosition(currentStep);
			// Perspective is applied before rounding; draw2DProjectionToXY skips this step.
			Vector3Df pv = vp.getDrawingEngine().calcPerspective(v);
			vp.drawPix(Math.round(pv.x), Math.round(pv.y), color.r, color.g, color.b);
			currentStep += stepSize;
		}
	}
}
