/*
 * Singleton instruction type that only sets its own highlight colour; parsing falls through to the
 * inherited dispatching parse.
 */
package sjava.code.instructions.types;

import java.awt.Color;

public class MultipleVarDeclarationsType extends InstructionType{

	public static final MultipleVarDeclarationsType instance = new MultipleVarDeclarationsType();
	
	private MultipleVarDeclarationsType(){
		
	}
	
	@Override
	public Color getHighlightColor(){
		return new Color(0,220,220);
	}

}
