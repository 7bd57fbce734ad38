/*
 * Parses a print instruction: the print keyword, an opening round brace, one expression, a closing
 * round brace and a semicolon, in exactly that order. The expression's type is checked at parse
 * time so printing a void value is rejected before the instruction is built.
 */
package sjava.code.instructions.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;

import java.awt.Color;

import sjava.code.Code;
import sjava.code.atoms.delimiters.Semicolon;
import sjava.code.atoms.delimiters.types.LeftRoundBraceDelimiterType;
import sjava.code.atoms.delimiters.types.RightRoundBraceDelimiterType;
import sjava.code.atoms.delimiters.types.SemicolonType;
import sjava.code.atoms.keywords.PrintlnKeyWord;
import sjava.code.atoms.keywords.types.PrintlnKeyWordType;
import sjava.code.expressions.Expression;
import sjava.code.expressions.types.ExpressionType;
import sjava.code.instructions.PrintlnInstruction;
import sjava.datatypes.types.VoidType;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

public class PrintlnInstructionType extends InstructionType{

	public static final PrintlnInstructionType instance = new PrintlnInstructionType();
	
	private PrintlnInstructionType(){
	}

	@Override
	public PrintlnInstruction parse(Code c, Scanner scan, Scope sc) throws ParseTimeException, OutOfScopeException {

		PrintlnKeyWord pkw = (PrintlnKeyWord) PrintlnKeyWordType.instance.parse(c, scan, sc);
		
		LeftRoundBraceDelimiterType.instance.parse(c, scan, sc);
		
		Expression ex = ExpressionType.instance.parse(c, scan, sc);
		// The type is compared by identity with the void singleton, so, for example, a call of a
		// void function as the argument fails here with the expression marked as the error
		// location.
		if(ex.getType(sc) == VoidType.instance){
			throw new ParseTimeException("Cannot print values of type void.", ex);
		}
		// The closing brace and the semicolon are required; only the semicolon token is kept,
		// together with the keyword.
		RightRoundBraceDelimiterType.instance.parse(c, scan, sc);
		Semicolon sec = SemicolonType.instance.parse(c, scan, sc);
		
		return new PrintlnInstruction(pkw, sec, ex);
	}
	
	@Override
	public Color getHighlightColor(){
		return new Color(250, 250, 150);
	}
}
