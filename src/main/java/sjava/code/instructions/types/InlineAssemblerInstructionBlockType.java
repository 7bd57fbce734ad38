/*
 * Parses an inline assembler block. The next token must be an inline construct, which is parsed
 * and wrapped in an InlineAssemblerInstructionBlock; any other token ends parsing with a
 * ParseTimeException built from the scanner.
 */
package sjava.code.instructions.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;
import de.telratro.abstracttools.parser.Token;

import java.awt.Color;

import sjava.code.Code;
import sjava.code.atoms.keywords.InlineConstruct;
import sjava.code.atoms.keywords.types.InlineConstructType;
import sjava.code.instructions.InlineAssemblerInstructionBlock;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

/**
 * TypisierungRegel für Inline-Assembling.
 */
public class InlineAssemblerInstructionBlockType extends InstructionType {
	private InlineAssemblerInstructionBlockType() {

	}

	@Override
	public InlineAssemblerInstructionBlock parse(Code c, Scanner scan, Scope sc)
			throws ParseTimeException, OutOfScopeException {
		Token t = scan.lookahead();
		// Compares the token's type string with the construct type's name before anything is
		// consumed.
		if (InlineConstructType.instance.getName().equals(t.getType())) {
			InlineConstruct construct = (InlineConstruct) InlineConstructType.instance.parse(c, scan, sc);
			return new InlineAssemblerInstructionBlock(construct);
		}
		throw new ParseTimeException(scan, "Inline block expceted.");
	}

	/**
	 * Set directly in the field instead of in a static block as the other rules do; the
	 * constructor is private.
	 */
	public static final InlineAssemblerInstructionBlockType instance = new InlineAssemblerInstructionBlockType();

	@Override
	public Color getHighlightColor() {
		return new Color(250, 200, 200);
	}

	@Override
	public String getTypeName() {
		return "Inline Block";
	}
}
