/*
 * Parses a while loop: the while keyword, a condition parsed by ConditionType, then exactly one
 * instruction as the body. The body goes back through the general InstructionType dispatcher, so
 * it can be a block, a nested loop or any other instruction.
 */
package sjava.code.instructions.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;

import java.awt.Color;

import sjava.code.Code;
import sjava.code.atoms.keywords.WhileKeyWord;
import sjava.code.atoms.keywords.types.WhileKeyWordType;
import sjava.code.expressions.partials.Condition;
import sjava.code.expressions.types.partials.ConditionType;
import sjava.code.instructions.Instruction;
import sjava.code.instructions.WhileInstruction;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

public class WhileInstructionType extends InstructionType{

	public static final WhileInstructionType instance = new WhileInstructionType();
	
	private WhileInstructionType(){
	}

	@Override
	public WhileInstruction parse(Code c, Scanner scan, Scope sc) throws ParseTimeException, OutOfScopeException {

		WhileKeyWord wkw = (WhileKeyWord) WhileKeyWordType.instance.parse(c, scan, sc);
		Condition cond = ConditionType.instance.parse(c, scan, sc);
		// Parsed with the same scope as the loop itself; a single body instruction is read, so
		// several statements need a block.
		Instruction instr = InstructionType.instance.parse(c, scan, sc);
		
		return new WhileInstruction(wkw, instr, cond);
	}
	
	@Override
	public Color getHighlightColor(){
		return new Color(200, 250, 200);
	}
}
