/*
 * Parses a split instruction: the split keyword, an assignment ending in a semicolon, the and
 * keyword, and a second assignment ending in a semicolon. Only assignments are accepted in either
 * position, because AssignmentType is called directly instead of the general instruction
 * dispatcher. Both semicolons are required but not kept in the resulting instruction.
 */
package sjava.code.instructions.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;

import java.awt.Color;

import sjava.code.Code;
import sjava.code.atoms.delimiters.types.SemicolonType;
import sjava.code.atoms.keywords.AndKeyWord;
import sjava.code.atoms.keywords.SplitKeyWord;
import sjava.code.atoms.keywords.types.AndKeyWordType;
import sjava.code.atoms.keywords.types.SplitKeyWordType;
import sjava.code.instructions.Instruction;
import sjava.code.instructions.SplitInstruction;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

public class SplitInstructionType extends InstructionType{

	public static final SplitInstructionType instance = new SplitInstructionType();

	private SplitInstructionType(){}

	@Override
	public SplitInstruction parse(Code c, Scanner scan, Scope sc) throws ParseTimeException, OutOfScopeException {
		
		SplitKeyWord skw = (SplitKeyWord) SplitKeyWordType.instance.parse(c, scan, sc);
		
		Instruction first = AssignmentType.instance.parse(c, scan, sc);
		SemicolonType.instance.parse(c, scan, sc);
		// The and keyword must directly follow the first semicolon; it is kept alongside both
		// assignments.
		AndKeyWord and = (AndKeyWord) AndKeyWordType.instance.parse(c, scan, sc);
		Instruction second = AssignmentType.instance.parse(c, scan, sc);
		SemicolonType.instance.parse(c, scan, sc);
		
		return new SplitInstruction(skw, first, and, second);
	}
	
	@Override
	public Color getHighlightColor(){
		return new Color(200, 250, 200);
	}
}
