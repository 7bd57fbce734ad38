/*
 * Turns source text into a ParsedSJavaProgram by tokenizing it with the SJava scanner and parsing
 * one top-level instruction at a time until the end token is reached. The resulting program is
 * then linked back to the Code object that wraps the text.
 */
package sjava.code;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;
import de.telratro.abstracttools.parser.Token;

import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;

import sjava.code.instructions.Instruction;
import sjava.code.instructions.types.InstructionType;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

public class SJavaParser {
	public static ParsedSJavaProgram parse(final String codeName, final String text, final String endTokenType)
			throws ClassNotFoundException, NoSuchFieldException, SecurityException, NoSuchMethodException,
			IllegalAccessException, IllegalArgumentException, InvocationTargetException, ParseTimeException,
			OutOfScopeException {
		final Scanner scan = ScannerFactory.getSJavaScanner();
		scan.setText(text, codeName);
		final Code c = new Code(codeName, text);

		// store instruction list for later program creation
		final LinkedList<Instruction> il = new LinkedList<Instruction>();
		Token t = scan.lookahead();
		// A single root scope with no parent is shared by every top-level instruction parsed
		// below.
		final Scope sc = new Scope(null);

		// Lookahead does not consume the token, so the loop advances only because each parse call
		// consumes the tokens of its statement.
		while (t.getType() != endTokenType) {
			// here the whole statement is parsed
			final Instruction inst = InstructionType.instance.parse(c, scan, sc);

			il.add(inst);

			t = scan.lookahead();
		}

		ParsedSJavaProgram p;
		// Text with no statements yields the no-argument program, which has no Code and no chunk
		// range.
		if (il.size() > 0) {
			p = new ParsedSJavaProgram(il);
		} else {
			p = new ParsedSJavaProgram();
		}
		c.setProgram(p);

		return p;
	}

	public static ParsedSJavaProgram parse(final String codeName, final String text) throws ClassNotFoundException,
			NoSuchFieldException, SecurityException, NoSuchMethodException, IllegalAccessException,
			IllegalArgumentException, InvocationTargetException, ParseTimeException, OutOfScopeException {
		final Scanner scan = new Scanner();

		// The type of a fresh scanner's end-of-file token serves as the end marker, so parsing
		// runs to the end of the text.
		return SJavaParser.parse(codeName, text, scan.EOFToken.getType());
	}
}
