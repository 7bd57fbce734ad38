/*
 * Builds grammars from a textual meta-syntax over a scanner of token types and checks the rules it
 * parses. It then converts grammars to Chomsky normal form and checks that the language is kept,
 * deciding membership with a CYK table filled from the grammar's lookups of producing
 * non-terminals.
 */
package de.telratro.abstracttools.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

public class GrammarTest {

	/**
	 * A scanner with two token types, a and b, each matched by its own letter.
	 */
	private static Scanner ab() {
		Scanner objects = new Scanner();
		objects.addExpression(new TokenExpression("a", "a"));
		objects.addExpression(new TokenExpression("b", "b"));
		return objects;
	}

	@Test
	public void grammarBuildsFromItsMetaSyntax() throws Exception {
		Scanner objects = ab();
		// The first line names the start symbol. Rules write terminals as <name> and non-terminals
		// bare, and they are stored with the prefixes t and n, so S becomes nS and <a> becomes ta.
		// The let clause is kept on its rule as the let value.
		Grammar g = new Grammar("S\nlet x = S -> <a> S <b> ;\nS -> <a> <b> ;", objects);
		assertEquals("nS", g.getStartNT());
		assertEquals(Arrays.asList("ta", "nS", "tb"), g.getRulesFor("nS").get(0).getProductions());
		assertEquals("x", g.getRulesFor("nS").get(0).getLetValue());
		assertEquals(Arrays.asList("ta", "tb"), g.getRulesFor("nS").get(1).getProductions());
		// <c> has no token type in the scanner, so building fails.
		assertThrows(ParseTimeException.class, () -> new Grammar("S\nS -> <c> ;", objects));
	}

	/**
	 * CYK over the tables of a grammar in Chomsky normal form.
	 */
	@SuppressWarnings("unchecked")
	private static boolean derives(Grammar g, Scanner s, String... tokens) {
		int n = tokens.length;
		// table[i][len] holds the numbers of the non-terminals that derive the len tokens starting
		// at i. Index 0 of the second dimension is unused, which is why it has size n + 1.
		Set<Integer>[][] table = new Set[n][n + 1];
		for (int i = 0; i < n; i++) {
			table[i][1] = new HashSet<Integer>();
			// Each r asks for the next non-terminal with a rule producing this terminal's number,
			// and -1 ends the list.
			for (int r = 0, nt; (nt = g.getProducingNT(s.getNumberOfTerminal(tokens[i]), r)) != -1; r++) {
				table[i][1].add(nt);
			}
		}
		for (int len = 2; len <= n; len++) {
			for (int i = 0; i + len <= n; i++) {
				table[i][len] = new HashSet<Integer>();
				// Each split k gives the first k tokens to one part and the remaining len - k to
				// the other. For len 2 the only split is k = 1, which pairs table[i][1] with
				// table[i+1][1].
				for (int k = 1; k < len; k++) {
					for (int a : table[i][k]) {
						for (int b : table[i + k][len - k]) {
							// The two-argument lookup finds the non-terminals with a rule
							// producing the pair a b, again ending at -1.
							for (int r = 0, nt; (nt = g.getProducingNT(a, b, r)) != -1; r++) {
								table[i][len].add(nt);
							}
						}
					}
				}
			}
		}
		// The whole input is derived when the start non-terminal is among those deriving all n
		// tokens from position 0.
		return table[0][n].contains(g.getStartNTNumber());
	}

	@Test
	public void chomskyNormalFormKeepsTheLanguage() throws Exception {
		Scanner objects = ab();
		Grammar g = new Grammar("S\nS -> <a> S <b> ;\nS -> <a> <b> ;\nS -> S S ;", objects);
		g.toChomskyNormalForm();
		// In Chomsky normal form a terminating rule has exactly one symbol, and every other rule
		// has exactly two non-terminals. The rule's text is the failure message.
		for (Grammar.Rule r : g.getRules()) {
			assertTrue(r.isTerminating() ? r.getProductions().size() == 1
					: r.getProductions().stream().allMatch(g::isNonTerminal) && r.getProductions().size() == 2, r.toString());
		}
		assertTrue(derives(g, objects, "a", "b"));
		// a a b b a b is S S, with the first S from S -> a S b and the second from S -> a b.
		assertTrue(derives(g, objects, "a", "a", "b", "b", "a", "b"));
		// a b b has an unmatched b, and b a starts with b; both must be rejected.
		assertFalse(derives(g, objects, "a", "b", "b"));
		assertFalse(derives(g, objects, "b", "a"));
	}

	@Test
	public void chomskyNormalFormKeepsTheLanguageOfAnAssignment() throws Exception {
		Scanner objects = new Scanner();
		for (String t : new String[] { "ID", "EQ", "PLUS", "TIMES", "LP", "RP", "NUM" }) {
			objects.addExpression(new TokenExpression(t, t));
		}
		// A left-recursive expression grammar with the chain rules E -> T and T -> F. The
		// conversion must remove these without changing the language.
		Grammar g = new Grammar("S\nS -> <ID> <EQ> E ;\nE -> E <PLUS> T ;\nE -> T ;\nT -> T <TIMES> F ;\nT -> F ;\n"
				+ "F -> <LP> E <RP> ;\nF -> <NUM> ;\nF -> <ID> ;", objects);
		g.toChomskyNormalForm();
		assertFalse(derives(g, objects, "NUM", "EQ", "ID"));
		assertFalse(derives(g, objects, "ID", "EQ", "LP", "NUM"));
		// Shaped like id = (num + id) * num; it is accepted only if the bracket, plus and times
		// rules all survived the conversion.
		assertTrue(derives(g, objects, "ID", "EQ", "LP", "NUM", "PLUS", "ID", "RP", "TIMES", "NUM"));
	}
}
