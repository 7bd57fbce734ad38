/*
 * Parses an if statement with an optional else branch, with the condition and both branches in the
 * caller's scope. The instruction that ends the statement is passed to IfInstruction as last: the
 * else branch when present, otherwise the then branch.
 */
package sjava.code.instructions.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;
import de.telratro.abstracttools.parser.Token;

import java.awt.Color;

import sjava.code.Code;
import sjava.code.atoms.keywords.ElseKeyWord;
import sjava.code.atoms.keywords.IfKeyWord;
import sjava.code.atoms.keywords.types.ElseKeyWordType;
import sjava.code.atoms.keywords.types.IfKeyWordType;
import sjava.code.expressions.partials.Condition;
import sjava.code.expressions.types.partials.ConditionType;
import sjava.code.instructions.IfInstruction;
import sjava.code.instructions.Instruction;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

/**
 * TypisierungRegel für If-Anweisungen.
 */
public class IfInstructionType extends InstructionType {
	private IfInstructionType() {
	}

	@Override
	public IfInstruction parse(Code c, Scanner scan, Scope sc)
			throws ParseTimeException, OutOfScopeException {
		IfKeyWord ikw = (IfKeyWord) IfKeyWordType.instance.parse(c, scan, sc);
		Condition cond = ConditionType.instance.parse(c, scan, sc);
		Instruction ifInstr = InstructionType.instance.parse(c, scan, sc);
		Instruction elseInstr = null;
		Instruction last = ifInstr;
		Token t = scan.lookahead();
		ElseKeyWord ew = null;
		// The else is taken only if it directly follows the then branch. When that branch is
		// itself an if handled by this parser, it reaches the else first, so an else binds to the
		// nearest if.
		if (ElseKeyWordType.instance.isOfType(t)) {
			ew = (ElseKeyWord) ElseKeyWordType.instance.parse(c, scan, sc);
			elseInstr = InstructionType.instance.parse(c, scan, sc);
			last = elseInstr;
		}
		return new IfInstruction(ikw, last, cond, ifInstr, ew, elseInstr);
	}

	public static final IfInstructionType instance;

	static {
		instance = new IfInstructionType();
	}

	@Override
	public Color getHighlightColor() {
		return new Color(250, 200, 200);
	}

	@Override
	public String getTypeName() {
		// Overrides the type name reported for this rule.
		return "Anweisung";
	}
}
