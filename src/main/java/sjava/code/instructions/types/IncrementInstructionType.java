/*
 * Parses an increment instruction, either x++ or ++x, deciding the order by whether the first
 * token is an identifier. The variable must be declared in the current scope. The closing
 * semicolon is required unless noSemicolon is passed, which lets a caller place the increment
 * where no semicolon follows.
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
import sjava.code.atoms.operators.IncrementOperatorCode;
import sjava.code.atoms.operators.types.IncrementOperatorType;
import sjava.code.instructions.IncrementInstruction;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

/**
 * TypisierungRegel für Inkrement.
 */
public class IncrementInstructionType extends InstructionType {
	private IncrementInstructionType() {
	}

	@Override
	public IncrementInstruction parse(Code c, Scanner scan, Scope sc)
			throws ParseTimeException, OutOfScopeException {
		// The one-argument form always demands the semicolon.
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
	 *            bestimmt, ob das Semicolon am Schlus wegfaellt
	 * @return eine Inkrement Anweisung
	 * @throws ParseTimeException
	 *             bei Parsetime Fehlern
	 * @throws OutOfScopeException
	 *             bei Scopetime Fehlern
	 */
	public IncrementInstruction parse(Code c, Scanner scan, Scope sc, boolean noSemicolon)
			throws ParseTimeException, OutOfScopeException {
		IncrementOperatorCode ioc;
		Identifier id;
		Token t = scan.lookahead();
		// For x++ the identifier comes first and this branch runs; for ++x the operator comes
		// first and the else branch runs.
		if (IdentifierType.instance.isOfType(t)) {
			id = IdentifierType.instance.parse(c, scan, sc);
			ioc = IncrementOperatorType.instance.parse(c, scan, sc);
		} else {
			ioc = IncrementOperatorType.instance.parse(c, scan, sc);
			id = IdentifierType.instance.parse(c, scan, sc);
		}
		// An undeclared name raises a ParseTimeException that points at the identifier.
		if (sc.getVarDeclaration(id) == null) {
			throw new ParseTimeException("Variable " + id.getContent() + " is out of scope.", id);
		}
		if (!noSemicolon) {
			Semicolon sco = SemicolonType.instance.parse(c, scan, sc);
			return new IncrementInstruction(id, ioc, sco);
		} else {
			return new IncrementInstruction(id, ioc);
		}
	}

	public static final IncrementInstructionType instance;

	static {
		instance = new IncrementInstructionType();
	}

	@Override
	public Color getHighlightColor() {
		// Same highlight color as the decrement and function call rules.
		return new Color(250, 250, 200);
	}
}
