/*
 * Parses a brace-delimited block: a left curly brace, instructions until a right curly brace is
 * seen ahead, then that brace. The inner instructions are parsed in a fresh child scope of the
 * enclosing one, and that scope is stored in the Block, so declarations inside stay local to it.
 */
package sjava.code.instructions.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;
import de.telratro.abstracttools.parser.Token;

import java.awt.Color;
import java.util.LinkedList;

import sjava.code.Code;
import sjava.code.atoms.delimiters.LeftCurlyBraceDelimiter;
import sjava.code.atoms.delimiters.RightCurlyBraceDelimiter;
import sjava.code.atoms.delimiters.types.LeftCurlyBraceDelimiterType;
import sjava.code.atoms.delimiters.types.RightCurlyBraceDelimiterType;
import sjava.code.instructions.Block;
import sjava.code.instructions.Instruction;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

/**
 * Grammatikregel für Bloecke.
 */
public class BlockType extends InstructionType {
	private BlockType() {
	}

	@Override
	public Block parse(Code c, Scanner scan, Scope sc) throws ParseTimeException, OutOfScopeException {
		LeftCurlyBraceDelimiter lcbd = LeftCurlyBraceDelimiterType.instance.parse(c, scan, sc);
		Token t = scan.lookahead();
		LinkedList<Instruction> li = new LinkedList<Instruction>();
		Scope bsc = new Scope(sc);
		// A '}' directly after '{' yields an empty instruction list.
		while (!t.getType().equals(RightCurlyBraceDelimiterType.instance.getName())) {
			Instruction instr = InstructionType.instance.parse(c, scan, bsc);
			li.add(instr);
			t = scan.lookahead();
		}
		// The closing brace is parsed with the outer scope; only the inner instructions use the
		// block scope.
		RightCurlyBraceDelimiter rcbd = RightCurlyBraceDelimiterType.instance.parse(c, scan, sc);
		return new Block(lcbd, rcbd, li, bsc);
	}

	public static final BlockType instance;

	static {
		instance = new BlockType();
	}

	@Override
	public Color getHighlightColor() {
		return new Color(200, 200, 250);
	}
}
