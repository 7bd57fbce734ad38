package de.telratro.abstracttools.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/**
 * The tokenizing rules the parsers rely on.
 */
public class ScannerTest {

	/**
	 * typesAndExpressions alternates a type name and its expression. The order in which they are
	 * added decides ties between matches of equal length.
	 */
	private static Scanner scanner(String text, String... typesAndExpressions) {
		Scanner s = new Scanner();
		for (int i = 0; i < typesAndExpressions.length; i += 2) {
			s.addExpression(new TokenExpression(typesAndExpressions[i], typesAndExpressions[i + 1]));
		}
		s.addOneLineCommentMarker("//");
		s.setParenthesedCommentMarkers("/*", "*/");
		s.setText(text);
		return s;
	}

	private static String types(Scanner s) throws ParseTimeException {
		StringBuilder sb = new StringBuilder();
		// The loop ends on identity with s.EOFToken, so the scanner must return that very object
		// at the end.
		for (Token t = s.getNextToken(); t != s.EOFToken; t = s.getNextToken()) {
			sb.append(t.getType()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void longestMatchWinsAndTiesGoToTheFirstExpression() throws ParseTimeException {
		// "int" matches KW and ID at equal length, and KW, added first, wins. ">=" goes to GE even
		// though GT was added earlier, because the longer match counts first.
		assertEquals("KW ID GE GT",
				types(scanner("int integer >= >", "KW", "int", "ID", "[a-z]+", "GT", ">", "GE", ">=")));
		assertEquals("ID ID", types(scanner("int integer", "ID", "[a-z]+", "KW", "int")));
	}

	@Test
	public void commentsAndWhiteSpaceAreSkipped() throws ParseTimeException {
		// "/d" yields DIV then ID, because a single slash that is not followed by / or * is not a
		// comment.
		Scanner s = scanner("a // b\n  /* b\n b */ c /d", "ID", "[a-z]+", "DIV", "/");
		assertEquals("a c / d", s.getNextToken().getContent() + " " + s.getNextToken().getContent() + " "
				+ s.getNextToken().getContent() + " " + s.getNextToken().getContent());
		assertSame(s.EOFToken, s.getNextToken());
	}

	@Test
	public void endOfTextIsOneEofTokenOfTypeEof() throws ParseTimeException {
		Scanner s = scanner("a", "ID", "[a-z]+");
		// Peeking two tokens ahead in a one-token text already gives the EOF token.
		assertSame(s.EOFToken, s.lookahead(2));
		s.getNextToken();
		assertSame(s.EOFToken, s.getNextToken());
		assertSame(s.EOFToken, s.getNextToken());
		// The EOF type must be the same String object in every Scanner.
		assertSame(new Scanner().EOFToken.getType(), s.EOFToken.getType());
		assertEquals("EOF", s.EOFToken.getType());
	}

	@Test
	public void lookaroundRewindAndReset() throws ParseTimeException {
		Scanner s = scanner("a b c", "ID", "[a-z]+");
		assertEquals("b", s.lookahead(2).getContent());
		Token a = s.getNextToken();
		assertSame(a, s.lookbehind(1));
		// Looking behind past the first token gives the EOF token.
		assertSame(s.EOFToken, s.lookbehind(2));
		assertEquals("b", s.lookahead().getContent());
		Token b = s.getNextToken();
		assertSame(a, s.lookbehind(2));
		// rewindOneToken makes b the next token again, and reset returns to the first token.
		s.rewindOneToken();
		assertSame(b, s.getNextToken());
		s.reset();
		assertSame(a, s.getNextToken());
	}

	@Test
	public void positionsCountLinesFromOneAndColumnsFromZero() throws ParseTimeException {
		// "\r\n" counts as one line break, and the tab and the space each count one column, so b
		// starts at column 2. The end column 4 lies just past c.
		Scanner s = scanner("a\r\n\t bc", "ID", "[a-z]+");
		s.getNextToken();
		TextPosition p = s.getNextToken().getPosition();
		assertEquals(2, p.getFromLine());
		assertEquals(2, p.getFromCol());
		assertEquals(4, p.getToCol());
		assertEquals("bc", p.toString());
		assertEquals("bc", p.get(2));
		assertEquals(2, p.getIndent(2));
	}

	@Test
	public void unknownSymbolAndExpectationFail() throws ParseTimeException {
		Scanner s = scanner("a $", "ID", "[a-z]+");
		// Before any token is read, the error points at column 0.
		ParseTimeException e = assertThrows(ParseTimeException.class, () -> s.expectedException("b"));
		assertEquals("Expected b.", e.getMessage());
		assertEquals(0, e.getPosition().getFromCol());
		s.getNextToken();
		e = assertThrows(ParseTimeException.class, () -> s.getNextToken());
		assertEquals("Unknown symbol '$'.", e.getMessage());
		// "$" matches no expression; it sits at column 2, after "a" and a space.
		assertEquals(2, e.getPosition().getFromCol());
	}

	@Test
	public void parseTreeResolvesAnInnerNodeFromItsFirstToItsLastToken() throws ParseTimeException {
		Scanner s = scanner("a bb c", "ID", "[a-z]+");
		ParseNode root = new ParseNode("root", null);
		for (int i = 0; i < 3; i++) {
			root.addChild(new ParseNode("t" + i, new ParseInformation(s.getNextToken(), null)));
		}
		// resolve spans the text from the first child's token to the last child's, spaces
		// included.
		assertEquals("a bb c", new ParseTree(root, s).resolve(root));
	}
}
