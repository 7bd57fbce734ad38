/*
 * Builtin "rectangle" draws a black rectangle from four int arguments onto the global viewport,
 * then copies the same area with copyBackgroundBuffer and returns null.
 */
package sjava.code.methods.builtin.implementations;

import java.awt.Color;
import java.util.List;

import output.graphics.ViewPortManager;

import callero.ViewPortSW;

import sjava.code.methods.builtin.AbstractBuildinMethod;
import sjava.code.methods.builtin.BuildinMethod;
import sjava.datatypes.types.IntType;
import sjava.datatypes.values.Value;

public class RectangleMethod extends AbstractBuildinMethod implements BuildinMethod {
	
	public static final RectangleMethod instance = new RectangleMethod();
	
	private RectangleMethod() {
		super("rectangle", "x1", IntType.instance, "y1", IntType.instance
			, "width", IntType.instance, "height", IntType.instance);
	}

	@Override
	public Value compute(List<Value> args) {
		int x = (Integer)getValueOfArg(args, 0);
		int y = (Integer)getValueOfArg(args, 1);
		int width = (Integer)getValueOfArg(args, 2);
		int height = (Integer)getValueOfArg(args, 3);
		ViewPortSW vp = ViewPortManager.getViewPort_Global();
		
		// The drawing comes first and the copy second; the copy covers exactly the x, y, width and
		// height just drawn, so both calls must keep the same arguments.
		vp.drawRectangle(x, y, width, height,Color.BLACK);
		vp.copyBackgroundBuffer(x,y, width, height);
		
		return null;
	}
}
