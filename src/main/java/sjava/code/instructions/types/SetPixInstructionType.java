/*
 * Parses a pixel-setting instruction with either two arguments, the coordinates, or five, the
 * coordinates followed by three colour components. Every argument must be an expression whose type
 * is exactly the int singleton; other datatypes are rejected at parse time with the offending
 * expression marked. The colour expressions stay null when only coordinates are given, and the
 * keyword, the semicolon and all five expressions go into the SetPixInstruction.
 */
package sjava.code.instructions.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;
import de.telratro.abstracttools.parser.Token;

import java.awt.Color;

import sjava.code.Code;
import sjava.code.atoms.delimiters.Semicolon;
import sjava.code.atoms.delimiters.types.CommaType;
import sjava.code.atoms.delimiters.types.LeftRoundBraceDelimiterType;
import sjava.code.atoms.delimiters.types.RightRoundBraceDelimiterType;
import sjava.code.atoms.delimiters.types.SemicolonType;
import sjava.code.atoms.keywords.SetPixKeyWord;
import sjava.code.atoms.keywords.types.SetPixKeyWordType;
import sjava.code.expressions.Expression;
import sjava.code.expressions.types.ExpressionType;
import sjava.code.instructions.SetPixInstruction;
import sjava.datatypes.types.IntType;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

public class SetPixInstructionType extends InstructionType{

	public static final SetPixInstructionType instance = new SetPixInstructionType();
	
	private SetPixInstructionType(){
	}

	@Override
	public SetPixInstruction parse(Code c, Scanner scan, Scope sc) throws ParseTimeException, OutOfScopeException {

		SetPixKeyWord pkw = (SetPixKeyWord) SetPixKeyWordType.instance.parse(c, scan, sc);
		
		LeftRoundBraceDelimiterType.instance.parse(c, scan, sc);
		
		Expression ex1 = ExpressionType.instance.parse(c, scan, sc);
		// Identity comparison with IntType.instance: an expression of any other datatype fails
		// here.
		if(ex1.getType(sc) != IntType.instance){
			throw new ParseTimeException("Expression of type int expected.", ex1);
		}
		
		CommaType.instance.parse(c, scan, sc);
		
		Expression ex2 = ExpressionType.instance.parse(c, scan, sc);
		if(ex2.getType(sc) != IntType.instance){
			throw new ParseTimeException("Expression of type int expected.", ex2);
		}
		
		// Left null for the two-argument form, so the built instruction carries null colour
		// expressions.
		Expression exR = null;
		Expression exG = null;
		Expression exB = null;
		
		Token t = scan.lookahead();
		// One comma after the second coordinate commits to all three colour arguments: with four
		// arguments, such as 1, 2, 3, 4, the comma parse after 4 sees the closing brace and fails.
		if(CommaType.instance.isOfType(t)){
			CommaType.instance.parse(c, scan, sc);
			
			exR = ExpressionType.instance.parse(c, scan, sc);
			if(exR.getType(sc) != IntType.instance){
				throw new ParseTimeException("Expression of type int expected.", exR);
			}
			
			CommaType.instance.parse(c, scan, sc);
			
			exG = ExpressionType.instance.parse(c, scan, sc);
			if(exG.getType(sc) != IntType.instance){
				throw new ParseTimeException("Expression of type int expected.", exG);
			}
			
			CommaType.instance.parse(c, scan, sc);
			
			exB = ExpressionType.instance.parse(c, scan, sc);
			if(exB.getType(sc) != IntType.instance){
				throw new ParseTimeException("Expression of type int expected.", exB);
			}
		}
		
		// Reached with either two or five arguments parsed; anything else before the closing brace
		// fails here.
		RightRoundBraceDelimiterType.instance.parse(c, scan, sc);
		Semicolon sec = SemicolonType.instance.parse(c, scan, sc);
		
		return new SetPixInstruction(pkw, sec, ex1, ex2, exR, exG, exB);
	}
	
	@Override
	public Color getHighlightColor(){
		return new Color(250, 250, 150);
	}
}
