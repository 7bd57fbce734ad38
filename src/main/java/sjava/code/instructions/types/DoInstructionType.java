/*
 * Parses a do-while loop: the do keyword, one body instruction, the while keyword, a condition and
 * a closing semicolon, in that fixed order. The body is parsed in the caller's scope; no new scope
 * is opened.
 */
package sjava.code.instructions.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;

import java.awt.Color;

import sjava.code.Code;
import sjava.code.atoms.delimiters.types.SemicolonType;
import sjava.code.atoms.keywords.DoKeyWord;
import sjava.code.atoms.keywords.WhileKeyWord;
import sjava.code.atoms.keywords.types.DoKeyWordType;
import sjava.code.atoms.keywords.types.WhileKeyWordType;
import sjava.code.expressions.partials.Condition;
import sjava.code.expressions.types.partials.ConditionType;
import sjava.code.instructions.DoInstruction;
import sjava.code.instructions.Instruction;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

/**
 * TypisierungRegel für DO-WHILE-Schleifen.
 */
public class DoInstructionType extends InstructionType {
	private DoInstructionType() {
	}

	@Override
	public DoInstruction parse(Code c, Scanner scan, Scope sc)
			throws ParseTimeException, OutOfScopeException {
		DoKeyWord dkw = (DoKeyWord) DoKeyWordType.instance.parse(c, scan, sc);
		Instruction instr = InstructionType.instance.parse(c, scan, sc);
		WhileKeyWord w = (WhileKeyWord) WhileKeyWordType.instance.parse(c, scan, sc);
		// The condition's syntax, including any surrounding parentheses, is left to ConditionType.
		Condition cond = ConditionType.instance.parse(c, scan, sc);
		// The semicolon must be present but is not kept in the resulting DoInstruction.
		SemicolonType.instance.parse(c, scan, sc);
		return new DoInstruction(dkw, w, instr, cond);
	}

	public static final DoInstructionType instance;

	static {
		instance = new DoInstructionType();
	}

	@Override
	public Color getHighlightColor() {
		// Same highlight color as the for loop.
		return new Color(200, 250, 200);
	}
}
