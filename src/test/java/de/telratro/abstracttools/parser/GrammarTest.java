package de.telratro.abstracttools.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

public class GrammarTest {

	@Test
	public void grammarBuildsFromItsMetaSyntax() throws Exception {
		Scanner objects = new Scanner();
		objects.addExpression(new TokenExpression("a", "a"));
		objects.addExpression(new TokenExpression("b", "b"));
		Grammar g = new Grammar("S\nlet x = S -> <a> S <b> ;\nS -> <a> <b> ;", objects);
		assertEquals("nS", g.getStartNT());
		assertEquals(Arrays.asList("ta", "nS", "tb"), g.getRulesFor("nS").get(0).getProductions());
		assertEquals("x", g.getRulesFor("nS").get(0).getLetValue());
		assertEquals(Arrays.asList("ta", "tb"), g.getRulesFor("nS").get(1).getProductions());
		assertThrows(ParseTimeException.class, () -> new Grammar("S\nS -> <c> ;", objects));
	}
}
