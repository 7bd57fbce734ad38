/*
 * Feeds a sentence to a word tree, then checks the word count, lookup by leading letters,
 * insertion with values, and node lookup by prefix.
 */
package calvemex.wordtrees;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

public class WordTreeTest {

	@Test
	public void collectsTheWordsOfATextAndFindsThemByPrefix() {
		WordTree t = new WordTree();
		t.extractWords("Der Hund, der Hase und die Hexe; 3 Hasen. ");
		// Seven distinct words are expected: der, hund, hase, und, die, hexe, hasen. So "Der" and
		// "der" count once, and the number 3 is not a word.
		assertEquals(7, t.getNumberOfKnownWords());
		// Despite the method name, "ha" works as a leading part here: both words starting with ha
		// come back, each once.
		List<String> h = t.getWordsWithSuffix("ha");
		assertEquals(new TreeSet<String>(List.of("hase", "hasen")), new TreeSet<String>(h));
		assertEquals(2, h.size());
		assertTrue(t.insertWord("hai", 42));
		// insertWord reports true for a new word and false for one already known, as hund is from
		// the text.
		assertFalse(t.insertWord("hund", 7));
		assertEquals(42, t.getValue("hai"));
		// A node exists for the prefix hu even though hu is not a word, and its getWord returns
		// the prefix itself.
		assertEquals("hu", t.getNode("hu").getWord());
		assertNull(t.getNode("x"));
	}
}
