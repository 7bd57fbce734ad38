/*
 * Builtin "line" draws a black line between two points given in screen coordinates through the
 * global viewport's drawing engine, then copies the line's bounding box with copyBackgroundBuffer.
 */
package sjava.code.methods.builtin.implementations;

import java.util.List;

import output.graphics.ViewPortManager;

import callero.ViewPortSW;
import callero.simple3D.SimpleColor;
import callero.simple3D.drawing.HistoricDrawingEngine;
import callero.simple3D.mathprimitives.Vector4D;

import sjava.code.methods.builtin.AbstractBuildinMethod;
import sjava.code.methods.builtin.BuildinMethod;
import sjava.datatypes.types.IntType;
import sjava.datatypes.values.Value;

public class LineMethod extends AbstractBuildinMethod implements BuildinMethod {
	
	public static final LineMethod instance = new LineMethod();
	
	private LineMethod() {
		super("line", "x1",IntType.instance, "y1",IntType.instance,"x2",IntType.instance,"y2",IntType.instance);
	}

	@Override
	public Value compute(List<Value> args) {
		// The engine places the origin at the viewport centre, so half the maximum size is
		// subtracted from each coordinate: with a maximum X size of 800, xh is 400 and x1 = 100
		// becomes -300.
		int xh = ViewPortManager.getMaxXSize()/2;
		int yh = ViewPortManager.getMaxYSize()/2;
		int x1 = (Integer)getValueOfArg(args, 0)-xh;
		int y1 = (Integer)getValueOfArg(args, 1)-yh;
		int x2 = (Integer)getValueOfArg(args, 2)-xh;
		int y2 = (Integer)getValueOfArg(args, 3)-yh;
		ViewPortSW vp = ViewPortManager.getViewPort_Global();
		HistoricDrawingEngine d = ViewPortManager.drawer;
		
		d.drawLine(new Vector4D(x1,y1,1,1),new Vector4D(x2,y2,1,1),new SimpleColor(0,0,0));
		
		// Adding xh and yh back converts the smaller coordinates to screen coordinates for the
		// copy; the copied area is the line's bounding box, counted in pixels.
		vp.copyBackgroundBuffer(Math.min(x1,x2)+xh,Math.min(y1,y2)+yh,Math.abs(x2-x1)+1,Math.abs(y2-y1)+1);
		
		// Returns null, giving the caller no result value.
		return null;
	}
}
