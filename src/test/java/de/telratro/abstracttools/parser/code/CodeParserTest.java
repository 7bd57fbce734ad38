/*
 * Parses a^n b^n through chunk types. Two letter atom types and a hand-written nested type feed a
 * grammar builder, and a parser maps the grammar's symbols back to those types. The test then
 * checks the chunk tree's contents, children and lines, which chunks the code's manager was
 * handed, and the failure on unbalanced input.
 */
package de.telratro.abstracttools.parser.code;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.junit.jupiter.api.Test;

import de.telratro.abstracttools.parser.Grammar;
import de.telratro.abstracttools.parser.GrammarBuilder;
import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Parser;
import de.telratro.abstracttools.parser.Scanner;
import de.telratro.abstracttools.parser.TokenExpression;
import de.telratro.abstracttools.parser.scope.OutOfScopeException;
import de.telratro.abstracttools.parser.scope.Scope;

/**
 * Chunk types for the language a^n b^n: the grammar is built from the types, and the non terminal
 * parses by its rules in that grammar through the components of the parser.
 */
public class CodeParserTest {

	/**
	 * An atom type whose name and pattern are the same letter; build wraps the matched range in an
	 * anonymous CodeAtom of this type.
	 */
	private static class Letter extends CodeAtomType {
		Letter(String c) {
			super(c, c);
		}

		@Override
		public CodeChunk build(Code fromCode, int from, int to) {
			return new CodeAtom(fromCode, from, to, this) {
			};
		}
	}

	/**
	 * Non-atomic type for S that parses by hand: one token of lookahead chooses the rule, and each
	 * symbol of that rule is parsed by the component the parser has registered for it.
	 */
	private static class Nested extends CodeType {
		@Override
		public boolean isAtomar() {
			return false;
		}

		@Override
		public String getTypeName() {
			return "S";
		}

		public CodeChunk parse(Code code, Scanner scan, Scope sc) throws ParseTimeException, OutOfScopeException {
			// S -> <a> S <b> when another a follows the first, S -> <a> <b> otherwise
			boolean nested = scan.lookahead(2).getType().equals("a");
			for (Grammar.Rule r : grammar.getRulesFor(grammar.getStartNT())) {
				// The three-symbol rule is the nested one, so comparing the size with nested
				// selects exactly one of the two rules.
				if ((r.getProductions().size() == 3) == nested) {
					LinkedList<CodeChunk> parts = new LinkedList<CodeChunk>();
					for (String symbol : r.getProductions()) {
						// Each component consumes tokens from the shared scanner in rule order, so
						// the nested S starts at the inner a.
						parts.add(((CodeParser) parser.getComponentFor(symbol)).parse(code, scan, sc));
					}
					// The new chunk spans from its first part to its last.
					CodeChunk c = new CodeChunk(this, parts.getFirst(), parts.getLast());
					for (CodeChunk p : parts) {
						p.setParent(c);
					}
					return c;
				}
			}
			// Reached only if no rule has the expected size.
			return null;
		}
	}

	@Test
	public void parsesByTheGrammarBuiltFromTheTypes() throws Exception {
		Letter a = new Letter("a");
		Letter b = new Letter("b");
		Nested s = new Nested();
		Scanner scan = new Scanner();
		scan.addExpression(new TokenExpression(a.getTypeName(), a.getRegExp()));
		scan.addExpression(new TokenExpression(b.getTypeName(), b.getRegExp()));
		// The anonymous builder's initializer sets the start symbol and adds S -> a S b and S -> a
		// b before the grammar is taken.
		Grammar g = new GrammarBuilder() {
			{
				setStartNonTerminal(s);
				addRule(s, a, s, b);
				addRule(s, a, b);
			}
		}.getGrammar(scan);
		Parser p = new Parser(g);
		// Terminal components are keyed ta and tb to match the t prefix the grammar gives token
		// names; S is keyed by the start non-terminal's own name.
		p.addComponent("ta", a);
		p.addComponent("tb", b);
		p.addComponent(g.getStartNT(), s);

		List<CodeChunk> registered = new ArrayList<CodeChunk>();
		Code code = new Code("test", "a a\nb b");
		// The manager is handed chunks as they are built; here it just collects them.
		code.setManager(registered::add);
		scan.setText(code);
		CodeChunk c = s.parse(code, scan, null);
		assertEquals("a a\nb b", c.getContent());
		// The outer S has three children: a, the inner S and b.
		assertEquals(3, c.getChildren().size());
		assertEquals("a\nb", c.getChildren().get(1).getContent());
		assertEquals(2, c.getChildren().getLast().getFromLine());
		// Six chunks: four letters and two S chunks.
		assertEquals(6, registered.size());

		scan.setText(new Code("test", "a a b"));
		// With only one b, the outer S takes the nested rule, the inner one matches a b, and no b
		// is left for the outer rule, so parsing throws.
		assertThrows(ParseTimeException.class, () -> s.parse(code, scan, null));
	}
}
