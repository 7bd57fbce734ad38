/*
 * Builtin "write" draws a string in black into a box on the global viewport, then copies that box
 * with copyBackgroundBuffer and returns null.
 */
package sjava.code.methods.builtin.implementations;

import java.awt.Color;
import java.util.List;

import output.graphics.ViewPortManager;

import callero.ViewPortSW;

import sjava.code.methods.builtin.AbstractBuildinMethod;
import sjava.code.methods.builtin.BuildinMethod;
import sjava.datatypes.types.IntType;
import sjava.datatypes.types.StringType;
import sjava.datatypes.values.Value;

public class WriteMethod extends AbstractBuildinMethod implements BuildinMethod {

	public static final WriteMethod instance = new WriteMethod();

	private WriteMethod() {
		super("write", "x", IntType.instance, "y", IntType.instance,
				"sizeX", IntType.instance, "sizeY", IntType.instance, "s",
				StringType.instance);
	}

	@Override
	public Value compute(List<Value> args) {
		// Arguments are read by position in declaration order: x, y, sizeX, sizeY, then the text,
		// so argument 4 is the string.
		int x = (Integer) getValueOfArg(args, 0);
		int y = (Integer) getValueOfArg(args, 1);
		int xSize = (Integer) getValueOfArg(args, 2);
		int ySize = (Integer) getValueOfArg(args, 3);
		String s = (String) getValueOfArg(args, 4);
		ViewPortSW vp = ViewPortManager.getViewPort_Global();

		vp.drawString(s, x, y, xSize, ySize, Color.BLACK);
		// The copied region is the same box passed to drawString, so the copy matches the area of
		// the drawn text.
		vp.copyBackgroundBuffer(x, y, xSize, ySize);

		return null;
	}
}
