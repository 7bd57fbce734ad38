/*
 * Parses a return instruction: the return keyword, an optional expression and a semicolon. The
 * expression is not checked against any function's return type here.
 */
package sjava.code.instructions.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;
import de.telratro.abstracttools.parser.Token;

import java.awt.Color;

import sjava.code.Code;
import sjava.code.atoms.delimiters.Semicolon;
import sjava.code.atoms.delimiters.types.SemicolonType;
import sjava.code.atoms.keywords.ReturnKeyWord;
import sjava.code.atoms.keywords.types.ReturnKeyWordType;
import sjava.code.expressions.Expression;
import sjava.code.expressions.types.ExpressionType;
import sjava.code.instructions.ReturnInstruction;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

public class ReturnInstructionType extends InstructionType{

	public static final ReturnInstructionType instance = new ReturnInstructionType();
	
	private ReturnInstructionType(){
	}

	@Override
	public ReturnInstruction parse(Code c, Scanner scan, Scope sc) throws ParseTimeException, OutOfScopeException {

		ReturnKeyWord rkw = (ReturnKeyWord) ReturnKeyWordType.instance.parse(c, scan, sc);
		
		// If the semicolon follows the keyword directly, no expression is parsed and ex stays
		// null, so a bare return yields a ReturnInstruction without a value.
		Token t = scan.lookahead();
		Expression ex = null;
		if(!SemicolonType.instance.isOfType(t))
			ex = ExpressionType.instance.parse(c, scan, sc);
		
		// Required in both cases; a missing semicolon after the expression is reported by the
		// semicolon parser.
		Semicolon sec = SemicolonType.instance.parse(c, scan, sc);
		
		return new ReturnInstruction(rkw, sec, ex);
	}
	
	@Override
	public Color getHighlightColor(){
		return new Color(250, 230, 180);
	}
}
