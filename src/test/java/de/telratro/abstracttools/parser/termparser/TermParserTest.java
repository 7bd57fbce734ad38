/*
 * Checks the term parser built from the arithmetic operator table: the trees it builds for
 * precedence, associativity, brackets and calls, evaluation through the standard interpreter, and
 * the positions reported with syntax errors.
 */
package de.telratro.abstracttools.parser.termparser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import de.telratro.abstracttools.parser.ParseTimeException;
import testutil.Mains;

public class TermParserTest {

	@Test
	public void mainParsesUnaryMinus() throws Exception {
		// The main prints its parsed example, a sum whose second operand is a unary minus.
		assertEquals("+(x, -(y))\n", Mains.run(TermParser.class));
	}

	@Test
	public void operatorTableDefinesTheTrees() throws ParseTimeException {
		TermParser p = TermParser.getArithmeticTermParser();
		// A bracketed group stays in the tree as its own node and prints inside an extra pair of
		// parentheses.
		assertEquals("*(2, (+(3, 4)))", p.parse("2 * (3 + 4)").toString());
		// Minus associates to the left: a - b - c groups as (a - b) - c.
		assertEquals("-(-(a, b), c)", p.parse("a - b - c").toString());
		// Power associates to the right: 2 ^ 3 ^ 2 groups as 2 ^ (3 ^ 2).
		assertEquals("^(2, ^(3, 2))", p.parse("2 ^ 3 ^ 2").toString());
		// A call keeps its argument list as one bracketed node.
		assertEquals("+(f((x, y)), 3)", p.parse("f(x, y) + 3").toString());
	}

	@Test
	public void standardInterpreterEvaluates() throws Exception {
		// 1 + 2 * 3 gives 7 because * binds tighter. On the next line, 5 - 2 + 1 gives 4 by left
		// association, (5 - 2) + 1.
		assertEquals("7", new StandardTermInterpreter().eval(StandardTermInterpreter.parser.parse("1 + 2 * 3")));
		assertEquals("4", new StandardTermInterpreter().eval(StandardTermInterpreter.parser.parse("5 - 2 + 1")));
	}

	@Test
	public void faultsArePositioned() {
		TermParser p = TermParser.getArithmeticTermParser();
		ParseTimeException e = assertThrows(ParseTimeException.class, () -> p.parse("(a + )"));
		// Columns count from 0, so in (a + ) the + sits at column 3.
		assertEquals(3, e.getPosition().getFromCol());
		assertEquals("+", e.getPosition().getContent());
		// Two operands with no operator between them give a syntax error positioned at the first
		// operand, a.
		e = assertThrows(ParseTimeException.class, () -> p.parse("a b"));
		assertEquals("Syntax Error", e.getMessage());
		assertEquals("a", e.getPosition().getContent());
	}
}
