/*
 * Parses a decrement instruction in postfix form (name then operator) or prefix form (operator
 * then name), chosen by whether the next token is an identifier. The variable must be declared in
 * the current scope, and a trailing semicolon is required unless the caller passes noSemicolon.
 */
package sjava.code.instructions.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;
import de.telratro.abstracttools.parser.Token;

import java.awt.Color;

import sjava.code.Code;
import sjava.code.atoms.Identifier;
import sjava.code.atoms.IdentifierType;
import sjava.code.atoms.delimiters.Semicolon;
import sjava.code.atoms.delimiters.types.SemicolonType;
import sjava.code.atoms.operators.DecrementOperatorCode;
import sjava.code.atoms.operators.types.DecrementOperatorType;
import sjava.code.instructions.DecrementInstruction;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

/**
 * TypisierungRegel für Dekrement.
 */
public class DecrementInstructionType extends InstructionType {
	private DecrementInstructionType() {
	}

	@Override
	public DecrementInstruction parse(Code c, Scanner scan, Scope sc)
			throws ParseTimeException, OutOfScopeException {
		// The one-argument form always expects the semicolon.
		return parse(c, scan, sc, false);
	}

	/**
	 * @param c
	 *            der Code
	 * @param scan
	 *            der Scanner
	 * @param sc
	 *            der Scope
	 * @param noSemicolon
	 *            deklariert, ob das Semicolon am Ende wegfaellt
	 * @return eine Dekrement Instruction
	 * @throws ParseTimeException
	 *             bei Parser-Fehlern
	 * @throws OutOfScopeException
	 *             bei Out of Scope Fehlern
	 */
	public DecrementInstruction parse(Code c, Scanner scan, Scope sc, boolean noSemicolon)
			throws ParseTimeException, OutOfScopeException {
		DecrementOperatorCode doc;
		Identifier id;
		Token t = scan.lookahead();
		// One token of lookahead decides the order: x-- starts with an identifier and takes this
		// branch, --x starts with the operator and takes the else branch.
		if (IdentifierType.instance.isOfType(t)) {
			id = IdentifierType.instance.parse(c, scan, sc);
			doc = DecrementOperatorType.instance.parse(c, scan, sc);
		} else {
			doc = DecrementOperatorType.instance.parse(c, scan, sc);
			id = IdentifierType.instance.parse(c, scan, sc);
		}
		// A name with no declaration in scope is reported as a ParseTimeException pointing at the
		// identifier.
		if (sc.getVarDeclaration(id) == null) {
			throw new ParseTimeException("Variable " + id.getContent() + " is out of scope.", id);
		}
		if (!noSemicolon) {
			Semicolon sco = SemicolonType.instance.parse(c, scan, sc);
			return new DecrementInstruction(id, doc, sco);
		} else {
			return new DecrementInstruction(id, doc);
		}
	}

	public static final DecrementInstructionType instance;

	static {
		instance = new DecrementInstructionType();
	}

	@Override
	public Color getHighlightColor() {
		return new Color(250, 250, 200);
	}
}
